/*
 * Told the typeface a font request retrieved (BackgroundTask kind 0).
 */
package unnamed;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
