/*
 * What a Dispatcher dispatches to a Listener or a ChatRelay (SwitchRunnable ids 1 and 2), after
 * Targets.resolve.
 */
package unnamed;

public interface Target {
}
