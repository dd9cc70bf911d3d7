/*
 * Told when the scanner fails on a frame: closes the frame and reports the failure's message, or
 * its toString() when it has none, to the session's callbacks.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanFailureHandler implements FailureListener {
    public final ScannerSession session;
    public final AtomicBoolean closed;
    public final ValueHolder bitmapHolder;
    public final AnalyzedFrame frame;

    public ScanFailureHandler(ScannerSession session, AtomicBoolean closed, ValueHolder bitmapHolder, AnalyzedFrame frame) {
        this.session = session;
        this.closed = closed;
        this.bitmapHolder = bitmapHolder;
        this.frame = frame;
    }

    @Override
    public void onFailure(Exception exception) {
        ScannerSession.closeFrame(closed, bitmapHolder, frame);
        String message = exception.getLocalizedMessage();
        session.callbacks.onError(message != null ? message : exception.toString());
    }
}
