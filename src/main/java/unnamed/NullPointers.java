/*
 * Throws the NullPointerException that reports a null where a value is required, with the given
 * message.
 */
package unnamed;

public final class NullPointers {
    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
