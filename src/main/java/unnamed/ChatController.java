/*
 * Runs the chat calls one at a time off the main thread, with the application context they use.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChatController {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Context context;

    public ChatController(Context context) {
        this.context = context.getApplicationContext();
    }
}
