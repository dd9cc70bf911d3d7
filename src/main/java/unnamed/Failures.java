/*
 * Throws the failures the code reports by message: illegalArgument for a refused argument or
 * requirement, illegalState for a state that stops the work (kotlin's require and error).
 */
package unnamed;

public final class Failures {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
