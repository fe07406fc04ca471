/*
 * Bundles a camera's resource registry and request tracker; each config gets new ones.
 */
package config;

import core.RequestTracker;

import registry.ResourceState;

public final class CameraConfig {
    public final ResourceState resourceState = new ResourceState();
    public final RequestTracker tracker = new RequestTracker();
}
