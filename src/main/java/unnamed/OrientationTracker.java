/*
 * Reads the display rotation, maps it to a ScreenOrientation and, when that changes, posts a
 * RotationRunnable to the main thread. An optional rotationCallback also receives the raw rotation
 * on each call. onListen and onCancel only store or clear the sink. stop disables the orientation
 * listener, unregisters the display listener, drops any pending refresh and clears the callback.
 */
package unnamed;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public final class OrientationTracker implements EventStreamHandler {

  public final Activity activity;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final Task refreshRunnable = new Task(9, this);
  public EventStreamSink listener;
  public RotationEventListener orientationEventListener;
  public int lastRotation = -1;
  /**
   * Starts null, so the first onRotationChanged always posts.
   */
  public ScreenOrientation currentRotation;

  public RotationCallback rotationCallback;
  public final DisplayChangeListener displayListener = new DisplayChangeListener(0, this);

  public OrientationTracker(Activity activity) {
    this.activity = activity;
  }

  public void onRotationChanged() {
    int rotation = 0;
    RotationCallback callback = rotationCallback;
    if (callback != null) {
      // The raw rotation is read only when a callback is set.
      rotation = getDisplay().getRotation();
      callback.onRotation(rotation);
    }
    ScreenOrientation orientation = computeOrientation();
    // Posts only when the orientation differs from the last one seen.
    if (orientation != currentRotation) {
      currentRotation = orientation;
      RotationRunnable rotationRunnable = new RotationRunnable(this, orientation, 0);
      // Posting through the main-looper handler delivers the change on the UI thread, whatever
      // thread called this.
      handler.post(rotationRunnable);
    }
  }

  public Display getDisplay() {
    // Activity.getDisplay exists from API 30 and may return null; the WindowManager default
    // display covers both cases.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      Display d = activity.getDisplay();
      if (d != null) {
        return d;
      }
    }
    return activity.getSystemService(WindowManager.class).getDefaultDisplay();
  }

  public ScreenOrientation computeOrientation() {
    ScreenOrientation o;
    // The four rotations map in order, so ROTATION_90 gives LANDSCAPE_LEFT; any other value falls
    // back to PORTRAIT_UP.
    switch (getDisplay().getRotation()) {
      case Surface.ROTATION_0:
        o = ScreenOrientation.PORTRAIT_UP;
        break;
      case Surface.ROTATION_90:
        o = ScreenOrientation.LANDSCAPE_LEFT;
        break;
      case Surface.ROTATION_180:
        o = ScreenOrientation.PORTRAIT_DOWN;
        break;
      case Surface.ROTATION_270:
        o = ScreenOrientation.LANDSCAPE_RIGHT;
        break;
      default:
        o = ScreenOrientation.PORTRAIT_UP;
    }
    return o;
  }

  public void stop() {
    OrientationEventListener orientationEventListener = this.orientationEventListener;
    if (orientationEventListener != null) {
      orientationEventListener.disable();
    }
    activity.getSystemService(DisplayManager.class).unregisterDisplayListener(displayListener);
    handler.removeCallbacks(refreshRunnable);
    rotationCallback = null;
  }

  @Override
  public void onListen(Object arguments, EventStreamSink eventSink) {
    listener = eventSink;
  }

  @Override
  public void onCancel() {
    listener = null;
  }
}
