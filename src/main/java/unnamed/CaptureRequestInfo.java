/*
 * The capture request a capture result answers, as a CaptureResultListener receives it.
 */
package unnamed;

public interface CaptureRequestInfo {
}
