/*
 * Controls a bound camera: setZoomRatio sets the zoom ratio its capture requests use.
 */
package unnamed;

public final class CameraControlImpl {
    public volatile float zoomRatio = 1f;

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }
}
