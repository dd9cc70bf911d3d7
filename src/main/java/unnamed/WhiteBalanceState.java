/*
 * Auto-white-balance state of a capture result: converged, or any other.
 */
package unnamed;

public enum WhiteBalanceState {
    UNKNOWN,
    CONVERGED
}
