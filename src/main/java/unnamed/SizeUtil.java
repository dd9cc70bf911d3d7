/*
 * Size arithmetic: area is width times height.
 */
package unnamed;

import android.util.Size;

public final class SizeUtil {
    public static int area(Size size) {
        return size.getWidth() * size.getHeight();
    }
}
