/*
 * The camera a scanning session is bound to, with its camera control (null when it has none).
 */
package unnamed;

public final class BoundCamera {
    public final CameraControlImpl cameraControl;

    public BoundCamera(CameraControlImpl cameraControl) {
        this.cameraControl = cameraControl;
    }

    public CameraControlImpl getCameraControl() {
        return cameraControl;
    }
}
