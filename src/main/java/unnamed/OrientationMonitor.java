/*
 * Follows the device rotation through an orientation sensor listener and tells each of its
 * callbacks when the rotation changes; lastRotation is -1 until one is seen.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public final class OrientationMonitor implements RotationCallback {
    public final Object lock = new Object();
    public final RotationEventListener listener;
    public final ArrayList<RotationCallback> callbacks = new ArrayList<>();
    public int lastRotation = -1;

    public OrientationMonitor(Context context) {
        this.listener = new RotationEventListener(context, this);
    }

    @Override
    public void onRotation(int rotation) {
        ArrayList<RotationCallback> targets;
        synchronized (lock) {
            if (rotation == lastRotation) {
                return;
            }
            lastRotation = rotation;
            targets = new ArrayList<>(callbacks);
        }
        for (RotationCallback callback : targets) {
            callback.onRotation(rotation);
        }
    }
}
