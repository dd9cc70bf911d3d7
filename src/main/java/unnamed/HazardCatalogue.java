/*
 * Keeps the hazard catalogue that the Flutter side fetched for an office (office, code, name, the raw
 * catalogue text and when it was fetched) and the hazard monitoring switch, in the private
 * SharedPreferences file resq_hazards. Like alert monitoring, starting needs notification permission
 * and a saved catalogue (a positive office), and otherwise throws IllegalStateException, which the
 * channel answers as the HAZARDS error. getStatus hands all of it back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class HazardCatalogue {
    private static final String PREFS = "resq_hazards";

    /** Replaces the stored catalogue; the monitoring switch stays as it is. */
    public static void saveCatalogue(Activity activity, long office, String code, String name,
                                     String raw, long fetchedAt) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("office", office)
                .putString("code", code)
                .putString("name", name)
                .putString("raw", raw)
                .putLong("fetched_at", fetchedAt)
                .commit();
    }

    public static void startMonitoring(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!CitizenAlerts.hasNotificationPermission(activity)
                || preferences.getLong("office", 0) <= 0) {
            throw new IllegalStateException("Check failed.");
        }
        preferences.edit().putBoolean("enabled", true).commit();
    }

    public static Map<String, Object> getStatus(Activity activity) {
        SharedPreferences p = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return MapsKt.mapOf(
                new Pair<String, Object>("enabled", p.getBoolean("enabled", false)),
                new Pair<String, Object>("office", p.getLong("office", 0)),
                new Pair<String, Object>("code", p.getString("code", "")),
                new Pair<String, Object>("name", p.getString("name", "")),
                new Pair<String, Object>("raw", p.getString("raw", "")),
                new Pair<String, Object>("fetched_at", p.getLong("fetched_at", 0)));
    }

    public static void stopMonitoring(Activity activity) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", false).commit();
    }
}
