/*
 * Null-safe equality of two values, kotlin's == : true when both are null or first.equals(second).
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class StringEquality {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
