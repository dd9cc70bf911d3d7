/*
 * The callback told when a result delivered to a cancelled continuation is dropped.
 * CompletedContinuation only keeps, compares and prints it.
 */
package unnamed;

public interface CancellationCallback {
}
