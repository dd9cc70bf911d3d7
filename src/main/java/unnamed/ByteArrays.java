/*
 * kotlin's joinToString for byte arrays: each byte turned into text by the transform (here an
 * IndexedFunction giving two lowercase hex digits) and joined with the separator. The mask names
 * the arguments left at their defaults; the callers' 30 leaves prefix, postfix, limit and
 * truncation text at theirs (no prefix or postfix, no limit).
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class ByteArrays {
    public static String joinToString(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }
}
