/*
 * Holds a single target, which the cache tests give as a Cacheable lambda.
 */
package cache;

/** Points a cache value at the Cacheable it was made for. */
public final class CacheReference {
    public final Object target;

    public CacheReference(Object target) {
        this.target = target;
    }
}
