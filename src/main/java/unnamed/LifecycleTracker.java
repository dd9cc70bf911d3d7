/*
 * Follows the app's lifecycle for a CameraXInstance until stop ends the tracking.
 */
package unnamed;

public interface LifecycleTracker {
    void stop();
}
