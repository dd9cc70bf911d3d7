/*
 * Reacts to display events for one of two owners chosen by kind. With kind 0 it handles only
 * changes, telling an OrientationTracker the rotation changed and scheduling its refresh task;
 * with any other kind, every add, change or remove clears a DisplaySizeHelper's cached displays
 * and size under its lock.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.os.Handler;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {

    public final int kind;
    public final Object owner;

    public DisplayChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void handleDisplayAdded(int displayId) {}
    private final void handleDisplayReset(int displayId) {}
    @Override
    public final void onDisplayAdded(int displayId) { switch (kind) { case 0: return; default:
        DisplaySizeHelper owner = (DisplaySizeHelper) this.owner;
        // Both caches are cleared together under the owner's lock, so code holding that lock never
        // sees one cleared without the other.
        synchronized (owner.lock) {
            owner.cachedDisplays = null;
            owner.cachedSize = null;
        }
        return; } }
    @Override
    public final void onDisplayChanged(int displayId) { switch (kind) { case 0:
        OrientationTracker tracker = (OrientationTracker) owner;
        tracker.onRotationChanged();
        Handler handler = tracker.handler;
        Task task = tracker.refreshRunnable;
        // The same task is posted twice, at 150 and 500 ms, so a single change triggers two
        // refreshes.
        handler.postDelayed(task, 150);
        handler.postDelayed(task, 500);
        return; default:
        DisplaySizeHelper owner = (DisplaySizeHelper) this.owner;
        synchronized (owner.lock) {
            owner.cachedDisplays = null;
            owner.cachedSize = null;
        }
        return; } }
    @Override
    public final void onDisplayRemoved(int displayId) { switch (kind) { case 0: return; default:
        DisplaySizeHelper owner = (DisplaySizeHelper) this.owner;
        synchronized (owner.lock) {
            owner.cachedDisplays = null;
            owner.cachedSize = null;
        }
        return; } }
}
