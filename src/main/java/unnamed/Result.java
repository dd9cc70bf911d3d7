/*
 * A result handed to a ResultListener wrapped in a ResultWrapper (BackgroundTask kind 2).
 */
package unnamed;

public interface Result {
}
