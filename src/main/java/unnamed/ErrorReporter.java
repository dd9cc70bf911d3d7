/*
 * Told the message of a failure.
 */
package unnamed;

public interface ErrorReporter {
    void report(String message);
}
