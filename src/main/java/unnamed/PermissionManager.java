/*
 * Reports, for a fixed set of runtime permission groups, whether each one is allowed, denied, only
 * approximate, or must be changed in system settings. getPermissionGroups fixes the groups and
 * their order. getPermissionStatuses checks every permission in each group against the activity
 * and combines that with the notification switch, a per-permission flag kept in shared preferences
 * and the rationale state. It also adds entries for internet and the device location service,
 * giving an ordered map from group name to status string.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionManager {
    public final Activity activity;
    public final SharedPreferences prefs;
    public MethodResult listener;

    public PermissionManager(Activity activity) {
        this.activity = activity;
        // Keys in this store are permission names mapped to booleans, read below with false when
        // absent.
        this.prefs = activity.getSharedPreferences("resq_permissions", Context.MODE_PRIVATE);
    }

    /**
     * Order is camera, sms_send, phone, location, then notifications only on API 33 or later,
     * where POST_NOTIFICATIONS is a runtime permission.
     */
    public static LinkedHashMap<String, String[]> getPermissionGroups() {
        Pair[] pairs = {
                new Pair("camera", new String[]{"android.permission.CAMERA"}),
                new Pair("sms_send", new String[]{"android.permission.SEND_SMS"}),
                new Pair("phone", new String[]{"android.permission.READ_PHONE_STATE"})
        };
        LinkedHashMap<String, String[]> permGroups = new LinkedHashMap<>(MapsKt.mapCapacity(3));
        MapsKt.putAll(permGroups, pairs);
        permGroups.put("location",
                new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permGroups.put("notifications", new String[]{"android.permission.POST_NOTIFICATIONS"});
        }
        return permGroups;
    }

    public final LinkedHashMap<String, String> getPermissionStatuses() {
        // notifications is seeded from the system switch. On API 33 and later the loop below
        // overwrites it, and a LinkedHashMap keeps the key's original position when it is
        // overwritten.
        Pair[] pairs = {
                new Pair("internet", "automatic"),
                new Pair("notifications", !this.activity.getSystemService(NotificationManager.class).areNotificationsEnabled() ? "settings" : "allowed")
        };
        LinkedHashMap<String, String> statuses = new LinkedHashMap<>(MapsKt.mapCapacity(2));
        MapsKt.putAll(statuses, pairs);
        LinkedHashMap<String, String[]> permGroups = getPermissionGroups();
        for (Map.Entry<String, String[]> entry : permGroups.entrySet()) {
            String groupName = entry.getKey();
            String[] permissions = entry.getValue();
            ArrayList<String> notGranted = new ArrayList<>();
            for (String perm : permissions) {
                if (this.activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(perm);
                }
            }
            String status;
            // Only the notifications group skips to settings, and only when every permission in it
            // is granted but the app's notifications are switched off.
            if (!Intrinsics.areEqual(groupName, "notifications") || this.activity.getSystemService(NotificationManager.class).areNotificationsEnabled() || !notGranted.isEmpty()) {
                if (notGranted.isEmpty()) {
                    status = "allowed";
                } else if (!Intrinsics.areEqual(groupName, "location") || this.activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    // A permission that was asked for before and no longer shows a rationale can only be granted in the settings.
                    boolean permanentlyDenied = false;
                    for (String perm : notGranted) {
                        if (this.prefs.getBoolean(perm, false) && !this.activity.shouldShowRequestPermissionRationale(perm)) {
                            permanentlyDenied = true;
                            break;
                        }
                    }
                    status = permanentlyDenied ? "settings" : "denied";
                } else {
                    status = "approximate";
                }
            } else {
                status = "settings";
            }
            statuses.put(groupName, status);
        }
        // location_service is allowed when either the gps or the network provider is on, otherwise
        // settings.
        LocationManager locationManager = this.activity.getSystemService(LocationManager.class);
        statuses.put("location_service", (locationManager.isProviderEnabled("gps") || locationManager.isProviderEnabled("network")) ? "allowed" : "settings");
        return statuses;
    }
}
