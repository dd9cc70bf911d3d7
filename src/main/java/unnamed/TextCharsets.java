/*
 * The charset that text is encoded and decoded with: UTF-8, kotlin's default for toByteArray and
 * String(bytes).
 */
package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class TextCharsets {
    public static final Charset DEFAULT = Charsets.UTF_8;
}
