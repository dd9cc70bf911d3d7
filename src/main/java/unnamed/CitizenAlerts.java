/*
 * Keeps one alert subscription and its alert state in a private SharedPreferences file, and runs
 * alert monitoring from that state. storeSubscription saves the code and office. startMonitoring
 * sets the enabled flag and starts AlertMonitorService, and stopMonitoring clears the flag and
 * cancels notifications. fetchAlerts downloads one JSON batch for a code, and syncAlerts checks it
 * against the stored subscription, posts notifications for new or revised alerts and rewrites the
 * cached alerts, seen revisions and acknowledgements. storeSubscription, stopMonitoring,
 * getMonitorStatus, acknowledgeAlert and syncAlerts hold LOCK while they work on this state, and
 * all of them derive an alert's notification id the same way.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.resqph.resq_citizen.AlertMonitorService;
import com.resqph.resq_citizen.MainActivity;
import com.resqph.resq_citizen.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists the citizen alert subscription, fetches the alert feed and
 * shows alert notifications.
 */
public abstract class CitizenAlerts {
    /**
     * Name of the one preferences file behind every key used here: code, office, name, enabled,
     * state, cache, seen, ack, last_check and test_endpoint.
     */
    private static final String PREFS = "resq_alerts";
    /**
     * syncAlerts posts alerts of severity "urgent" on this channel.
     */
    private static final String EMERGENCY_CHANNEL = "resq-emergency";
    /**
     * syncAlerts posts alerts of severity "info" and "watch" on this channel.
     */
    private static final String ADVISORY_CHANNEL = "resq-advisory";
    /**
     * fetchAlerts uses this for every request unless a test endpoint is honoured, and appends the
     * code as the only query parameter.
     */
    private static final String DEFAULT_ENDPOINT =
            "https://alerts.example/citizen-alerts.php";

    private static final Pattern VALID_CODE = Pattern.compile(
            "(?:[A-Z0-9]{6}|RQ(?:-[A-HJ-NP-Z2-9]{4}){4})");
    /**
     * Shared monitor that keeps a sync from interleaving with a subscription change, a status read
     * or an acknowledgement. Java monitors are reentrant, so storeSubscription can call
     * stopMonitoring while it already holds this lock.
     */
    public static final Object LOCK = new Object();

    /**
     * Saves the subscription and keeps alert state when only the display name changes. Throws
     * IllegalArgumentException unless the code matches VALID_CODE, the office is positive and the
     * name is at most 200 characters.
     */
    public static void storeSubscription(Activity activity, String code,
                                         long office, String name) {
        synchronized (LOCK) {
            if (!VALID_CODE.matcher(code).matches() || office <= 0
                    || name.length() > 200) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            SharedPreferences p =
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // The same code and office count as the same subscription, so only the name is
            // rewritten, asynchronously through apply().
            if (Objects.equals(p.getString("code", ""), code)
                    && p.getLong("office", 0) == office) {
                p.edit().putString("name", name).apply();
            } else {
                // A different subscription replaces all stored alert state.
                stopMonitoring(activity);
                // stopMonitoring must run before clear(), because it reads the cached alert ids to
                // cancel their notifications. commit() writes synchronously, so the new code is
                // stored before this returns, and a batch that was fetched for the old code is
                // then dropped by syncAlerts.
                p.edit().clear()
                        .putString("code", code)
                        .putLong("office", office)
                        .putString("name", name)
                        .commit();
            }
        }
    }

    /**
     * Creates the low-importance monitoring channel, the high-importance emergency channel with
     * vibration and badge, and the default-importance advisory channel. Channels exist only from
     * Android O, so on earlier versions this returns at once and syncAlerts sets sound and
     * vibration on each notification instead.
     */
    public static void createNotificationChannels(ContextWrapper context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager =
                context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel("resq-monitor", "Alert monitoring",
                        NotificationManager.IMPORTANCE_LOW));
        NotificationChannel emergency =
                new NotificationChannel(
                        EMERGENCY_CHANNEL,
                        "Urgent public-safety broadcasts",
                        NotificationManager.IMPORTANCE_HIGH);
        emergency.setDescription(
                "Official urgent alerts for your subscribed region");
        emergency.enableVibration(true);
        emergency.setShowBadge(true);
        manager.createNotificationChannel(emergency);
        NotificationChannel advisory =
                new NotificationChannel(ADVISORY_CHANNEL, "Advisories and watches",
                        NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(advisory);
    }

    /**
     * Starts the monitoring service for the stored subscription. It requires notification
     * permission and a stored positive office, and otherwise throws IllegalStateException before
     * anything is changed.
     */
    public static void startMonitoring(Activity activity) {
        if (!hasNotificationPermission(activity)) {
            throw new IllegalStateException("Check failed.");
        }
        SharedPreferences preferences =
                activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (preferences.getLong("office", 0) <= 0) {
            throw new IllegalStateException("Check failed.");
        }
        // Channels must exist before anything is posted on them, so they are created before the
        // service starts.
        createNotificationChannels(activity);
        // enabled is committed synchronously before the service starts, because syncAlerts drops
        // every batch while enabled is false.
        preferences.edit()
                .putBoolean("enabled", true)
                .putString("state", "Connecting to official broadcasts…")
                .commit();
        try {
            Intent intent = new Intent(activity, AlertMonitorService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the service is started with startForegroundService, and earlier
                // versions use startService.
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        } catch (Exception e) {
            // If the start call throws, enabled is set back to false and a failure state is stored
            // before the exception is rethrown, so getMonitorStatus does not report monitoring
            // that never began.
            preferences.edit()
                    .putBoolean("enabled", false)
                    .putString("state",
                            "Monitoring could not start. Open the app and try again.")
                    .commit();
            throw e;
        }
    }

    /**
     * The runtime POST_NOTIFICATIONS permission exists only from Android 13 (TIRAMISU), so on
     * earlier versions this always returns true.
     */
    public static boolean hasNotificationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || context.checkSelfPermission(
                        Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Turns monitoring off: it clears enabled, stops the service, and cancels the notifications
     * with ids 77 and 78 plus one notification per cached alert. The cache, seen and ack entries
     * stay in place. A malformed cache escapes as an unchecked JSONException through sneakyThrow.
     */
    public static void stopMonitoring(ContextWrapper context) {
        try {
            synchronized (LOCK) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean("enabled", false)
                        .putString("state", "Monitoring off").commit();
                Intent intent = new Intent(context, AlertMonitorService.class);
                context.stopService(intent);
                NotificationManager manager =
                        context.getSystemService(NotificationManager.class);
                manager.cancel(77);
                manager.cancel(78);
                JSONArray cache = new JSONArray(context
                        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                        .getString("cache", "[]"));
                for (int i = 0; i < cache.length(); i++) {
                    // This uses the same id mapping as syncAlerts. For example, alert id
                    // 1234567890123 gives 1234567890123 % 1,000,000,000 + 1,000 = 567,891,123,
                    // which fits in an int.
                    manager.cancel((int) ((cache.getJSONObject(i).getLong("id")
                            % 1_000_000_000L) + 1_000));
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a snapshot of enabled, permission, state, last_check and pending. pending is a JSON
     * array string of urgent alerts that have not yet been acknowledged at their current revision.
     */
    public static Map<String, Object> getMonitorStatus(Activity activity)
            throws JSONException {
        synchronized (LOCK) {
            SharedPreferences p =
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            JSONArray cache = new JSONArray(p.getString("cache", "[]"));
            JSONObject ack = new JSONObject(p.getString("ack", "{}"));
            JSONArray pending = new JSONArray();
            boolean enabled = p.getBoolean("enabled", false);
            // current means the last completed sync was under 120,000 ms (two minutes) ago by the
            // device clock. While last_check is still 0, current is false.
            boolean current = System.currentTimeMillis()
                    - p.getLong("last_check", 0) < 120_000;
            // Alerts are listed as pending only while monitoring is on and current, so a stale
            // cache never yields pending alerts.
            if (enabled && current) for (int i = 0; i < cache.length(); i++) {
                JSONObject alert = cache.getJSONObject(i);
                // A missing acknowledgement counts as -1, so an alert stays pending until it is
                // acknowledged. For example, with ack {"5":2}, alert 5 at revision 3 is pending,
                // and at revision 2 it is not.
                if ("urgent".equals(alert.getString("severity"))
                        && ack.optLong(String.valueOf(alert.getLong("id")), -1)
                        < alert.getLong("revision")) pending.put(alert);
            }
            // The stale-check message needs enabled, no recent check and an earlier check
            // (last_check > 0). Before the first sync, the stored state is returned instead, such
            // as the connecting text.
            return MapsKt.mapOf(
                    new Pair<String, Object>("enabled", enabled),
                    new Pair<String, Object>("permission",
                            hasNotificationPermission(activity)),
                    new Pair<String, Object>("state",
                            enabled && !current
                                    && p.getLong("last_check", 0) > 0
                                    ? "No recent check · reopen or restart monitoring"
                                    : Objects.toString(
                                            p.getString("state", "Monitoring off"), "")),
                    new Pair<String, Object>("last_check",
                            p.getLong("last_check", 0)),
                    new Pair<String, Object>("pending", pending.toString()));
        }
    }

    /**
     * Records revision as the acknowledged revision for id, replacing any earlier value, and
     * cancels that alert's notification. A later revision of the same alert becomes pending again
     * in getMonitorStatus. syncAlerts keeps this entry only while the alert is still in the feed
     * and unexpired.
     */
    public static void acknowledgeAlert(Activity activity, long id,
                                        long revision) throws JSONException {
        synchronized (LOCK) {
            SharedPreferences p =
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            JSONObject ack = new JSONObject(p.getString("ack", "{}"));
            ack.put(String.valueOf(id), revision);
            p.edit().putString("ack", ack.toString()).commit();
            NotificationManager manager =
                    activity.getSystemService(NotificationManager.class);
            manager.cancel((int) ((id % 1_000_000_000L) + 1_000));
        }
    }

    /**
     * Hex form of the identity hash, which is unaffected by any override of hashCode.
     */
    public static final String identityHex(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }

    /**
     * DispatchedContinuation supplies its own toString. Any other continuation gets its toString
     * followed by "@" and its identity hash in hex.
     */
    public static final String toDebugString(Continuation continuation) {
        if (continuation instanceof DispatchedContinuation) {
            return continuation.toString();
        }
        // toString() of an arbitrary continuation may throw; fall back to the class name.
        try {
            return continuation + "@" + identityHex(continuation);
        } catch (Throwable e) {
            return continuation.getClass().getName() + "@" + identityHex(continuation);
        }
    }

    /**
     * Applies one fetched batch for code. The batch is ignored when monitoring is off or when the
     * stored code has changed since the fetch, and an office mismatch throws. Any invalid advisory
     * throws before the preferences are written, so the stored cache stays as it was, although
     * notifications already posted for earlier advisories in the batch remain.
     */
    public final static void syncAlerts(ContextWrapper monitor, String code,
                                        JSONObject batch, boolean manual)
            throws JSONException, ParseException {
        synchronized (LOCK) {
            SharedPreferences preferences =
                    monitor.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!preferences.getBoolean("enabled", false)
                    || !Objects.equals(preferences.getString("code", ""), code)) {
                return;
            }
            if (batch.getLong("office_id") != preferences.getLong("office", 0)) {
                throw new IllegalStateException("Check failed.");
            }
            SimpleDateFormat format =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            format.setLenient(false);
            // now is the server time from the batch, parsed strictly with its own offset, so
            // expiry and timeouts are measured on the server clock rather than the device clock.
            long now = format.parse(batch.getString("server_time")).getTime();
            JSONArray advisories = batch.getJSONArray("advisories");
            // A batch of more than 50 advisories is rejected as a whole.
            if (advisories.length() > 50) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JSONArray nextCache = new JSONArray();
            JSONObject seen = new JSONObject(preferences.getString("seen", "{}"));
            JSONObject nextSeen = new JSONObject();
            JSONObject acknowledged =
                    new JSONObject(preferences.getString("ack", "{}"));
            JSONObject nextAcknowledged = new JSONObject();
            NotificationManager manager =
                    monitor.getSystemService(NotificationManager.class);
            for (int i = 0; i < advisories.length(); i++) {
                JSONObject o = advisories.getJSONObject(i);
                long id = o.getLong("id");
                long revision = o.getLong("revision");
                // The id must be positive, the revision non-negative, the title at most 320
                // characters and the body at most 4000, and the severity one of info, watch or
                // urgent. A positive id keeps the derived notification id between 1,000 and
                // 1,000,000,999.
                if (id <= 0 || revision < 0
                        || o.getString("title").length() > 320
                        || o.getString("body").length() > 4000
                        || !Arrays.asList("info", "watch", "urgent")
                        .contains(o.getString("severity"))) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // expires_at carries no offset in its format and is read as UTC.
                format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setLenient(false);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                long expires = format.parse(o.getString("expires_at")).getTime();
                // Expired advisories are dropped entirely: they are not cached, not recorded as
                // seen, and their acknowledgement is not carried over. A previously cached one
                // therefore has its notification cancelled further down.
                if (expires <= now) continue;
                nextCache.put(o);
                nextSeen.put(String.valueOf(id), revision);
                // Only acknowledgements of live advisories are carried over, so the ack map never
                // holds more than the 50 allowed per batch.
                if (acknowledged.has(String.valueOf(id))) {
                    nextAcknowledged.put(String.valueOf(id),
                            acknowledged.getLong(String.valueOf(id)));
                }
                // A notification is posted only when manual is true, permission is held, and the
                // advisory is new or its revision is above the last seen one (a missing entry
                // counts as -1). For example, seen revision 1 and batch revision 2 notify again,
                // and a repeat of revision 2 does not. seen is updated even when manual is false,
                // so a revision recorded then is never notified later.
                if (manual && (seen.optLong(String.valueOf(id), -1) < revision)
                        && hasNotificationPermission(monitor)) {
                    boolean urgent = "urgent".equals(o.getString("severity"));
                    // Urgent alerts get the emergency channel, an "URGENT · " title prefix and
                    // high priority, and the others use the advisory channel. The content intent
                    // reopens MainActivity with CLEAR_TOP and SINGLE_TOP. Request code 0 with
                    // FLAG_UPDATE_CURRENT makes every alert share one PendingIntent, and
                    // FLAG_IMMUTABLE is required from Android 12.
                    Notification.Builder b = createAlertNotificationBuilder(
                                    monitor,
                                    urgent ? EMERGENCY_CHANNEL : ADVISORY_CHANNEL)
                            .setContentTitle((urgent ? "URGENT · " : "")
                                    + o.getString("office_name"))
                            .setContentText(o.getString("title"))
                            .setStyle(new Notification.BigTextStyle().bigText(
                                    o.getString("title") + "\n\n"
                                            + o.getString("body")))
                            .setContentIntent(PendingIntent.getActivity(monitor, 0,
                                    new Intent(monitor, MainActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                            | PendingIntent.FLAG_IMMUTABLE))
                            .setAutoCancel(true)
                            .setCategory(Notification.CATEGORY_EVENT)
                            .setPriority(urgent
                                    ? Notification.PRIORITY_HIGH
                                    : Notification.PRIORITY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The timeout is the time left until expiry, capped at 30 days
                        // (2,592,000,000 ms). For example, an alert expiring two hours after the
                        // server time times out after 7,200,000 ms.
                        b.setTimeoutAfter(Math.min(expires - now,
                                30L * 24 * 60 * 60 * 1_000));
                    } else {
                        // Before Android O no channel carries sound and vibration, so they are set
                        // on the notification itself.
                        b.setDefaults(Notification.DEFAULT_SOUND
                                | Notification.DEFAULT_VIBRATE);
                    }
                    // Posting with the same derived id replaces the earlier notification, so a
                    // revised alert updates its existing notification instead of adding a second
                    // one.
                    manager.notify((int) ((id % 1_000_000_000L) + 1_000),
                            b.build());
                }
            }
            // Previously cached alerts that are missing from this batch's live set, because they
            // were removed or have expired, have their notifications cancelled.
            JSONArray previous = new JSONArray(preferences.getString("cache", "[]"));
            for (int i = 0; i < previous.length(); i++) {
                long id = previous.getJSONObject(i).getLong("id");
                if (!nextSeen.has(String.valueOf(id))) {
                    manager.cancel((int) ((id % 1_000_000_000L) + 1_000));
                }
            }
            // All state is committed in one edit. last_check uses the device clock because
            // getMonitorStatus compares it against the device clock.
            preferences.edit()
                    .putString("cache", nextCache.toString())
                    .putString("seen", nextSeen.toString())
                    .putString("ack", nextAcknowledged.toString())
                    .putLong("last_check", System.currentTimeMillis())
                    .putString("state",
                            "Connected · checks about every 15 seconds")
                    .commit();
        }
    }

    /**
     * Downloads one batch for code and parses it as a JSON object. It runs without LOCK and reads
     * only test_endpoint. It throws IllegalStateException for a non-200 response or a body over
     * the size cap, IOException for network failures and JSONException for a body that is not a
     * JSON object.
     */
    public static JSONObject fetchAlerts(AlertMonitorService service, String code)
            throws IOException, JSONException {
        SharedPreferences preferences =
                service.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A test endpoint is only honoured by debuggable integration builds.
        String testEndpoint = null;
        if ((service.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && service.getPackageName().endsWith(".integration")) {
            testEndpoint = preferences.getString("test_endpoint", null);
        }
        String address;
        if (testEndpoint != null) {
            // A test endpoint must start with the loopback http address, so even an integration
            // build fetches from a local server only, and any other value throws.
            if (!testEndpoint.startsWith("http://127.0.0.1:")) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            address = testEndpoint + "?code=" + URLEncoder.encode(code, "UTF-8");
        } else {
            address = DEFAULT_ENDPOINT + "?code=" + URLEncoder.encode(code, "UTF-8");
        }
        HttpURLConnection connection =
                (HttpURLConnection) new URL(address).openConnection();
        try {
            // Redirects are not followed, so a 3xx response fails the 200 check below instead of
            // being fetched from another location.
            connection.setInstanceFollowRedirects(false);
            // Connecting may take up to 10 s, and each read may wait up to 15 s.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("Check failed.");
            }
            byte[] body;
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                // The size is checked before each write, so the buffer never exceeds 262,144
                // bytes. For example, with 260,000 bytes buffered, a 4,096-byte read gives 264,096
                // and throws.
                while ((read = input.read(chunk)) >= 0) {
                    // Responses are capped at 256 KiB.
                    if (buffer.size() + read > 262_144) {
                        throw new IllegalStateException("Check failed.");
                    }
                    buffer.write(chunk, 0, read);
                }
                body = buffer.toByteArray();
            }
            // The body is decoded as UTF-8 before parsing.
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } finally {
            // disconnect runs in finally, so the connection is released on every path, including
            // the throwing ones.
            connection.disconnect();
        }
    }

    /**
     * Base builder shared by all alert notifications. On Android O and later it is bound to
     * channelId, and earlier versions ignore the channel. VISIBILITY_PRIVATE keeps the content
     * hidden on a secure lock screen.
     */
    public static Notification.Builder createAlertNotificationBuilder(
            Context context, String channelId) {
        Notification.Builder builder = Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_stat_resq)
                .setColor(0xFF557945)
                .setVisibility(Notification.VISIBILITY_PRIVATE);
        return builder;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
            throws T {
        // The cast to T is unchecked and erased, so it never fails at runtime and the checked
        // exception propagates as it is. The RuntimeException return type lets callers write throw
        // sneakyThrow(e) to satisfy flow analysis, although the method never returns.
        throw (T) thrown;
    }
}
