/*
 * Told the outcome of an emoji font load started by EmojiCompatInitializer.create: the loaded
 * typeface, or the failure.
 */
package unnamed;

import android.graphics.Typeface;

public interface LoadCallback {
    void onLoaded(Typeface typeface);

    void onLoadFailed(Throwable throwable);
}
