/*
 * Resolves the context that long-lived services keep: the application context.
 */
package unnamed;

import android.content.Context;

public final class ContextServices {
    public static Context resolve(Context context) {
        return context.getApplicationContext();
    }
}
