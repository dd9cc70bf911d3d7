/*
 * The hazard channel's state: the activity and the call waiting on the notification prompt (506).
 * Only one call may wait at a time; the answer frees pendingResult.
 */
package unnamed;

import android.app.Activity;

public final class HazardAlertsState {
    public final Activity activity;
    public MethodResult pendingResult;

    public HazardAlertsState(Activity activity) {
        this.activity = activity;
    }
}
