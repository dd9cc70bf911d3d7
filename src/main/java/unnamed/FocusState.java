/*
 * Auto-focus state of a capture result: locked on focus, focused passively, or any other.
 */
package unnamed;

public enum FocusState {
    UNKNOWN,
    LOCKED_FOCUSED,
    PASSIVE_FOCUSED
}
