/*
 * Bundles three untyped arguments with an integer id, so one Runnable class can carry many
 * unrelated jobs. Constructors store the arguments in first, second and third. run switches on id,
 * casts the slots back and acts: it dispatches to a target, chooses between two runnables,
 * forwards results or errors, serves chat actions, applies requests, starts an emoji font load,
 * shrinks a picked image to JPEG, or writes JSON to a file. Each constructor's argument order must
 * match what its case casts, or run fails with a ClassCastException. Any id without its own case
 * falls to the JSON-writing branch.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

// Runs one of several tasks, selected by id, on up to three stored arguments.
public final class SwitchRunnable implements Runnable {
    /**
     * The caller picks the id here, so the three objects must be the types that case expects, in
     * this order; an id with no case goes to the default JSON-writing branch.
     */
    public SwitchRunnable(Object delegate, Object arg, Object callback, int selector) {
        id = selector;
        first = delegate;
        second = arg;
        third = callback;
    }

    /**
     * Fixes id 6, so run applies the request through holder.engine and reports the outcome to
     * completion.
     */
    public SwitchRunnable(Holder holder, Request request, Completion completion) {
        id = 6;
        first = holder;
        second = request;
        third = completion;
    }

    /**
     * Stores dispatcher, target and arg in that order for cases 1 and 2, which read the third slot
     * as a Listener or a ChatRelay; the targets argument is not kept.
     */
    public SwitchRunnable(Dispatcher dispatcher, Targets targets, Target target, Object arg, int selector) {
        id = selector;
        first = dispatcher;
        second = target;
        third = arg;
    }

    /**
     * Fixes id 7, the AltHolder counterpart of id 6, which calls holder.delegate instead of an
     * engine.
     */
    public SwitchRunnable(AltHolder holder, Request request, Completion completion) {
        id = 7;
        first = holder;
        second = request;
        third = completion;
    }

    @Override
    public final void run() {

        // Each case recasts first, second and third to its own types; run only reads the fields
        // and never changes them.
        switch (id) {
            case 1: {
                Dispatcher dispatcher = (Dispatcher) first;
                Target target = (Target) second;
                Listener listener = (Listener) third;
                // Both cases 1 and 2 pass the target through Targets.resolve before dispatching
                // it.
                target = Targets.resolve(target);
                dispatcher.dispatchToListener(target, listener);
                break;
            }
            case 2: {
                Dispatcher dispatcher = (Dispatcher) first;
                Target target = (Target) second;
                ChatRelay relay = (ChatRelay) third;
                target = Targets.resolve(target);
                dispatcher.dispatchToRelay(target, relay);
                break;
            }
            case 5: {
                Holder holder = (Holder) first;
                Runnable whenTrue = (Runnable) second;
                Runnable whenFalse = (Runnable) third;
                // Exactly one of the two runnables runs, chosen by the holder's enabled flag at
                // the moment run executes.
                if (holder.enabled) {
                    whenTrue.run();
                } else {
                    whenFalse.run();
                }
                break;
            }
            case 8: {
                AltHolder holder = (AltHolder) first;
                Runnable whenTrue = (Runnable) second;
                Runnable whenFalse = (Runnable) third;
                if (holder.enabled) {
                    whenTrue.run();
                } else {
                    whenFalse.run();
                }
                break;
            }
            case 0: {
                Throwable th = ((Throwable) first);
                Callback callback = (Callback) second;
                List items = (List) third;
                // A non-null throwable wins: the items are ignored and only onError is called;
                // with no throwable the list goes to onResult as is.
                if (th != null) {
                    callback.listener.onError(th);
                } else {
                    callback.listener.onResult(items);
                }
                break;
            }
            case 11: {
                Applier applier = (Applier) first;
                Key key = (Key) second;
                Map.Entry entry = (Map.Entry) third;
                applier.apply(key, entry);
                break;
            }

            case 3: {
                ArrayList<Item> items = (ArrayList<Item>) first;
                ResultSink sink = (ResultSink) second;
                String requestId = (String) third;
                // An IllegalArgumentException from the lookup or the delivery is swallowed, so
                // this task never reports a failure.
                try {
                    Item item = null;
                    // Takes the first item whose key equals requestId; an empty list or no match
                    // leaves item null, and nothing is delivered.
                    for (Item candidate : items) {
                        if (Intrinsics.areEqual(candidate.getKey(), requestId)) {
                            item = candidate;
                            break;
                        }
                    }

                    if (item != null) {
                        Session peer = item.getSession();

                        // An item with no session is skipped silently.
                        if (peer != null) {
                            peer.deliver(sink);
                        }
                    }
                } catch (IllegalArgumentException illegalArgumentException) {
                }
                break;
            }
            case 4: {
                ChannelMethodCall call = (ChannelMethodCall) first;
                ChatController controller = (ChatController) second;
                Context context = controller.context;
                MethodResult callback = (MethodResult) third;
                // The work runs on the calling thread, but both outcomes are posted to the main
                // looper, so the callback runs on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());

                try {
                    Object result;
                    String action = call.method;
                    // A missing office key gives 0; a value that is not a Number throws a
                    // ClassCastException, which the outer catch turns into a failure.
                    Number officeValue = (Number) call.argument("office");
                    long office = officeValue != null ? officeValue.longValue() : 0L;
                    // An unknown or null action throws, so it ends in the failure runner.
                    switch(action) {
                        case "chatSync": {
                            // Only a stored Boolean.TRUE counts as opened; null or any other value
                            // is false.
                            boolean opened = Intrinsics.areEqual(call.argument("opened"), Boolean.TRUE);
                            result = ChatRelay.syncConversation(context, office, opened);
                            break;
                        }
                        case "chatDraft": {
                            String draft = (String) call.argument("body");
                            // A missing body is saved as an empty string.
                            ChatRelay.saveDraftCompose(context, office, draft != null ? draft : "");
                            result = null;
                            break;
                        }
                        // The debuggable flag and the package suffix must both hold; otherwise the
                        // IllegalStateException reaches the outer catch and the callback sees a
                        // failure.
                        case "chatTestEndpoint": {
                            // Only allowed in debuggable integration builds.
                            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0
                                    || !context.getPackageName().endsWith(".integration")) {
                                throw new IllegalStateException("Check failed.");
                            }
                            String endpoint = (String) call.argument("endpoint");
                            if (endpoint == null) {
                                endpoint = "";
                            }
                            String reportEndpoint = (String) call.argument("reportEndpoint");
                            if (reportEndpoint == null) {
                                reportEndpoint = "";
                            }
                            // A null endpoint becomes empty and so fails this prefix check,
                            // leaving the stored preferences unchanged.
                            if (!StringsKt.startsWith(endpoint, "http://127.0.0.1:", false)
                                    || !StringsKt.startsWith(reportEndpoint, "http://127.0.0.1:", false)) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // commit writes synchronously on this thread, so both endpoints are
                            // stored before success is posted.
                            context.getSharedPreferences("resq_chat_test", Context.MODE_PRIVATE).edit().putString("endpoint", endpoint).putString("report_endpoint", reportEndpoint).commit();
                            result = null;
                            break;
                        }
                        case "chatReport": {
                            String code = (String) call.argument("code");
                            String body = (String) call.argument("body");
                            // A null code or body is sent as an empty string, as in chatSend.
                            result = ChatRelay.sendRelayedMessage(context, office, code != null ? code : "", body != null ? body : "");
                            break;
                        }
                        case "chatSend": {
                            String code = (String) call.argument("code");
                            String body = (String) call.argument("body");
                            result = ChatRelay.sendDraft(context, office, code != null ? code : "", body != null ? body : "");
                            break;
                        }
                        case "chatState": {
                            result = ChatRelay.buildConversationState(context, office);
                            break;
                        }
                        default: {
                            throw new IllegalArgumentException();
                        }
                    }
                    // The result is cast to Serializable; the null from the draft and endpoint
                    // actions passes the cast, while a non-Serializable result throws and is
                    // reported as a failure.
                    handler.post(new Task(10, callback, (Serializable) result));
                } catch (Exception e) {
                    handler.post(new Runner(4, callback));
                }
                break;
            }
            case 6: {
                Holder holder = (Holder) first;
                Request request = (Request) second;
                Completion callback = (Completion) third;
                try {
                    // onSuccess runs only after the request applies without throwing; a
                    // RuntimeException from onSuccess itself is also caught and passed to
                    // onFailure.
                    holder.engine.applyRequest(request);
                    callback.onSuccess(null);
                } catch (RuntimeException t) {
                    callback.onFailure(t);
                }
                break;
            }
            case 7: {
                AltHolder holder = (AltHolder) first;
                Request request = (Request) second;
                Completion callback = (Completion) third;
                try {
                    // Same contract as id 6, but routed through holder.delegate.
                    holder.delegate.handleRequest(request);
                    callback.onSuccess(null);
                } catch (RuntimeException t) {
                    callback.onFailure(t);
                }
                break;
            }

            case 9: {
                EmojiCompatInitializer initializer = (EmojiCompatInitializer) first;
                LoadCallback loadCallback = (LoadCallback) second;
                ThreadPoolExecutor executorService = (ThreadPoolExecutor) third;
                try {
                    // A missing provider is turned into an exception, so it takes the same failure
                    // path as any load error.
                    ProviderConfig providerInfo = EmojiProvider.findProvider(initializer.context);
                    if (providerInfo == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontHolder fontHolder = (FontHolder) providerInfo.loader;
                    // The executor is stored under the holder's lock before load is called.
                    synchronized (fontHolder.lock) {
                        fontHolder.executor = executorService;
                    }
                    providerInfo.loader.load(new ExecutorLoadCallback(loadCallback, executorService));
                } catch(Throwable t) {
                    // On any failure the callback is told, and the executor passed in is shut down
                    // here.
                    loadCallback.onLoadFailed(t);
                    executorService.shutdown();
                }
                break;
            }
            case 10: {
                Activity activity = ((PhotoSelectionState) first).activity;
                Uri uri = (Uri) second;
                MethodResult callback = (MethodResult) third;
                try {
                    // openInputStream may return null, which is treated here as bad input.
                    InputStream raw = activity.getContentResolver().openInputStream(uri);
                    if (raw == null) {
                        throw new IllegalArgumentException();
                    }
                    byte[] bytes;
                    try {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = raw.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            // The size is checked before writing, so the buffer never exceeds
                            // 20971520 bytes (20 × 1024 × 1024); a larger stream fails the whole
                            // task.
                            if (output.size() + read > 20971520) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            output.write(buffer, 0, read);
                        }
                        bytes = output.toByteArray();
                    } catch (Throwable th) {
                        // On a read error the stream is closed through CloseableKt.closeFinally
                        // with the original error, and that error is rethrown to the outer catch.
                        CloseableKt.closeFinally(raw, th);
                        throw th;
                    }
                    // On success the stream is closed here.
                    raw.close();

                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // A bounds-only pass reads the size without allocating pixels; data that
                    // cannot be decoded leaves outWidth or outHeight at or below zero and goes to
                    // the else branch.
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                    if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                        int sampleSize = 1;
                        // Doubles the sample size until the longest edge divided by it is at most
                        // 1600: for a 4000 × 3000 image the edge goes 4000, 2000, 1000, ending
                        // with sampleSize 4.
                        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > 1600) {
                            sampleSize *= 2;
                        }
                        int length = bytes.length;
                        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                        decodeOptions.inSampleSize = sampleSize;
                        Bitmap loaded = BitmapFactory.decodeByteArray(bytes, 0, length, decodeOptions);
                        if (loaded == null) {
                            throw new IllegalArgumentException();
                        }

                        // Orientation defaults to normal; any error while reading EXIF data is
                        // ignored and keeps that default.
                        int orientation = ExifInterface.ORIENTATION_NORMAL;
                        try {
                            ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(bytes));
                            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        } catch (Exception e) {

                        }

                        Matrix matrix = new Matrix();
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90: matrix.setRotate(90f); break;
                            case ExifInterface.ORIENTATION_ROTATE_180: matrix.setRotate(180f); break;
                            case ExifInterface.ORIENTATION_ROTATE_270: matrix.setRotate(270f); break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.setScale(-1f, 1f); break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.setScale(1f, -1f); break;
                            // Transpose and transverse combine a rotation with a horizontal mirror
                            // applied after it.
                            case ExifInterface.ORIENTATION_TRANSPOSE: matrix.setRotate(90f); matrix.postScale(-1f, 1f); break;
                            case ExifInterface.ORIENTATION_TRANSVERSE: matrix.setRotate(270f); matrix.postScale(-1f, 1f); break;
                        }

                        // For normal or unlisted orientations the matrix stays identity, and no
                        // copy is made.
                        if (!matrix.isIdentity()) {
                            Bitmap oriented = Bitmap.createBitmap(loaded, 0, 0, loaded.getWidth(), loaded.getHeight(), matrix, true);
                            // createBitmap can return the same bitmap, so the source is recycled
                            // only when a new one was made.
                            if (oriented != loaded) {
                                loaded.recycle();
                            }
                            loaded = oriented;
                        }
                        int targetSize = 1280;
                        int largestEdge = Math.max(loaded.getWidth(), loaded.getHeight());
                        // The scale caps the longest edge at 1280 and never enlarges: a 1500-pixel
                        // edge gives 1280/1500 ≈ 0.853, while a 1000-pixel edge gives 1.0 and
                        // skips resizing.
                        double scale = Math.min(1.0, (double) targetSize / largestEdge);
                        if (scale < 1.0) {
                            int scaledWidth = (int) (loaded.getWidth() * scale);
                            // Truncation can reach 0 for very thin images, so each side is clamped
                            // to at least 1 pixel.
                            if (scaledWidth < 1) {
                                scaledWidth = 1;
                            }

                            int scaledHeight = (int) (loaded.getHeight() * scale);
                            if (scaledHeight < 1) {
                                scaledHeight = 1;
                            }

                            Bitmap resized = Bitmap.createScaledBitmap(loaded, scaledWidth, scaledHeight, true);
                            loaded.recycle();
                            loaded = resized;
                        }

                        ByteArrayOutputStream encodedOutput = new ByteArrayOutputStream();
                        int quality = 80;
                        // Tries JPEG qualities 80, 70, 60, 50, 40 and 30, stopping at the first
                        // encoding of at most 500000 bytes; after the try at 30 the quality drops
                        // to 20 and the loop ends.
                        do {
                            encodedOutput.reset();
                            loaded.compress(Bitmap.CompressFormat.JPEG, quality, encodedOutput);
                            quality -= 10;
                        } while (encodedOutput.size() > 500000 && quality >= 30);

                        loaded.recycle();
                        // If even quality 30 is too large, the task fails instead of returning the
                        // oversized image.
                        if (encodedOutput.size() > 500000) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // Success and failure both reach the callback on the UI thread; only
                        // Exception is caught, so Errors thrown in this case are not reported
                        // through the callback.
                        activity.runOnUiThread(new Task(29, callback, encodedOutput));
                    } else {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new Runner(22, callback));
                }
                break;
            }
            case 12: {
                AppUpdater updater = (AppUpdater) first;
                JSONObject release = (JSONObject) second;
                MethodResult callback = (MethodResult) third;
                try {
                    // The package is verified again right before Android's installer gets it; the
                    // installer's answer, with the confirmation screen it needs, comes back to the
                    // activity.
                    updater.verifyDownload(updater.apkFile, release);
                    PackageInstaller installer = updater.appContext.getPackageManager().getPackageInstaller();
                    PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                    params.setAppPackageName(updater.appContext.getPackageName());
                    params.setSize(updater.apkFile.length());
                    int sessionId = installer.createSession(params);
                    try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                        try (OutputStream output = session.openWrite("update.apk", 0L, updater.apkFile.length()); FileInputStream input = new FileInputStream(updater.apkFile)) {
                            ByteStreamsKt.copyTo(input, output, 65536);
                            session.fsync(output);
                        }
                        session.commit(PendingIntent.getActivity(updater.activity, sessionId, new Intent(updater.activity, updater.activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
                    }
                    updater.state = "ready";
                    updater.message = "Confirm the update in Android to finish installing.";
                } catch (Exception e) {
                    updater.handleError(e);
                }
                updater.activity.runOnUiThread(new Task(10, callback, updater.getStatusMap()));
                break;
            }
            default: {
                JsonFileWriter writer = (JsonFileWriter) first;
                JSONObject object = (JSONObject) second;
                MethodResult callback = (MethodResult) third;
                try {
                    // Writes to the writer's own file; completion is posted only while the writer
                    // is still open.
                    writer.writeJson(writer.file, object);
                    if (!writer.closed) {
                        writer.activity.runOnUiThread(new WriterResultTask(writer, callback, 1));
                    }
                } catch (Exception e) {
                    // Remove the partly written file unless the writer was closed meanwhile.
                    if (!writer.closed) {
                        writer.file.delete();
                    }
                    // The error is reported through the writer whether or not it was closed; only
                    // the UI callback depends on that flag.
                    writer.reportError(e);
                    if (!writer.closed) {
                        writer.activity.runOnUiThread(new WriterResultTask(writer, callback, 2));
                    }
                }
                break;
            }
        }
    }

    /**
     * Selects the branch in run and is fixed at construction.
     */
    public final int id;
    /**
     * The three slots are untyped, and their meaning depends entirely on id.
     */
    public final Object first;
    public final Object second;
    public final Object third;
}
