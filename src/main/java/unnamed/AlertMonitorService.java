/*
 * The alerts channel's state: the activity and the call waiting on the notification prompt (701).
 * Only one call may wait at a time; the answer frees pendingResult.
 */
package unnamed;

import android.app.Activity;

public final class AlertMonitorService {
    public final Activity activity;
    public MethodResult pendingResult;

    public AlertMonitorService(Activity activity) {
        this.activity = activity;
    }
}
