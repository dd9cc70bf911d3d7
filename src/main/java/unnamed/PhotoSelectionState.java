/*
 * The report-photo picker's state: the activity that opens it and the call waiting for the picked image.
 * Only one call may wait at a time; the answer frees pendingResult.
 */
package unnamed;

import android.app.Activity;

public final class PhotoSelectionState {
    public final Activity activity;
    public MethodResult pendingResult;

    public PhotoSelectionState(Activity activity) {
        this.activity = activity;
    }
}
