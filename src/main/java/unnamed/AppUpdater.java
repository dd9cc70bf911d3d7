/*
 * Checks, downloads and verifies updates for the app, keeping downloaded bytes in a private
 * "updates" directory and the release metadata in a SharedPreferences file. The constructor
 * restores a saved release JSON and throws it away, together with any downloaded files, when it is
 * invalid or not newer than the installed build. openUpdateConnection makes the HTTP requests and
 * resumes a partial file with Range and If-Range headers. verifyDownload checks size, SHA-256,
 * package, version and signer before installation. Progress is published through the volatile
 * state and message fields, which getStatusMap turns into a map for the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUpdater {
    private static final String ENDPOINT =
        "https://www.updates.example/app-update.php?app=citizen";
    /**
     * Lowercase hex SHA-256 of the expected signing certificate, compared with the release JSON
     * and with the APK signers.
     */
    private static final String RELEASE_CERT = "3881c7d035c51bc0889321818d4ba2e81ccdcb9a017a98929de51f6f90f21006";
    private static final String RELEASE_PACKAGE = "com.resqph.resq_citizen";
    /**
     * Upper limit for the release "build" field in isValidRelease, so a build must fit in an int.
     */
    private static final long MAX_BUILD = Integer.MAX_VALUE;
    /**
     * Largest APK size, in bytes, that a release may advertise.
     */
    private static final long MAX_APK_BYTES = 250000000L;
    public final Activity activity;
    public final Context appContext;
    public final SharedPreferences preferences;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final File updatesDir;
    public final File apkFile;
    public final File partFile;
    /**
     * One of idle, checking, downloading, verifying, current, error, incompatible, ready, paused
     * or available; isInProgress treats the first three busy values as running.
     */
    public volatile String state = "idle";
    public volatile String message = "Automatically checks for signed Safeguard releases.";
    /**
     * Length of partFile as of the last updateState call.
     */
    public volatile long downloadedBytes;
    public volatile JSONObject release;
    /**
     * Connection opened by openUpdateConnection; it is reset to null when that request fails.
     */
    public volatile HttpURLConnection connection;
    /**
     * Checked before a connection opens and between hashing reads; when set, either step ends with
     * an IllegalStateException.
     */
    public volatile boolean paused;
    public volatile boolean dirty;
    /**
     * True only for debuggable builds whose package name ends in ".integration". Only then are the
     * test endpoint and the certificate override honoured.
     */
    public final boolean isIntegrationBuild;

    public AppUpdater(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        preferences = appContext.getSharedPreferences("resq_updates", Context.MODE_PRIVATE);
        updatesDir = new File(appContext.getFilesDir(), "updates");
        //noinspection ResultOfMethodCallIgnored
        updatesDir.mkdirs();
        apkFile = new File(updatesDir, "update.apk");
        partFile = new File(updatesDir, "update.part");
        isIntegrationBuild = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && appContext.getPackageName().endsWith(".integration");
        try {
            final String savedRelease = preferences.getString("release", null);
            final JSONObject savedJson = savedRelease != null ? new JSONObject(savedRelease) : null;
            // The saved release is dropped when it is missing, fails current validation, or is not
            // newer than the installed app. For example, a saved build of 42 with build 42
            // installed means it was already installed, so both files are deleted.
            if (savedJson == null || !isValidRelease(savedJson) || savedJson.getLong("build") <= getVersionCode(getInstalledPackageInfo())) {
                apkFile.delete();
                partFile.delete();
                preferences.edit().remove("release").apply();
                // Reports "current" only when a check has been recorded before; otherwise the
                // state stays "idle".
                if (preferences.getLong("last_checked", 0) > 0) {
                    state = "current";
                    message = "You have the latest checked version.";
                }
            } else {
                release = savedJson;
                // A partial file longer than the advertised size cannot belong to this release, so
                // it is deleted and the download starts again at zero.
                if (partFile.length() > savedJson.getLong("bytes")) partFile.delete();
                updateState();
            }
        } catch (Exception ignored) {
            apkFile.delete();
            partFile.delete();
            preferences.edit().remove("release").apply();
        }
    }

    /**
     * The test endpoint from preferences is used only on integration builds; all other builds
     * always get ENDPOINT.
     */
    public final String getEndpoint() {
        if (isIntegrationBuild) {
            final String testEndpoint = preferences.getString("test_endpoint", null);
            return testEndpoint != null ? testEndpoint : ENDPOINT;
        }
        return ENDPOINT;
    }

    public final String getCertificateSha256() {
        // The same condition decides the expected package in isValidRelease, so the override and
        // that package choice switch together.
        if (isIntegrationBuild && preferences.contains("test_endpoint")) {
            // Test endpoints are trusted with the single certificate of the installed build.
            final Iterable hashes = getSignatureHashes(getInstalledPackageInfo());
            Object single;
            // Exactly one signer hash is required. An empty set throws NoSuchElementException and
            // more than one goes to Failures.illegalArgument.
            if (hashes instanceof List) {
                single = CollectionsKt.single((List) hashes);
            } else {
                final Iterator iterator = hashes.iterator();
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException("Collection is empty.");
                }
                single = iterator.next();
                if (iterator.hasNext()) {
                    Failures.illegalArgument("Collection has more than one element.");
                    return null;
                }
            }
            return (String) single;
        }
        return RELEASE_CERT;
    }

    public final PackageInfo getInstalledPackageInfo() {
        try {
            // Asks for signing certificates on API 28+ and legacy signatures below it, matching
            // the field that getSignatureHashes reads.
            return appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? PackageManager.GET_SIGNING_CERTIFICATES
                        : PackageManager.GET_SIGNATURES
            );
        } catch (Throwable throwable) {
            // NameNotFoundException is checked; rethrowing it through sneakyThrow lets this method
            // declare no throws clause.
            throw sneakyThrow(throwable);
        }
    }

    public final boolean isInProgress() {
        return SetsKt.setOf(new String[]{"checking", "downloading", "verifying"}).contains(state);
    }

    public final boolean isInstallationCompatible() {
        // The installed signer set must equal exactly the one expected hash. An APK with several
        // signers, or with a different one, is incompatible.
        return (appContext.getPackageName().equals(RELEASE_PACKAGE) || isIntegrationBuild)
                && getSignatureHashes(getInstalledPackageInfo()).equals(SetsKt.setOf(getCertificateSha256()));
    }

    public final void handleError(Exception exception) {
        state = "error";
        // Only IllegalStateException messages are shown as they are, since openUpdateConnection
        // and verifyDownload use them for readable reasons. Network IOExceptions get the generic
        // retry text.
        message = exception instanceof IllegalStateException
                ? exception.getMessage() != null ? exception.getMessage() : "Update unavailable."
                : "Connection interrupted. Check internet access and retry. Saved download progress will be reused.";
    }

    public final HttpURLConnection openUpdateConnection(String url, long offset, String etag) throws IOException {
        if (paused) {
            Failures.illegalState("Update paused. Reopen the app to continue.");
            return null;
        }
        final HttpURLConnection open = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so any 3xx code falls into the error branch below.
        open.setInstanceFollowRedirects(false);
        open.setConnectTimeout(15_000);
        open.setReadTimeout(20_000);
        // Identity encoding keeps byte counts and Range offsets in raw file bytes.
        open.setRequestProperty("Accept-Encoding", "identity");
        open.setRequestProperty("Accept", "application/json, application/vnd.android.package-archive");

        if (offset > 0) {
            // For example, offset 1000 sends "Range: bytes=1000-" with the quoted etag as
            // If-Range. Under HTTP rules, a changed entity makes the server answer 200 with the
            // whole body.
            open.setRequestProperty("Range", "bytes=" + offset + "-");
            open.setRequestProperty("If-Range", "\"" + etag + "\"");
        }

        // Stored before the blocking response read, so the pending request can be reached through
        // the field.
        connection = open;
        final int code;
        try {
            code = open.getResponseCode();
        } catch (Exception exception) {
            open.disconnect();
            connection = null;
            throw exception;
        }
        // 206 is accepted only when a range was requested. A 200 on a resumed request means the
        // body starts at byte zero.
        if (code == HttpURLConnection.HTTP_OK || (offset > 0 && code == HttpURLConnection.HTTP_PARTIAL)) {
            return open;
        }
        open.disconnect();
        connection = null;
        // 401 and 409 get specific messages; any other code is put into the generic server
        // message.
        throw new IllegalStateException(
            code == HttpURLConnection.HTTP_UNAUTHORIZED
                ? "Gateway access is unavailable. Check enrollment with your Barangay administrator."
                : code == HttpURLConnection.HTTP_CONFLICT
                    ? "A newer package was published. Check for updates again."
                    : Encoders.enclose("Update server unavailable (", "). Try again later.", code)
        );
    }

    /**
     * Order matters: an incompatible signer overrides everything. "ready" needs the APK length to
     * match the advertised bytes exactly, and otherwise any saved partial bytes mean "paused".
     */
    public final void updateState() {
        downloadedBytes = partFile.length();
        // Reads the volatile field once so every check below uses the same release.
        final JSONObject currentRelease = release;
        if (!isInstallationCompatible()) {
            state = "incompatible";
            message = "This installation uses a development signing key. Ask your developer for a compatible update; do not uninstall or clear app data.";
        } else if (apkFile.isFile() && currentRelease != null && apkFile.length() == currentRelease.optLong("bytes")) {
            state = "ready";
            message = "Update downloaded. We will verify it again before installation.";
        } else if (downloadedBytes > 0) {
            state = "paused";
            message = "Your partial download is saved. Resume when connected.";
        } else {
            state = "available";
            message = "A new Safeguard version is ready to download.";
        }
    }

    /**
     * All checks must pass. A missing min_sdk defaults to Integer.MAX_VALUE and so fails the
     * device check; sha256 must be 64 lowercase hex characters; version must be 1 to 40 characters
     * long.
     */
    public final boolean isValidRelease(JSONObject release) {
        return release.optString("app").equals("citizen")
                && release.optString("package").equals(
                        isIntegrationBuild && preferences.contains("test_endpoint") ? appContext.getPackageName() : RELEASE_PACKAGE)
                && release.optLong("build") >= 1
                && release.optLong("build") <= MAX_BUILD
                && release.optLong("bytes") >= 1
                && release.optLong("bytes") <= MAX_APK_BYTES
                && Pattern.compile("^[a-f0-9]{64}$").matcher(release.optString("sha256")).matches()
                && release.optString("certificate_sha256").equals(getCertificateSha256())
                && release.optInt("min_sdk", Integer.MAX_VALUE) >= 1
                && Build.VERSION.SDK_INT >= release.optInt("min_sdk", Integer.MAX_VALUE)
                && !release.optString("version").isEmpty()
                && release.optString("version").length() < 41;
    }

    public final void verifyDownload(File apk, JSONObject release) throws IOException, NoSuchAlgorithmException, JSONException {
        // The cheap size check runs before the full hash is computed.
        if (apk.length() != release.getLong("bytes")) {
            Failures.illegalState("Incomplete download. Resume the update.");
            return;
        }
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream inputStream = new FileInputStream(apk)) {
            // Reads in 64 KiB chunks, so a pause is noticed within one chunk.
            byte[] buffer = new byte[65_536];
            while (true) {
                if (paused) throw new IllegalStateException("Update paused.");
                final int read = inputStream.read(buffer);
                if (read < 0) break;
                digest.update(buffer, 0, read);
            }
        }
        // The digest is turned into a string by ByteArrays.joinToString and compared with the
        // release's sha256 value.
        if (!ByteArrays.joinToString(digest.digest(), "", new IndexedFunction(11), 30).equals(release.getString("sha256"))) {
            Failures.illegalState("Package verification failed. Download the update again.");
            return;
        }
        final PackageInfo packageInfo = appContext.getPackageManager().getPackageArchiveInfo(
                apk.getPath(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageManager.GET_SIGNING_CERTIFICATES
                    : PackageManager.GET_SIGNATURES
        );
        if (packageInfo == null) {
            Failures.illegalState("Invalid Android package.");
            return;
        }
        // The APK must carry this app's package name, match the advertised build exactly, and be
        // newer than the installed build.
        final boolean matches = packageInfo.packageName.equals(appContext.getPackageName())
                && getVersionCode(packageInfo) == release.getLong("build")
                && getVersionCode(packageInfo) > getVersionCode(getInstalledPackageInfo());
        if (!matches) {
            Failures.illegalState("This package does not match this app or is not newer.");
            return;
        }
        // The APK signers must be exactly the expected certificate.
        if (!getSignatureHashes(packageInfo).equals(SetsKt.setOf(getCertificateSha256()))) {
            Failures.illegalState("The package signature is not trusted.");
            return;
        }
        // The APK signers must also equal the installed signers, so the update replaces the app in
        // place.
        if (!getSignatureHashes(getInstalledPackageInfo()).equals(getSignatureHashes(packageInfo))) {
            Failures.illegalState("This installation uses a different signing key. Your existing data has not been changed.");
        }
    }

    /**
     * Release fields are null when no release is known. canDownload needs a release, a compatible
     * install, no running task and a state other than "ready".
     */
    public final Map getStatusMap() {
        final JSONObject currentRelease = release;
        return MapsKt.mapOf(new Pair[]{
            new Pair("state", state),
            new Pair("message", message),
            new Pair("downloaded", downloadedBytes),
            new Pair("bytes", currentRelease != null ? currentRelease.optLong("bytes") : null),
            new Pair("version", currentRelease != null ? currentRelease.optString("version") : null),
            new Pair("build", currentRelease != null ? currentRelease.optLong("build") : null),
            new Pair("notes", currentRelease != null ? currentRelease.optString("notes") : null),
            new Pair("installedVersion", getInstalledPackageInfo().versionName),
            new Pair("installedBuild", getVersionCode(getInstalledPackageInfo())),
            new Pair("lastChecked", preferences.getLong("last_checked", 0L)),
            new Pair("remindAfter", preferences.getLong("remind_after", 0L)),
            new Pair("deferredBuild", preferences.getLong("deferred_build", 0L)),
            new Pair("canDownload", currentRelease != null && isInstallationCompatible() && !isInProgress() && !"ready".equals(state))
        });
    }

    @SuppressWarnings("deprecation")
    public static Set getSignatureHashes(PackageInfo info) {
        try {
            // A missing signingInfo on API 28+, or missing legacy signatures, yields the empty
            // set, which never matches an expected hash.
            final Signature[] signatures = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? info.signingInfo != null ? info.signingInfo.getApkContentsSigners() : null
                : info.signatures;
            if (signatures == null) return SetsKt.emptySet();
            final ArrayList<String> hashes = new ArrayList<>(signatures.length);
            for (final Signature signature : signatures) {
                // Each signer's encoded certificate bytes are hashed with SHA-256 separately.
                final byte[] bytes = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                hashes.add(ByteArrays.joinToString(bytes, "", new IndexedFunction(12), 30));
            }
            return CollectionsKt.toSet(hashes);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("deprecation")
    public static long getVersionCode(PackageInfo packageInfo) {
        // API 28+ reads the long version code; older releases read the int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
    }

    /** Rethrows the given throwable unchanged, even if it is a checked exception. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At runtime the cast is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
