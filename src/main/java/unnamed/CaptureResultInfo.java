/*
 * The frame info of an image that came with its capture result.
 */
package unnamed;

public final class CaptureResultInfo implements FrameInfo {
    public final CaptureMetadata captureResult;
    public final int rotationDegrees;

    public CaptureResultInfo(CaptureMetadata captureResult, int rotationDegrees) {
        this.captureResult = captureResult;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
