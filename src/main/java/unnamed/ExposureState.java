/*
 * Auto-exposure state of a capture result: converged, or any other.
 */
package unnamed;

public enum ExposureState {
    UNKNOWN,
    CONVERGED
}
