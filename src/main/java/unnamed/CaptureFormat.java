/*
 * The image formats a camera stream can carry: private (opaque), YUV and JPEG.
 */
package unnamed;

public enum CaptureFormat {
    PRIV,
    YUV,
    JPEG
}
