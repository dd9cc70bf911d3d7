/*
 * Told of each capture result: its request, frame number and result.
 */
package unnamed;

public interface CaptureResultListener {
    void onCaptureResult(CaptureRequestInfo request, long frameNumber, CaptureResultHolder result);
}
