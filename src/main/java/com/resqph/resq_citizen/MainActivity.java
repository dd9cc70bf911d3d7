/*
 * The app's one activity. The Flutter screens call it over one method channel, served by
 * channelHandler (a PlatformChannelHandler on this activity); each feature's state is made on first
 * use through a lazy holder. Picker and permission answers come back here and complete the call
 * that waits for them.
 */
package com.resqph.resq_citizen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import unnamed.AppUpdater;
import unnamed.ChatController;
import unnamed.CitizenAlerts;
import unnamed.HazardAlertsState;
import unnamed.HazardCatalogue;
import unnamed.MethodResult;
import unnamed.PermissionManager;
import unnamed.PhotoSelectionState;
import unnamed.PlatformChannelHandler;
import unnamed.SmsReportHandler;
import unnamed.SwitchRunnable;

/**
 * Each lazy field below builds its holder on the first getValue call. The result callbacks check
 * isInitialized where they can, so they don't create a holder only to find no call waiting.
 */
public class MainActivity extends Activity {
    public final Lazy<PhotoSelectionState> photoSelection = LazyKt.lazy(() -> new PhotoSelectionState(this));
    public final Lazy<PermissionManager> permissionScreen = LazyKt.lazy(() -> new PermissionManager(this));
    public final Lazy<AppUpdater> networkLoader = LazyKt.lazy(() -> new AppUpdater(this));
    public final Lazy<SmsReportHandler> pendingRequest = LazyKt.lazy(() -> new SmsReportHandler(this));
    public final Lazy<HazardAlertsState> hazardAlerts = LazyKt.lazy(() -> new HazardAlertsState(this));
    public final Lazy<unnamed.AlertMonitorService> alertMonitor = LazyKt.lazy(() -> new unnamed.AlertMonitorService(this));
    public final Lazy<ChatController> auxiliaryViewModel = LazyKt.lazy(() -> new ChatController(this));
    /** Where the host side sends each method-channel call. */
    public final PlatformChannelHandler channelHandler = new PlatformChannelHandler(0, this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker holder was never created, no pick can be waiting, so only answers to
        // request 9261 on an existing holder go on.
        if (requestCode != 9261 || !photoSelection.isInitialized()) {
            return;
        }
        PhotoSelectionState state = photoSelection.getValue();
        // The waiting call is taken and cleared before it is answered, so each pick answers its
        // call once and a late duplicate result finds null.
        MethodResult result = state.pendingResult;
        state.pendingResult = null;
        if (result == null) {
            return;
        }
        Uri uri = data != null ? data.getData() : null;
        // A cancelled picker or a result without a URI answers the call with null rather than an
        // error.
        if (resultCode != RESULT_OK || uri == null) {
            result.success(null);
            return;
        }
        // The chosen URI is handled by a SwitchRunnable (id 10) on a new thread, which keeps the
        // work off the main thread and gives it the call to answer.
        new Thread(new SwitchRunnable(state, uri, result, 10)).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted only when there is at least one result and every entry is 0
        // (PERMISSION_GRANTED). An empty array from an interrupted request counts as denied, and
        // {0, -1} gives false.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            granted &= grant == 0;
        }
        switch (requestCode) {
            case 7310: {
                // The permissions screen is answered with the current statuses whatever this
                // request's outcome, so the Flutter side sees each permission's state.
                PermissionManager manager = permissionScreen.getValue();
                MethodResult result = manager.listener;
                manager.listener = null;
                if (result != null) {
                    result.success(manager.getPermissionStatuses());
                }
                return;
            }
            case 701: {
                unnamed.AlertMonitorService state = alertMonitor.getValue();
                MethodResult result = state.pendingResult;
                state.pendingResult = null;
                if (result == null) {
                    return;
                }
                try {
                    // Monitoring starts only after a grant, and the call learns whether it was
                    // granted. A failure in startMonitoring becomes the ALERTS error instead of a
                    // boolean.
                    if (granted) {
                        CitizenAlerts.startMonitoring(this);
                    }
                    result.success(granted);
                } catch (Exception e) {
                    result.error("ALERTS", "Unable to update emergency alert monitoring. Check your office connection and notification settings.", null);
                }
                return;
            }
            case 506: {
                HazardAlertsState state = hazardAlerts.getValue();
                MethodResult result = state.pendingResult;
                state.pendingResult = null;
                if (result == null) {
                    return;
                }
                try {
                    // A denial is thrown so it takes the same HAZARDS error path as a failure in
                    // starting hazard monitoring.
                    if (!granted) {
                        throw new IllegalStateException("Check failed.");
                    }
                    HazardCatalogue.startMonitoring(this);
                    result.success(null);
                } catch (Exception e) {
                    result.error("HAZARDS", "Check location and notification permissions, then refresh the hazard catalogue.", null);
                }
                return;
            }
            case 507: {
                SmsReportHandler handler = pendingRequest.getValue();
                // The held pair is the original call and its result. The call was parked until the
                // SMS permissions came back.
                Pair pending = handler.pendingSim;
                handler.pendingSim = null;
                if (pending == null) {
                    return;
                }
                if (granted) {
                    // After a grant the parked call is run again through handleCall, as if it had
                    // just arrived.
                    handler.handleCall((unnamed.ChannelMethodCall) pending.getFirst(), (MethodResult) pending.getSecond());
                } else {
                    ((MethodResult) pending.getSecond()).error("SMS", "SMS could not be confirmed. Check permissions, SIM and report history before retrying.", null);
                }
                return;
            }
            default:
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android's installer answers an update session here: a failure puts the updater in its
        // error state with the installer's message, and when the user must confirm the update it
        // hands over the screen that asks.
        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Installer statuses of STATUS_FAILURE and above are failures, and a missing status counts
        // as success. STATUS_PENDING_USER_ACTION (-1) is below the threshold, so it falls through
        // to the confirmation screen.
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS) >= PackageInstaller.STATUS_FAILURE) {
            networkLoader.getValue().handleError(new IllegalStateException(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)));
        } else if (confirm != null) {
            startActivity(confirm);
        }
    }

    @Override
    protected void onDestroy() {
        // A download or verification still running sees the flag and stops as paused.
        if (networkLoader.isInitialized()) {
            networkLoader.getValue().paused = true;
        }
        super.onDestroy();
    }
}
