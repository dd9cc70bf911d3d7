/*
 * Turns the orientation sensor's angle into the nearest display rotation (Surface.ROTATION_0 to
 * ROTATION_270; the rotation turns against the device) and tells it to its callback. Unknown
 * angles (the device lying flat) are skipped.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

public final class RotationEventListener extends OrientationEventListener {
    public final RotationCallback callback;

    public RotationEventListener(Context context, RotationCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int rotation;
        if (orientation >= 315 || orientation < 45) {
            rotation = Surface.ROTATION_0;
        } else if (orientation >= 225) {
            rotation = Surface.ROTATION_90;
        } else if (orientation >= 135) {
            rotation = Surface.ROTATION_180;
        } else {
            rotation = Surface.ROTATION_270;
        }
        callback.onRotation(rotation);
    }
}
