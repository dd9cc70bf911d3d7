/*
 * Closes a frame once the scanner's task on it has completed, whatever the outcome.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameCloser implements CompleteListener {
    public final AtomicBoolean closed;
    public final ValueHolder bitmapHolder;
    public final AnalyzedFrame frame;

    public FrameCloser(AtomicBoolean closed, ValueHolder bitmapHolder, AnalyzedFrame frame) {
        this.closed = closed;
        this.bitmapHolder = bitmapHolder;
        this.frame = frame;
    }

    @Override
    public void onComplete(TaskImpl task) {
        ScannerSession.closeFrame(closed, bitmapHolder, frame);
    }
}
