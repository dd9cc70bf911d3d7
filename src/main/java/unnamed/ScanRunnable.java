/*
 * Posted when a NORMAL-speed session analyzes a frame; after the detection timeout it clears the
 * session's throttle flag (kind 18), so the next frame is analyzed.
 */
package unnamed;

public final class ScanRunnable implements Runnable {
    public final int kind;
    public final ScannerSession session;

    public ScanRunnable(int kind, ScannerSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18:
                session.isThrottled = false;
                return;
        }
    }
}
