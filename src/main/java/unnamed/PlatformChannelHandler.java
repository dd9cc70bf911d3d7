/*
 * Routes method-channel calls from the host activity to feature managers: photo picking,
 * permissions, network status, app updates, notification settings, SMS reports, hazard and alert
 * monitoring, chat and SMS compose. The same class also adapts many callback interfaces, and the
 * int variant fixed at construction decides which delegate type each callback casts to and
 * forwards to. onMethodCall tries its stages in a fixed order. Each stage returns once it has
 * answered the result and otherwise falls through to the next, ending in notImplemented. The
 * camera and scanner callbacks keep settled frames in a three-slot ring buffer, throttle barcode
 * analysis, and hang success, failure and completion listeners on scanner tasks so frames get
 * closed. State is shared through the delegates, such as the pendingResult-style fields that allow
 * only one open prompt per feature.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;
import com.resqph.resq_citizen.MainActivity;

import io.flutter.view.TextureRegistry.SurfaceProducer;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every interface method casts delegate to the type its variant expects. A mismatched variant and
 * delegate pairing only fails with a ClassCastException when the callback fires, not at
 * construction.
 */
public final class PlatformChannelHandler implements ChannelCallHandler, AsyncTransform, MessageReply, ImageAvailableListener, VoidTransform, CompleterResolver, SuccessListener, CompleteListener, FailureListener, ResultCallback, ZoomSuggestionOptions.ZoomCallback {
    /**
     * Selects the branch inside each multi-purpose callback. Values read in this code include 0,
     * 1, 3, 4, 5, 6, 7, 13, 14 and 15; any other value takes each method's default branch.
     */
    public final int variant;
    /**
     * Target of every forwarded callback. Its runtime type must match what the invoked method
     * casts it to for the current variant.
     */
    public final Object delegate;

    /**
     * The session argument is not stored. Only the surface producer is kept, and
     * onResult(TaskOwner) later casts delegate back to SurfaceProducer.
     */
    public PlatformChannelHandler(ScannerSession session, SurfaceProducer surfaceProducer) {
        this.variant = 14;
        this.delegate = surfaceProducer;
    }

    /**
     * General form used for all other variants, e.g. variant 15 wrapping a ScanSuccessHandler and
     * variant 1 wrapping a CameraRegistry.
     */
    public PlatformChannelHandler(int variant, Object delegate) {
        this.variant = variant;
        this.delegate = delegate;
    }

    @Override
    public void onMethodCall(ChannelMethodCall methodCall, MethodResult methodResult) {
        // The delegate must be the MainActivity. Each feature manager is taken from one of its
        // lazy holders via getValue only when the dispatch reaches that stage.
        MainActivity mainActivity = (MainActivity) this.delegate;
        if (methodCall.method.equals("selectReportPhoto")) {
            PhotoSelectionState photoSelectionState = (PhotoSelectionState) mainActivity.photoSelection.getValue();
            // Only one picker can be open at a time. A second call fails with PHOTO_BUSY instead
            // of overwriting the stored result, which would leave the first caller unanswered.
            if (photoSelectionState.pendingResult != null) {
                methodResult.error("PHOTO_BUSY", "A photo selection is already open.", null);
                return;
            }
            // The slot is claimed before the launch, and the catch below releases it again, so a
            // launch that throws never blocks later picker calls.
            photoSelectionState.pendingResult = methodResult;
            try {
                Activity activity = photoSelectionState.activity;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.setType("image/*");
                intent.addCategory("android.intent.category.OPENABLE");
                activity.startActivityForResult(intent, 9261);
                return;
            } catch (Exception e) {
                photoSelectionState.pendingResult = null;
                methodResult.error("PHOTO", "Photo picker unavailable.", null);
                return;
            }
        }
        PermissionManager permissionManager = (PermissionManager) mainActivity.permissionScreen.getValue();
        Activity permissionActivity = permissionManager.activity;
        String method = methodCall.method;
        // The switch matches on String.hashCode and the equals check confirms the name, because
        // different strings can share a hash. A hash hit whose name differs breaks out to the
        // update stage.
        switch (method.hashCode()) {
            case -1744482105:
                if (method.equals("permissionsSettings")) {
                    try {
                        // kind "location_service" opens the system location settings. Any other
                        // kind, including a missing one, opens this app's details page, built from
                        // the package name as a package: URI.
                        Intent settingsIntent = Intrinsics.areEqual(methodCall.argument("kind"), "location_service") ? new Intent("android.settings.LOCATION_SOURCE_SETTINGS") : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + permissionActivity.getPackageName()));
                        permissionActivity.startActivity(settingsIntent);
                        methodResult.success(null);
                        return;
                    } catch (Exception e) {
                        methodResult.error("SETTINGS", "Open Android Settings, Apps, ResQ, Permissions.", null);
                        return;
                    }
                }
                break;
            case -947438656:
                if (method.equals("networkStatus")) {
                    ConnectivityManager connectivityManager = permissionActivity.getSystemService(ConnectivityManager.class);
                    // The result is false when there is no capability object, which covers having
                    // no active network, and otherwise depends on a single capability check.
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    methodResult.success(Boolean.valueOf(networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)));
                    return;
                }
                break;
            case -946521749:
                if (method.equals("permissionsRequest")) {
                    String kind = (String) methodCall.argument("kind");
                    // The kind is looked up in a fixed map of permission groups. An unknown or
                    // missing kind yields null and is refused with an error instead of prompting.
                    String[] permissions = (String[]) PermissionManager.getPermissionGroups().get(kind);
                    if (permissions == null) {
                        methodResult.error("PERMISSION", "This permission is managed in Android settings.", null);
                        return;
                    }
                    // Only one permission prompt may be open. The stored listener must be answered
                    // and cleared before another request is accepted.
                    if (permissionManager.listener != null) {
                        methodResult.error("BUSY", "Finish the current permission prompt first.", null);
                        return;
                    }
                    int length = permissions.length;
                    int i = 0;
                    // Scans the group until it finds the first permission not granted. Example:
                    // for a two-entry group with both granted, i reaches 2, the loop ends, and the
                    // current statuses are returned without any prompt.
                    while (i < length) {
                        if (permissionManager.activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                            i++;
                        } else {
                            permissionManager.listener = methodResult;
                            // Before prompting, every permission of the group is written as true
                            // in preferences, not just the missing one. apply() writes the change
                            // asynchronously.
                            SharedPreferences.Editor editor = permissionManager.prefs.edit();
                            for (String permission : permissions) {
                                editor.putBoolean(permission, true);
                            }
                            editor.apply();
                            // The whole group is requested under code 7310, and the stored
                            // listener carries the answer for this call.
                            permissionActivity.requestPermissions(permissions, 7310);
                            return;
                        }
                    }
                    methodResult.success(permissionManager.getPermissionStatuses());
                    return;
                }
                break;
            case 427113878:
                if (method.equals("permissionsStatus")) {
                    methodResult.success(permissionManager.getPermissionStatuses());
                    return;
                }
                break;
        }
        AppUpdater appUpdater = (AppUpdater) mainActivity.networkLoader.getValue();
        String updateMethod = methodCall.method;
        switch (updateMethod) {
            case "updateCancel":
                // Cancel only acts while downloading. It sets dirty and disconnects the live
                // connection to interrupt the transfer. In every state the current status map is
                // returned.
                if (Intrinsics.areEqual(appUpdater.state, "downloading")) {
                    appUpdater.dirty = true;
                    HttpURLConnection httpURLConnection = appUpdater.connection;
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                methodResult.success(appUpdater.getStatusMap());
                return;
            case "updateCheck":
                // Milliseconds since the stored last_checked time. A missing key reads as 0, so
                // the difference is the whole current epoch time, far past the one-hour window.
                long sinceLastCheck = System.currentTimeMillis() - appUpdater.preferences.getLong("last_checked", 0L);
                if (!appUpdater.isInProgress()) {
                    if (Intrinsics.areEqual(methodCall.argument("automatic"), Boolean.TRUE)) {
                        // Automatic checks are skipped within one hour (3,600,000 ms) of the last
                        // check unless the last state was error. Example: a check 20 minutes ago
                        // gives 1,200,000, which is in range, so only the status is returned. A
                        // negative difference, from a clock set backwards, does not skip.
                        if (0 <= sinceLastCheck && sinceLastCheck < 3600000L && !Intrinsics.areEqual(appUpdater.state, "error")) {
                            methodResult.success(appUpdater.getStatusMap());
                            return;
                        }
                    }
                    // State and message are set on the calling thread before the task is queued,
                    // so a status call made right away already sees checking. UpdateCheckTask
                    // receives methodResult and answers it.
                    appUpdater.state = "checking";
                    appUpdater.message = "Checking for a signed release…";
                    appUpdater.executor.execute(new UpdateCheckTask(appUpdater, methodResult, 0));
                    return;
                }
                // While another update operation is running, no second check is started; the
                // caller just gets the current status.
                methodResult.success(appUpdater.getStatusMap());
                return;
            case "updateRemindLater":
                SharedPreferences.Editor editor = appUpdater.preferences.edit();
                JSONObject deferredRelease = appUpdater.release;
                // Remembers the offered release's build, or 0 when none is known, and a reminder
                // time 24 hours (86,400,000 ms) from now.
                editor.putLong("deferred_build", deferredRelease != null ? deferredRelease.optLong("build") : 0L).putLong("remind_after", System.currentTimeMillis() + 86400000L).apply();
                methodResult.success(appUpdater.getStatusMap());
                return;
            case "updateStatus":
                methodResult.success(appUpdater.getStatusMap());
                return;
            case "updateDownload":
                JSONObject downloadRelease = appUpdater.release;
                // A download starts only with a known release, no running operation, a compatible
                // installation and a state other than ready. In any other case the status is
                // returned unchanged.
                if (downloadRelease != null && !appUpdater.isInProgress() && appUpdater.isInstallationCompatible() && !Intrinsics.areEqual(appUpdater.state, "ready")) {
                    appUpdater.state = "downloading";
                    appUpdater.message = "Downloading securely. You can pause and resume.";
                    // Progress starts from the size of the partial file already on disk. dirty is
                    // cleared so that an earlier cancel does not mark this new run.
                    appUpdater.downloadedBytes = appUpdater.partFile.length();
                    appUpdater.dirty = false;
                    // Choosing to download drops any pending reminder and deferred build.
                    appUpdater.preferences.edit().remove("remind_after").remove("deferred_build").apply();
                    appUpdater.executor.execute(new BackgroundTask(5, appUpdater, downloadRelease));
                    // The call is answered right away with the downloading status, not when the
                    // background task ends.
                    methodResult.success(appUpdater.getStatusMap());
                    return;
                }
                methodResult.success(appUpdater.getStatusMap());
                return;
            case "updateInstall":
                JSONObject installRelease = appUpdater.release;
                // Install also needs the downloaded APK file to exist. Verification runs on the
                // updater's executor, and that task (variant 12) answers methodResult.
                if (installRelease != null && appUpdater.apkFile.isFile() && !appUpdater.isInProgress() && appUpdater.isInstallationCompatible()) {
                    appUpdater.state = "verifying";
                    appUpdater.message = "Verifying downloaded update…";
                    appUpdater.executor.execute(new SwitchRunnable(appUpdater, installRelease, methodResult, 12));
                    return;
                }
                methodResult.success(appUpdater.getStatusMap());
                return;
            case "updateTestEndpoint":
                // Only integration builds accept a test endpoint; every other build reports
                // notImplemented.
                if (!appUpdater.isIntegrationBuild) {
                    methodResult.notImplemented();
                    return;
                }
                if (appUpdater.isInProgress()) {
                    methodResult.error("BUSY", "Wait for the test operation to finish.", null);
                    return;
                }
                String endpoint = (String) methodCall.argument("endpoint");
                if (endpoint == null) {
                    endpoint = "";
                }
                Uri endpointUri = Uri.parse(endpoint);
                if (Intrinsics.areEqual(endpointUri.getScheme(), "http") && Intrinsics.areEqual(endpointUri.getHost(), "127.0.0.1") && endpointUri.getPort() >= 1024) {
                    // commit() writes synchronously after clear(), which wipes every update
                    // preference, including last_checked and reminders. The release, files and
                    // byte count are then reset so no state from the old endpoint is kept.
                    appUpdater.preferences.edit().clear().putString("test_endpoint", endpoint).commit();
                    appUpdater.release = null;
                    appUpdater.apkFile.delete();
                    appUpdater.partFile.delete();
                    appUpdater.downloadedBytes = 0L;
                    appUpdater.state = "idle";
                    methodResult.success(appUpdater.getStatusMap());
                    return;
                }
                methodResult.error("TEST", "Use loopback test endpoint.", null);
                return;
        }
        if (methodCall.method.equals("notificationSettings")) {
            try {
                // On API 26 and newer this opens the app's notification settings page; older
                // releases fall back to the app details page.
                Intent notificationIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()) : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName()));
                mainActivity.startActivity(notificationIntent);
                methodResult.success(null);
                return;
            } catch (Exception e) {
                methodResult.error("SETTINGS", "Open Android Settings, Apps, ResQ, Notifications.", null);
                return;
            }
        }
        SmsReportHandler smsReportHandler = (SmsReportHandler) mainActivity.pendingRequest.getValue();
        Activity smsActivity = smsReportHandler.activity;
        String smsMethod = methodCall.method;
        // The remaining stages nest case-sensitive prefix checks in the order reportSms, hazards,
        // alerts, chat. A name matching none of them reaches integrationIdentity, compose or
        // notImplemented.
        if (!StringsKt.startsWith(smsMethod, "reportSms", false)) {
            HazardAlertsState hazardAlertsState = (HazardAlertsState) mainActivity.hazardAlerts.getValue();
            Activity hazardActivity = hazardAlertsState.activity;
            String hazardMethod = methodCall.method;
            if (!StringsKt.startsWith(hazardMethod, "hazards", false)) {
                AlertMonitorService alertMonitorService = (AlertMonitorService) mainActivity.alertMonitor.getValue();
                Activity alertActivity = alertMonitorService.activity;
                String alertMethod = methodCall.method;
                if (!StringsKt.startsWith(alertMethod, "alerts", false)) {
                    ChatController chatController = (ChatController) mainActivity.auxiliaryViewModel.getValue();
                    if (!StringsKt.startsWith(methodCall.method, "chat", false)) {
                        if (methodCall.method.equals("integrationIdentity")) {
                            boolean isIntegration = false;
                            // Reports true only when the build is debuggable and the package name
                            // ends with ".integration"; either condition alone gives false.
                            if ((mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                isIntegration = mainActivity.getPackageName().endsWith(".integration");
                            }
                            methodResult.success(Boolean.valueOf(isIntegration));
                            return;
                        }
                        if (!methodCall.method.equals("compose")) {
                            methodResult.notImplemented();
                            return;
                        }
                        // Missing number or body arguments become empty strings, which then fail
                        // validation instead of throwing.
                        String number = (String) methodCall.argument("number");
                        if (number == null) {
                            number = "";
                        }
                        String rawBody = (String) methodCall.argument("body");
                        String body = rawBody == null ? "" : rawBody;
                        // The number must be +639 followed by exactly nine digits, 13 characters
                        // in all; a local form starting with 0 fails. The body must start with
                        // RESQ1| or RESQ2| and be at most 6000 characters long.
                        Pattern pattern = Pattern.compile("^\\+639[0-9]{9}$");
                        boolean isValid = pattern.matcher(number).matches() && (StringsKt.startsWith(body, "RESQ1|", false) || StringsKt.startsWith(body, "RESQ2|", false)) && body.length() <= 6000;
                        if (!isValid) {
                            methodResult.error("INVALID", "Invalid recipient or emergency message.", null);
                            return;
                        }
                        try {
                            // SENDTO with an smsto: URI only opens a messaging app with the text
                            // filled in; nothing is sent here. The number is URI-encoded so the
                            // leading + survives.
                            Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + Uri.encode(number))).putExtra("sms_body", body);
                            mainActivity.startActivity(smsIntent);
                            methodResult.success(null);
                            return;
                        } catch (ActivityNotFoundException e) {
                            methodResult.error("NO_SMS_APP", "No SMS application is installed.", null);
                            return;
                        }
                    }
                    // Every chat call goes to the chat controller's executor. The queued
                    // SwitchRunnable (variant 4) carries both the call and the result and answers
                    // off the calling thread.
                    chatController.executor.execute(new SwitchRunnable(methodCall, chatController, methodResult, 4));
                    return;
                }
                // Any exception in this block becomes the generic ALERTS error, including cast or
                // null failures from missing arguments and the deliberate IllegalStateException
                // checks.
                try {
                    switch (alertMethod) {
                        case "alertsAcknowledge":
                            Object id = methodCall.argument("id");
                            // id and revision are cast to Number and unboxed. A missing argument
                            // throws here and is reported as the ALERTS error.
                            long idValue = ((Number) id).longValue();
                            Object revision = methodCall.argument("revision");
                            CitizenAlerts.acknowledgeAlert(alertActivity, idValue, ((Number) revision).longValue());
                            methodResult.success(null);
                            return;
                        case "alertsConfigure":
                            String code = (String) methodCall.argument("code");
                            if (code == null) {
                                code = "";
                            }
                            Object office = methodCall.argument("office");
                            long officeId = ((Number) office).longValue();
                            String name = (String) methodCall.argument("name");
                            CitizenAlerts.storeSubscription(alertActivity, code, officeId, name != null ? name : "");
                            methodResult.success(null);
                            return;
                        case "alertsEnable":
                            // With notification permission already granted, monitoring starts and
                            // true is returned. Otherwise one request at a time is made under code
                            // 701, and pendingResult holds the caller until it is answered.
                            if (CitizenAlerts.hasNotificationPermission(alertActivity)) {
                                CitizenAlerts.startMonitoring(alertActivity);
                                methodResult.success(Boolean.TRUE);
                                return;
                            } else if (alertMonitorService.pendingResult != null) {
                                methodResult.error("BUSY", "Notification permission is already open", null);
                                return;
                            } else {
                                alertMonitorService.pendingResult = methodResult;
                                alertActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 701);
                                return;
                            }
                        case "alertsDisable":
                            CitizenAlerts.stopMonitoring(alertActivity);
                            methodResult.success(null);
                            return;
                        case "alertsFixtureCheck":
                            // The fixture runs only on integration builds, using the same flag and
                            // package test as integrationIdentity; elsewhere the thrown exception
                            // surfaces as the ALERTS error.
                            if ((alertActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 || !alertActivity.getPackageName().endsWith(".integration")) {
                                throw new IllegalStateException("Check failed.");
                            }
                            // A fixed sequence follows, each step checked by pending count: enrol
                            // office 90001 and enable, sync one advisory and expect 1; acknowledge
                            // revision 1 and expect 0; raise the revision to 2 and expect 1; enrol
                            // a different office and expect 0.
                            CitizenAlerts.storeSubscription(alertMonitorService.activity, "TEST01", 90001L, "SYNTHETIC ALERTS ONLY");
                            alertActivity.getSharedPreferences("resq_alerts", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
                            // The advisory object stays referenced inside payload, so the later
                            // put("revision", 2) changes what the third sync sends without
                            // rebuilding the payload.
                            JSONObject advisory = new JSONObject().put("id", 90001).put("revision", 1).put("title", "SYNTHETIC ONLY").put("body", "Synthetic validation. No public broadcast or notification.").put("severity", "urgent").put("office_name", "Synthetic region").put("expires_at", "2099-01-01 00:00:00");
                            JSONObject payload = new JSONObject().put("office_id", 90001).put("server_time", "2026-11-03T00:00:00+00:00").put("advisories", new JSONArray().put(advisory));
                            CitizenAlerts.syncAlerts(alertActivity, "TEST01", payload, false);
                            // The status map's "pending" entry is expected to be a JSON array
                            // string, and its length is the number of pending advisories.
                            Object pendingAfterSync = CitizenAlerts.getMonitorStatus(alertActivity).get("pending");
                            if (new JSONArray((String) pendingAfterSync).length() != 1) {
                                throw new IllegalStateException("Check failed.");
                            }
                            CitizenAlerts.acknowledgeAlert(alertMonitorService.activity, 90001L, 1L);
                            // Syncing the same payload again after acknowledgement checks that an
                            // acknowledged id and revision pair no longer counts as pending.
                            CitizenAlerts.syncAlerts(alertActivity, "TEST01", payload, false);
                            Object pendingAfterAcknowledge = CitizenAlerts.getMonitorStatus(alertActivity).get("pending");
                            if (new JSONArray((String) pendingAfterAcknowledge).length() != 0) {
                                throw new IllegalStateException("Check failed.");
                            }
                            advisory.put("revision", 2);
                            CitizenAlerts.syncAlerts(alertActivity, "TEST01", payload, false);
                            Object pendingAfterRevision = CitizenAlerts.getMonitorStatus(alertActivity).get("pending");
                            if (new JSONArray((String) pendingAfterRevision).length() != 1) {
                                throw new IllegalStateException("Check failed.");
                            }
                            // The enrolment now names office 90002 while the payload still names
                            // 90001, and that sync is expected to leave nothing pending.
                            CitizenAlerts.storeSubscription(alertMonitorService.activity, "TEST02", 90002L, "SYNTHETIC OTHER OFFICE");
                            CitizenAlerts.syncAlerts(alertActivity, "TEST01", payload, false);
                            Object pendingOtherOffice = CitizenAlerts.getMonitorStatus(alertActivity).get("pending");
                            if (new JSONArray((String) pendingOtherOffice).length() != 0) {
                                throw new IllegalStateException("Check failed.");
                            }
                            // Monitoring is stopped at the end so the fixture leaves no monitor
                            // running.
                            CitizenAlerts.stopMonitoring(alertActivity);
                            methodResult.success(Boolean.TRUE);
                            return;
                        case "alertsStatus":
                            methodResult.success(CitizenAlerts.getMonitorStatus(alertActivity));
                            return;
                        case "alertsTestEndpoint":
                            if ((alertActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 || !alertActivity.getPackageName().endsWith(".integration")) {
                                throw new IllegalStateException("Check failed.");
                            }
                            String alertEndpoint = (String) methodCall.argument("endpoint");
                            if (alertEndpoint == null) {
                                alertEndpoint = "";
                            }
                            if (!StringsKt.startsWith(alertEndpoint, "http://127.0.0.1:", false)) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            alertActivity.getSharedPreferences("resq_alerts", Context.MODE_PRIVATE).edit().putString("test_endpoint", alertEndpoint).commit();
                            methodResult.success(null);
                            return;
                        default:
                            methodResult.notImplemented();
                            return;
                    }
                } catch (Exception e) {
                    methodResult.error("ALERTS", "Unable to update emergency alert monitoring. Check your office connection and notification settings.", null);
                    return;
                }
            }
            try {
                switch (hazardMethod) {
                    case "hazardsConfigure":
                        Number office = (Number) methodCall.argument("office");
                        // Missing office and fetched_at default to 0, and missing strings default
                        // to empty, so the catalogue is always saved with non-null values.
                        long officeId = (office != null ? office : 0L).longValue();
                        String code = (String) methodCall.argument("code");
                        if (code == null) {
                            code = "";
                        }
                        String name = (String) methodCall.argument("name");
                        if (name == null) {
                            name = "";
                        }
                        String raw = (String) methodCall.argument("raw");
                        if (raw == null) {
                            raw = "";
                        }
                        Number fetchedAt = (Number) methodCall.argument("fetched_at");
                        HazardCatalogue.saveCatalogue(hazardActivity, officeId, code, name, raw, (fetchedAt != null ? fetchedAt : 0L).longValue());
                        methodResult.success(null);
                        break;
                    case "hazardsStart":
                        // On API 33 and newer without notification permission, the permission is
                        // requested under code 506 and the caller waits in pendingResult. A second
                        // request while one is pending throws, which gives the HAZARDS error.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && hazardActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            if (hazardAlertsState.pendingResult != null) {
                                throw new IllegalStateException("Check failed.");
                            }
                            hazardAlertsState.pendingResult = methodResult;
                            hazardActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 506);
                            break;
                        } else {
                            HazardCatalogue.startMonitoring(hazardActivity);
                            methodResult.success(null);
                            break;
                        }
                    case "hazardsStatus":
                        methodResult.success(HazardCatalogue.getStatus(hazardActivity));
                        break;
                    case "hazardsStop":
                        HazardCatalogue.stopMonitoring(hazardActivity);
                        methodResult.success(null);
                        break;
                    default:
                        methodResult.notImplemented();
                        break;
                }
                // Each case answers and then breaks, so this one return ends every hazards path.
                return;
            } catch (Exception e) {
                methodResult.error("HAZARDS", "Check location and notification permissions, then refresh the hazard catalogue.", null);
                return;
            }
        }
        String requestMethod = methodCall.method;
        // Only reportSmsPrepare needs phone state and only reportSmsSend needs SEND_SMS. Every
        // other reportSms call gets null and goes straight to the handler.
        String permission = Intrinsics.areEqual(requestMethod, "reportSmsPrepare") ? "android.permission.READ_PHONE_STATE" : Intrinsics.areEqual(requestMethod, "reportSmsSend") ? "android.permission.SEND_SMS" : null;
        // With the permission granted or none needed, the call is handled at once. Otherwise one
        // request at a time is made under code 507, with the call and result kept together as a
        // pair until the answer comes.
        if (permission == null || smsActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            smsReportHandler.handleCall(methodCall, methodResult);
        } else if (smsReportHandler.pendingSim != null) {
            methodResult.error("BUSY", "A permission request is already open.", null);
        } else {
            smsReportHandler.pendingSim = new Pair(methodCall, methodResult);
            smsActivity.requestPermissions(new String[]{permission}, 507);
        }
    }

    @Override
    public void onResult(TaskOwner taskOwner) {
        // The callback is registered before the size is set and the surface is read. The surface
        // takes the requested resolution, and each request gets its own single-thread executor,
        // whose thread ends when idle: none lingers once the surface is released, and a repeated
        // cleanup still runs, on a new one.
        SurfaceProducer surfaceProducer = (SurfaceProducer) this.delegate;
        surfaceProducer.setCallback(new SurfaceProducerCallback(28, taskOwner));
        Size size = taskOwner.resolution;
        surfaceProducer.setSize(size.getWidth(), size.getHeight());
        Surface surface = surfaceProducer.getSurface();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        taskOwner.provideSurface(surface, executor, new SurfaceReleaseConsumer(1, surface));
    }

    @Override
    public ResultFuture apply(Object input) {
        // The delegate must be an IndexedFunction whose output is a ResultFuture; the cast fails
        // otherwise.
        return (ResultFuture) ((IndexedFunction) this.delegate).invoke(input);
    }

    @Override
    public Object applyVoid(Object input) {
        // The delegate's result is cast to Void, so it is expected to return null.
        return (Void) ((VoidFunction) this.delegate).invoke(input);
    }

    @Override
    public void onImageAvailable(ImageReaderHandle imageReader) {
        try {
            switch (this.variant) {
                // Variant 13 counts the new image under the reader's lock before dispatching, so
                // the dispatcher sees it included in the pending count.
                case 13: {
                    ImageQueueReader queueReader = (ImageQueueReader) this.delegate;
                    synchronized (queueReader.lock) {
                        queueReader.pendingImageCount++;
                    }
                    queueReader.dispatchImages(imageReader);
                    return;
                }
                default: {
                    ZslImageSource imageSource = (ZslImageSource) this.delegate;
                    try {
                        // Takes the newest frame from the reader; a null result means nothing new
                        // arrived and the call does nothing.
                        ImageData image = imageReader.acquireLatestImage();
                        if (image != null) {
                            ImageRingBuffer ringBuffer = imageSource.ringBuffer;
                            FrameInfo info = image.getFrameInfo();
                            CaptureMetadata metadata = info instanceof CaptureResultInfo ? ((CaptureResultInfo) info).captureResult : null;
                            // Only frames with settled focus, exposure and white balance are kept.
                            if (metadata == null || (metadata.getAfState() != FocusState.LOCKED_FOCUSED && metadata.getAfState() != FocusState.PASSIVE_FOCUSED
                                    || (metadata.getAeState() != ExposureState.CONVERGED || metadata.getAwbState() != WhiteBalanceState.CONVERGED))) {
                                // Frames that are rejected are closed at once so their buffers go
                                // back to the reader.
                                image.close();
                            } else {
                                ImageData evicted = null;
                                synchronized (ringBuffer.lock) {
                                    // The ring holds at most three frames. When it is full, the
                                    // oldest is removed before the newest is pushed to the front;
                                    // a fourth frame therefore evicts the first, leaving three.
                                    if (ringBuffer.images.size() >= 3) {
                                        evicted = ringBuffer.removeOldest();
                                    }
                                    ringBuffer.images.addFirst(image);
                                }
                                // The evicted frame is closed outside the lock, and only when the
                                // buffer has a listener.
                                if (ringBuffer.listener != null && evicted != null) {
                                    evicted.close();
                                }
                            }
                        }
                    } catch (IllegalStateException e) {
                        // A failed acquire is logged at error level and the frame is lost; the
                        // exception is not rethrown.
                        if (CameraLog.isErrorLoggable()) {
                            Log.e("CXCP", "Failed to acquire latest image");
                        }
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any other throwable is rethrown as it is, checked ones included, without being
            // wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    public void processImage(AnalyzedFrame frame) {
        switch (this.variant) {
            case 7:
                ((PlatformChannelHandler) this.delegate).processImage(frame);
                return;
            default:
                FrameInfo frameInfo = frame.info;
                ScannerSession session = (ScannerSession) this.delegate;
                Image image = frame.source.getMediaImage();
                // A frame without a media image cannot be scanned; it is closed and skipped.
                if (image == null) {
                    frame.close();
                    return;
                }
                DetectionSpeed detectionSpeed = session.detectionSpeed;
                ScanCallbacks callbacks = session.callbacks;
                // At normal speed, frames are skipped until the delayed task clears the throttle flag.
                if (detectionSpeed == DetectionSpeed.NORMAL && session.isThrottled) {
                    frame.close();
                    return;
                }
                // At NORMAL speed, the first frame to get through sets the flag and posts a
                // ScanRunnable after detectionTimeoutMs. Frames arriving within that delay are
                // closed without analysis; other speeds never throttle.
                if (detectionSpeed == DetectionSpeed.NORMAL) {
                    session.isThrottled = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new ScanRunnable(18, session), session.detectionTimeoutMs);
                }
                // The holder and the closed flag are handed to every cleanup path so they all
                // share one closed state and can reach the processed bitmap.
                ValueHolder bitmapHolder = new ValueHolder();
                AtomicBoolean closed = new AtomicBoolean(false);
                InputImage inputImage;
                try {
                    // In bitmap mode the intermediate bitmap is recycled in finally, whether
                    // processing succeeds or not. The processed bitmap stays in the holder for
                    // later cleanup.
                    if (session.convertToBitmap) {
                        Bitmap bitmap = FrameBitmaps.toBitmap(frame);
                        try {
                            bitmapHolder.value = BitmapProcessor.process(bitmap);
                        } finally {
                            bitmap.recycle();
                        }
                        inputImage = InputImage.fromBitmap((Bitmap) bitmapHolder.value, frameInfo.getRotationDegrees());
                    } else {
                        inputImage = (InputImage) session.imageConverter.toInputImage(image, frameInfo.getRotationDegrees());
                    }
                } catch (Exception e) {
                    // A conversion failure closes the frame and reports the localized message,
                    // falling back to toString() when there is none.
                    ScannerSession.closeFrame(closed, bitmapHolder, frame);
                    String localizedMessage = e.getLocalizedMessage();
                    if (localizedMessage == null) {
                        localizedMessage = e.toString();
                    }
                    callbacks.onError(localizedMessage);
                    return;
                }
                BarcodeScanner barcodeScanner = session.scanner;
                // Without a scanner, the frame is only closed and no error is reported.
                if (barcodeScanner == null) {
                    ScannerSession.closeFrame(closed, bitmapHolder, frame);
                    return;
                }
                try {
                    // Success, failure and completion listeners all run on the main-thread
                    // executor. The frame stays open until these listeners act, and the completion
                    // listener closes it.
                    TaskImpl task = barcodeScanner.process(inputImage);
                    ScanSuccessHandler successHandler = new ScanSuccessHandler(session, frame, inputImage, closed, bitmapHolder);
                    // The success listener is a variant-15 wrapper that forwards the scan result
                    // to the ScanSuccessHandler.
                    PlatformChannelHandler successListener = new PlatformChannelHandler(15, successHandler);
                    MainThreadExecutor mainExecutor = TaskExecutorHolder.mainThread;
                    task.addSuccessListener(mainExecutor, successListener);
                    task.addFailureListener(mainExecutor, new ScanFailureHandler(session, closed, bitmapHolder, frame));
                    task.addCompleteListener(mainExecutor, new FrameCloser(closed, bitmapHolder, frame));
                    return;
                } catch (Exception e) {
                    ScannerSession.closeFrame(closed, bitmapHolder, frame);
                    String localizedMessage = e.getLocalizedMessage();
                    if (localizedMessage == null) {
                        localizedMessage = e.toString();
                    }
                    callbacks.onError(localizedMessage);
                    return;
                }
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.variant) {
            case 4:
                LocationSettingsCallback settingsCallback = (LocationSettingsCallback) this.delegate;
                // Variant 4 ignores the result and continues with the request it stored earlier.
                settingsCallback.proceed(settingsCallback.pendingRequest);
                return;
            case 5:
                ((LocationRequestHandler) this.delegate).onLocation((Location) result);
                return;
            case 15:
                ((ScanSuccessHandler) this.delegate).onScanResult(result);
                return;
            default:
                ((ResultForwarder) this.delegate).accept(result);
                return;
        }
    }

    @Override
    public Object dispose(FutureCompleter completer) {
        switch (this.variant) {
            // Variant 0 completes the completer when the job completes. The returned string tags
            // the future.
            case 0:
                ((BackgroundJob) this.delegate).onCompletion(new IndexedFunction(1, completer));
                return "Job.asListenableFuture";
            case 1:
                CameraRegistry registry = (CameraRegistry) this.delegate;
                // Variant 1 stores the completer under the registry lock, where the deinit path
                // can pick it up.
                synchronized (registry.lock) {
                    registry.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            default:
                CameraXInstance cameraX = (CameraXInstance) this.delegate;
                // Shutdown stops lifecycle tracking first. The orientation monitor is reset only
                // if its lazy holder has already created it, so shutdown never creates one just to
                // disable it.
                cameraX.lifecycleTracker.stop();
                if (cameraX.orientationMonitor.isInitialized()) {
                    OrientationMonitor monitor = (OrientationMonitor) cameraX.orientationMonitor.getValue();
                    synchronized (monitor.lock) {
                        monitor.listener.disable();
                        monitor.callbacks.clear();
                        // -1 marks that no rotation has been recorded yet once listening resumes.
                        monitor.lastRotation = -1;
                    }
                }
                CameraRegistry cameraRegistry = cameraX.cameraRegistry;
                ResultFuture deinitFuture;
                // Under the registry lock, an empty registry reuses any existing deinit future or
                // an already-completed one. Otherwise a deinit future is created only once, every
                // camera is moved to the releasing set and released, and the map is cleared. A
                // repeated shutdown therefore shares the same future.
                synchronized (cameraRegistry.lock) {
                    boolean isEmpty = cameraRegistry.cameras.isEmpty();
                    deinitFuture = cameraRegistry.deinitFuture;
                    if (isEmpty) {
                        if (deinitFuture == null) {
                            deinitFuture = CompletedFuture.NULL_RESULT;
                        }
                    } else {
                        if (deinitFuture == null) {
                            deinitFuture = ResolverFutures.fromResolver(new PlatformChannelHandler(1, cameraRegistry));
                            cameraRegistry.deinitFuture = deinitFuture;
                        }
                        cameraRegistry.releasingCameras.addAll(cameraRegistry.cameras.values());
                        for (CameraHandle camera : (Collection<CameraHandle>) cameraRegistry.cameras.values()) {
                            camera.release().addListener(new TaggedRunnable(7, cameraRegistry, camera), CameraExecutors.direct());
                        }
                        cameraRegistry.cameras.clear();
                    }
                }
                // The outer completer is finished by a task on the instance's executor once the
                // registry's deinit future completes.
                deinitFuture.addListener(new TaggedRunnable(9, cameraX, completer), cameraX.executor);
                return "CameraX shutdownInternal";
        }
    }

    @Override
    public void onComplete(TaskImpl task) {
        switch (this.variant) {
            case 3:
                MethodResult result = ((ServiceStatusRequest) this.delegate).result;
                // A failed task and a null response both report locationServicesDisabled.
                // Otherwise the result is true when either GPS or network location is usable, and
                // false when the states are missing.
                if (!task.isSuccessful()) {
                    LocationFailure failure = LocationFailure.locationServicesDisabled;
                    result.error(failure.toString(), failure.toDescription(), null);
                    return;
                }
                SettingsResponse response = (SettingsResponse) task.getResult();
                if (response != null) {
                    LocationStates states = response.locationResult.states;
                    boolean gpsUsable = states != null && states.gpsUsable;
                    boolean networkUsable = states != null && states.networkUsable;
                    result.success(gpsUsable || networkUsable);
                    return;
                }
                LocationFailure disabled = LocationFailure.locationServicesDisabled;
                result.error(disabled.toString(), disabled.toDescription(), null);
                return;
            default:
                ((BarcodeScanner) this.delegate).close();
                return;
        }
    }

    @Override
    public void onFailure(Exception exception) {
        switch (this.variant) {
            case 6:
                LocationRequestHandler locationHandler = (LocationRequestHandler) this.delegate;
                // Variant 6 logs the failure and reports errorWhileAcquiringPosition; the
                // exception's details are not passed on.
                Log.e("Geolocator", "Error trying to get last the last known GPS location");
                locationHandler.onError(LocationFailure.errorWhileAcquiringPosition);
                return;
            default:
                ErrorReporter errorReporter = (ErrorReporter) this.delegate;
                // Other variants report the localized message, or toString() when there is none.
                String localizedMessage = exception.getLocalizedMessage();
                if (localizedMessage == null) {
                    localizedMessage = exception.toString();
                }
                errorReporter.report(localizedMessage);
                return;
        }
    }

    @Override
    public void handleKeyResult(Object reply) {
        boolean handled;
        // Two-level unwrap: the delegate is another handler whose own delegate is the
        // KeyEventResponder.
        KeyEventResponder responder = (KeyEventResponder) ((PlatformChannelHandler) this.delegate).delegate;
        // A null reply, or a reply whose "handled" field is missing or not a boolean, counts as
        // not handled, so the responder always completes.
        if (reply == null) {
            handled = false;
        } else {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                handled = false;
            }
        }
        responder.complete(handled);
    }

    @Override
    public boolean setZoom(float zoomRatio) {
        try {
            ScannerSession session = ((ScannerPlugin) this.delegate).session;
            BoundCamera camera = session.camera;
            if (camera == null) {
                // With no bound camera this returns false. With a camera but no control it still
                // returns true, without changing the zoom.
                throw new NoCameraException();
            }
            CameraControlImpl control = camera.getCameraControl();
            if (control != null) {
                control.setZoomRatio(zoomRatio);
            }
            return true;
        } catch (NoCameraException e) {
            return false;
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw in front of the call, and the
        // method never returns normally.
        throw (T) thrown;
    }
}
