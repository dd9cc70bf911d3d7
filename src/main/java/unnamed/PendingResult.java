/*
 * The outcome of DeviceSession.release, which may arrive later.
 */
package unnamed;

public interface PendingResult {
}
