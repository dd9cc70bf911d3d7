/*
 * The posture of a folding feature: flat, or half opened.
 */
package unnamed;

public enum FeatureState {
    FLAT, HALF_OPENED
}
