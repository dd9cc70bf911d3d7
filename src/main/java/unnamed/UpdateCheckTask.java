/*
 * The update check that updateCheck queues on the updater's executor (kind 0, the only one made).
 * It requests the updater's endpoint, reads the release object the server answers and keeps it
 * (the "release" preference) when it is valid and newer than the installed build; a release that
 * is not newer is dropped with any downloaded files and the state reports current. A valid answer
 * records last_checked; any failure goes through handleError. The waiting call is answered with
 * getStatusMap() on the main thread.
 */
package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import kotlin.io.ByteStreamsKt;

import org.json.JSONObject;

public final class UpdateCheckTask implements Runnable {
    public final AppUpdater updater;
    public final MethodResult result;

    public UpdateCheckTask(AppUpdater updater, MethodResult result, int kind) {
        this.updater = updater;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = updater.openUpdateConnection(updater.getEndpoint(), 0L, "");
            JSONObject found;
            try {
                InputStream input = connection.getInputStream();
                found = new JSONObject(new String(ByteStreamsKt.readBytes(input), StandardCharsets.UTF_8));
                input.close();
            } finally {
                connection.disconnect();
                updater.connection = null;
            }
            if (!updater.isValidRelease(found)) {
                throw new IllegalStateException("The update server sent an invalid release.");
            }
            updater.preferences.edit().putLong("last_checked", System.currentTimeMillis()).apply();
            JSONObject kept = updater.release;
            if (found.getLong("build") > AppUpdater.getVersionCode(updater.getInstalledPackageInfo())) {
                // Files saved for another package than the one found cannot be resumed or
                // installed.
                if (kept == null || !kept.optString("sha256").equals(found.getString("sha256"))) {
                    updater.apkFile.delete();
                    updater.partFile.delete();
                }
                updater.preferences.edit().putString("release", found.toString()).apply();
                updater.release = found;
                updater.updateState();
            } else {
                updater.apkFile.delete();
                updater.partFile.delete();
                updater.preferences.edit().remove("release").apply();
                updater.release = null;
                updater.downloadedBytes = 0L;
                updater.state = "current";
                updater.message = "You have the latest checked version.";
            }
        } catch (Exception e) {
            updater.handleError(e);
        }
        updater.activity.runOnUiThread(new Task(10, result, updater.getStatusMap()));
    }
}
