/*
 * A capture result as a CaptureResultListener receives it: its metadata.
 */
package unnamed;

public final class CaptureResultHolder {
    public final CaptureMetadata metadata;

    public CaptureResultHolder(CaptureMetadata metadata) {
        this.metadata = metadata;
    }
}
