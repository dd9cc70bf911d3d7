/*
 * Told what a profile install found: that the profile is compressed, and each install result code
 * with its cause.
 */
package unnamed;

public interface ProfileDiagnostics {
    void logProfileCompressed();

    void onInstallResult(int code, Object cause);
}
