/*
 * Makes the bitmap the scanner reads from a frame's bitmap: an ARGB_8888 copy of its own, so the
 * frame's bitmap can be recycled at once while the copy lives until the frame is closed.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapProcessor {
    public static Bitmap process(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
