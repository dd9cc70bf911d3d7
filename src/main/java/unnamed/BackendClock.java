/*
 * A clock of a BackendRuntime: getTime reads it in milliseconds (the wall clock or the monotonic
 * one).
 */
package unnamed;

public interface BackendClock {
    long getTime();
}
