/*
 * A Runnable whose kind picks what run does. 0: sends the OrientationTracker's new orientation, by
 * name, to the sink listening to it, if any.
 */
package unnamed;

public final class RotationRunnable implements Runnable {
    public final OrientationTracker tracker;
    public final ScreenOrientation orientation;
    public final int kind;

    public RotationRunnable(OrientationTracker tracker, ScreenOrientation orientation, int kind) {
        this.tracker = tracker;
        this.orientation = orientation;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                EventStreamSink sink = tracker.listener;
                if (sink != null) {
                    sink.success(orientation.name());
                }
                return;
            }
        }
    }
}
