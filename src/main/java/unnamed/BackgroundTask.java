/*
 * Runs one of several small jobs on a worker thread, chosen by the kind passed to the constructor,
 * which also fixes how target and payload are cast. Most kinds run some work and then, in a
 * finally block, report completion to a shared queue counter, a latch or a thread-local flag. Kind
 * 5 resumes a package download into a partial file, checks its length, verifies it and renames it
 * to the final file, setting the updater's state and message for each outcome.
 */
package unnamed;

import android.graphics.Typeface;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;

    public BackgroundTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) { case 0:
            ((FontCallback) target).onFontLoaded((Typeface) payload);
            return; case 1: {
            Runnable runnable = (Runnable) target;
            Request request = (Request) payload;

            try {
                runnable.run();
            } finally {
                // This runs in finally under RequestQueue.lock, so a request whose work throws
                // still frees its slot and is reported finished.
                synchronized (RequestQueue.lock) {
                    RequestQueue.activeCount--;
                    RequestQueue.onRequestFinished(request);
                }
            }

            return; } case 2:
            Result result = (Result) target;
            ((ResultListener) ((AtomicReference) payload).get())
                .accept(new ResultWrapper(result));
            return; case 3:
            Holder first = (Holder) target;
            Holder second = (Holder) payload;
            ResourceReleaser.release((Resource) first.value);
            ResourceReleaser.release((Resource) second.value);
            return; case 4: {
            Task task = (Task) target;
            CountDownLatch latch = (CountDownLatch) payload;
            // Counting down in finally keeps a thread waiting on the latch from blocking forever
            // when the task throws.
            try {
                task.run();
            } finally {
                latch.countDown();
            }
            return; }
            case 5: { AppUpdater updater = (AppUpdater) target; JSONObject release = (JSONObject) payload;
            // Resumable download of the release package, then integrity verification
            Exception e = null; boolean downloaded = false;
            try {
                // A partial file longer than the release cannot be a prefix of it, so it is
                // dropped and the download starts over.
                if (updater.partFile.length() > release.getLong("bytes")) updater.partFile.delete();
                // Needs room for the remaining bytes plus one full package: for a 100 MB release
                // with 40 MB saved, usable space must exceed 160 MB.
                if (updater.updatesDir.getUsableSpace() <= release.getLong("bytes") - updater.partFile.length() + release.getLong("bytes")) throw new IllegalStateException("Not enough free storage. Free some space and resume.");
                if (updater.partFile.length() < release.getLong("bytes")) {
                    final long offset = updater.partFile.length();
                    HttpURLConnection connection = updater.openUpdateConnection(updater.getEndpoint() + "&download=1&sha256=" + release.getString("sha256"), offset, release.getString("sha256"));
                    try {
                        // 206 means the server honoured the offset; any other response is treated
                        // as the whole package, so the file is opened without append and the count
                        // restarts at zero.
                        boolean resume = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                        // For example, offset 40 of a 100-byte package expects "bytes 40-99/100";
                        // any other range would join mismatched data onto the saved part.
                        if (resume && !Intrinsics.areEqual(connection.getHeaderField("Content-Range"), "bytes " + offset + "-" + (release.getLong("bytes") - 1L) + "/" + release.getLong("bytes"))) throw new IllegalStateException("Invalid resume response. Check for updates again.");
                        updater.downloadedBytes = resume ? offset : 0L;
                        InputStream input = connection.getInputStream();
                        try {
                            FileOutputStream output = new FileOutputStream(updater.partFile, resume);
                            try {
                                byte[] buffer = new byte[65536];
                                while (true) {
                                    // The flags are checked before each 64 KiB read, so a pause
                                    // stops within one chunk and keeps what was already written.
                                    if (updater.dirty || updater.paused) throw new IllegalStateException("Download paused. Resume when ready.");
                                    final int count = input.read(buffer);
                                    // Syncing before the loop ends means the length checks below
                                    // see data that has reached storage.
                                    if (count < 0) { output.getFD().sync(); break; }
                                    if (updater.downloadedBytes + count > release.getLong("bytes")) throw new IllegalStateException("Package size did not match the release.");
                                    output.write(buffer, 0, count);
                                    updater.downloadedBytes += count;
                                }
                            } catch (Throwable t) { CloseableKt.closeFinally(output, t); throw t; }
                            output.close();
                        } catch (Throwable t) { CloseableKt.closeFinally(input, t); throw t; }
                        input.close();
                    } finally { connection.disconnect(); updater.connection = null; }
                }
                if (updater.dirty || updater.paused) throw new IllegalStateException("Download paused. Resume when ready.");
                // A stream that ended early leaves a short file, which a later run resumes from
                // its saved length.
                if (updater.partFile.length() != release.getLong("bytes")) throw new IllegalStateException("Download interrupted. Resume to complete the package.");
                // From here on a failure comes from verification or renaming, which the catch
                // tells apart by this flag.
                downloaded = true;
                updater.state = "verifying"; updater.message = "Checking package integrity and signing certificate…"; updater.verifyDownload(updater.partFile, release); if (!updater.partFile.renameTo(updater.apkFile)) throw new IllegalStateException("Cannot save the update. Check free storage and retry."); updater.state = "ready"; updater.message = "Verified update ready. Tap Install update to continue in Android.";
                // Returning here skips the error path, so the ready state stays.
                return;
            } catch (Exception caught) { e = caught; }
            // A complete file that failed verification or rename is deleted unless paused, so the
            // next attempt downloads afresh and the progress below reads zero.
            if (downloaded && !updater.paused) updater.partFile.delete();
            updater.downloadedBytes = updater.partFile.length();
            // A pause or dirty flag takes precedence over the caught exception, so the pause
            // message is shown instead of an error.
            if (updater.dirty || updater.paused) {
                updater.state = "paused";
                updater.message = "Download paused. Your progress is saved.";
            } else updater.handleError(e);
            return; }
        default:
            ThreadMarker marker = (ThreadMarker) target;
            Runnable runnable = (Runnable) payload;
            ThreadLocal threadLocal = marker.threadLocal;
            // The flag is set only while the runnable executes and removed in finally, so the
            // thread does not keep it afterwards.
            threadLocal.set(Boolean.TRUE);
            try {
                runnable.run();
            } finally {
                threadLocal.remove();
            } }
    }
}
