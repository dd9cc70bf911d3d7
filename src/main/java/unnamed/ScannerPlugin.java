/*
 * The scanner plugin: holds the current scanning session, whose bound camera setZoom acts on.
 */
package unnamed;

public final class ScannerPlugin {
    public ScannerSession session;
}
