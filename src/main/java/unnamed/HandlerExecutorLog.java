/*
 * Logs a command its Handler refused: post returns false when the handler's looper is quitting, so
 * the command will never run.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

public final class HandlerExecutorLog {
    public static void logRejected(Handler handler) {
        Log.w("HandlerExecutor", handler + " is shutting down; the command was not run.");
    }
}
