/*
 * Receives what the scanner found in one frame and hands the barcodes to the session's callbacks.
 * The frame, its image, its closed flag and its bitmap are kept with it; FrameCloser closes the
 * frame once the task completes.
 */
package unnamed;

import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanSuccessHandler {
    public final ScannerSession session;
    public final AnalyzedFrame frame;
    public final InputImage inputImage;
    public final AtomicBoolean closed;
    public final ValueHolder bitmapHolder;

    public ScanSuccessHandler(ScannerSession session, AnalyzedFrame frame, InputImage inputImage, AtomicBoolean closed, ValueHolder bitmapHolder) {
        this.session = session;
        this.frame = frame;
        this.inputImage = inputImage;
        this.closed = closed;
        this.bitmapHolder = bitmapHolder;
    }

    public void onScanResult(Object barcodes) {
        session.callbacks.onDetect((List) barcodes);
    }
}
