/*
 * Log level checks for the camera code's "CXCP" tag.
 */
package unnamed;

import android.util.Log;

public final class CameraLog {
    public static boolean isErrorLoggable() {
        return Log.isLoggable("CXCP", Log.ERROR);
    }
}
