/*
 * Builds message text around a number: enclose puts it between a prefix and a suffix, prefixed
 * after a prefix.
 */
package unnamed;

public final class Encoders {
    public static String enclose(String prefix, String suffix, int value) {
        return prefix + value + suffix;
    }

    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }
}
