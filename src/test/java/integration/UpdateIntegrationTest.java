/*
 * App updates through the channel, against the loopback update server: check, remind later,
 * download with pause and resume, install, and the refusals on their way.
 */
package integration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.resqph.resq_citizen.MainActivity;

import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import loopback.LoopbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUpdater;
import unnamed.ChannelTest;
import unnamed.MainActivityTest;

/**
 * Each test builds an activity whose installed package carries a known signing certificate, and it
 * points the updater at a fresh loopback update server before any call.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateIntegrationTest {
    private LoopbackServer server;
    private MainActivity activity;
    private PackageManager packages;
    private SigningInfo signing;
    private String certificate;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        packages = activity.getPackageManager();
        // The device knows the certificate the app was signed with; Robolectric's package has none.
        byte[] cert = "resq test signing certificate".getBytes("UTF-8");
        signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[]{new Signature(cert)});
        shadowOf(packages).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signing;
        // The lowercase-hex SHA-256 of this certificate is what every published release declares
        // as certificate_sha256.
        certificate = hex(MessageDigest.getInstance("SHA-256").digest(cert));
        // Setup fails at once unless the updater accepts the loopback endpoint.
        assertEquals("success", call("updateTestEndpoint", "endpoint", server.base() + "/update?app=citizen").text);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Writes each byte as two lowercase hex digits with %02x, so a 32-byte digest gives 64
     * characters; a byte of -1 formats as "ff", because %x on a Byte prints its unsigned value.
     */
    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    private MainActivityTest.Reply call(String method, Object... keyValues) throws InterruptedException {
        return ChannelTest.await(ChannelTest.call(activity, method, keyValues));
    }

    /**
     * A reply whose value is not a map fails here with a ClassCastException.
     */
    private Map<?, ?> status(String method, Object... keyValues) throws InterruptedException {
        return (Map<?, ?>) call(method, keyValues).value;
    }

    private byte[] publish(long build) throws Exception {
        byte[] apk = new byte[300_000];
        // Seeding Random with the build number gives the same 300,000 bytes each time for that
        // build; build 2 is also announced as version "1.2".
        new Random(build).nextBytes(apk);
        server.update.publish(new JSONObject().put("app", "citizen").put("package", activity.getPackageName())
                .put("build", build).put("version", "1." + build).put("notes", "Fixes").put("min_sdk", 24)
                .put("certificate_sha256", certificate), apk);
        return apk;
    }

    /** What the device's package parser reads from a downloaded file. */
    private void archive(String path, long build) {
        // Registers what the package parser returns for this path: the app's own package at the
        // given build, signed like the installed app.
        PackageInfo info = new PackageInfo();
        info.packageName = activity.getPackageName();
        info.setLongVersionCode(build);
        info.signingInfo = signing;
        shadowOf(packages).setPackageArchiveInfo(path, info);
    }

    /** Checks a published build 2, puts its package in place as downloaded, read as parsedBuild, and installs. */
    private Map<?, ?> installDownloaded(long parsedBuild) throws Exception {
        byte[] apk = publish(2);
        status("updateCheck");
        AppUpdater updater = activity.networkLoader.getValue();
        // The package is written straight into apkFile, with no download.
        Files.write(updater.apkFile.toPath(), apk);
        // The parser then reports parsedBuild, so a value other than the published 2 makes the
        // file fail the check against the release.
        archive(updater.apkFile.getPath(), parsedBuild);
        return status("updateInstall");
    }

    private AppUpdater waitIdle() throws InterruptedException {
        AppUpdater updater = activity.networkLoader.getValue();
        // Polls every 5 ms for up to 2000 rounds, about ten seconds, and returns the updater
        // whether or not it has gone idle.
        for (int i = 0; i < 2000 && updater.isInProgress(); i++) Thread.sleep(5);
        return updater;
    }

    @Test
    public void checkFindsNewerOrCurrentAndRemindsLater() throws Exception {
        publish(2);
        Map<?, ?> found = status("updateCheck");
        assertEquals("available", found.get("state"));
        assertEquals(2L, found.get("build"));
        assertTrue((Long) found.get("lastChecked") > 0);

        Map<?, ?> later = status("updateRemindLater");
        assertEquals(2L, later.get("deferredBuild"));
        // remindAfter is about a day ahead: a day is 86,400,000 ms, and the lower bound of
        // 86,000,000 leaves 400 seconds for the calls to run.
        long wait = (Long) later.get("remindAfter") - System.currentTimeMillis();
        assertTrue(wait > 86_000_000L && wait <= 86_400_000L);

        // Within the hour an automatic check only reports; the server is not asked.
        publish(3);
        assertEquals(2L, status("updateCheck", "automatic", true).get("build"));

        // With the installed version code at 3, the published build 3 is no longer newer, so a
        // manual check reports current and gives no build.
        shadowOf(packages).getInternalMutablePackageInfo(activity.getPackageName()).setLongVersionCode(3);
        Map<?, ?> current = status("updateCheck");
        assertEquals("current", current.get("state"));
        assertNull(current.get("build"));
    }

    @Test
    public void cancelledDownloadResumesWithRangeThenInstalls() throws Exception {
        byte[] apk = publish(2);
        assertEquals("available", status("updateCheck").get("state"));
        AppUpdater updater = activity.networkLoader.getValue();
        // Both the partial file and the finished file read as build 2, so verification passes
        // whichever one it parses.
        archive(updater.partFile.getPath(), 2);
        archive(updater.apkFile.getPath(), 2);

        // The server stalls the transfer at 150,000 bytes, and the loop waits until the updater
        // has counted that many before it cancels.
        server.update.holdAt(150_000);
        assertEquals("downloading", status("updateDownload").get("state"));
        for (int i = 0; i < 2000 && updater.downloadedBytes < 150_000; i++) Thread.sleep(5);
        call("updateCancel");
        assertEquals("paused", waitIdle().state);
        server.update.release();
        // Pausing keeps the partial file: it holds at least the 150,000 bytes but fewer than all
        // 300,000.
        assertTrue(updater.partFile.length() >= 150_000 && updater.partFile.length() < apk.length);

        call("updateDownload");
        assertEquals("ready", waitIdle().state);
        // The server saw a full 200 response and then a 206 partial one, so the resume asked only
        // for the missing range, and the joined file matches the published bytes exactly.
        assertEquals(Arrays.asList(200, 206), server.update.downloads);
        assertArrayEquals(apk, Files.readAllBytes(updater.apkFile.toPath()));

        assertEquals("ready", status("updateInstall").get("state"));
        // Installing opens exactly one installer session.
        assertEquals(1, packages.getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void installRefusesPackageFailingVerification() throws Exception {
        Map<?, ?> refused = installDownloaded(1);
        assertEquals("error", refused.get("state"));
        assertEquals("This package does not match this app or is not newer.", refused.get("message"));
        // A refused package opens no installer session.
        assertTrue(packages.getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void installerAnswerOpensConfirmationOrReportsFailure() throws Exception {
        assertEquals("ready", installDownloaded(2).get("state"));
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnNewIntent(activity, new Intent().putExtra(Intent.EXTRA_INTENT, confirm)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION));
        // A PENDING_USER_ACTION status whose EXTRA_INTENT holds the confirmation intent makes the
        // activity start that same intent.
        assertEquals(confirm, shadowOf(activity).getNextStartedActivity());
        instrumentation.callActivityOnNewIntent(activity, new Intent().putExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE_CONFLICT).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "Conflicting package."));
        Map<?, ?> failed = status("updateStatus");
        assertEquals("error", failed.get("state"));
        // A conflict failure from the installer surfaces in updateStatus as an error carrying the
        // installer's own message.
        assertEquals("Conflicting package.", failed.get("message"));
    }

    @Test
    public void testEndpointMustBeLoopback() throws Exception {
        // An endpoint on a non-loopback host is refused with code "TEST".
        assertEquals("TEST", call("updateTestEndpoint", "endpoint", "http://updates.example:8080/update?app=citizen").text);
    }
}
