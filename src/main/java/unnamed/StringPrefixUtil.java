/*
 * kotlin's String tests: startsWith with an ignoreCase switch, and isBlank (empty or only
 * whitespace).
 */
package unnamed;

import kotlin.text.StringsKt;

public final class StringPrefixUtil {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
