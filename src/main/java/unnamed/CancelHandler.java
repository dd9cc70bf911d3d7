/*
 * The handler attached to a continuation that runs when it is cancelled. CompletedContinuation
 * only keeps, compares and prints it.
 */
package unnamed;

public interface CancelHandler {
}
