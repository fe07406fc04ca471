/*
 * Wraps an ObserverOwner; type-21 jobs stop observing that owner's state.
 */
package core;

public final class LifecycleOwnerHolder {
    private final ObserverOwner owner;

    public LifecycleOwnerHolder(ObserverOwner owner) {
        this.owner = owner;
    }

    public ObserverOwner getLifecycleOwner() {
        return owner;
    }
}
