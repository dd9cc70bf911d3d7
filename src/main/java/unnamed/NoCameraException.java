/*
 * Thrown when the scanner has no bound camera to act on.
 */
package unnamed;

public final class NoCameraException extends Exception {
}
