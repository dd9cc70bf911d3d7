/*
 * Told a display rotation (Surface.ROTATION_0 to ROTATION_270).
 */
package unnamed;

public interface RotationCallback {
    void onRotation(int rotation);
}
