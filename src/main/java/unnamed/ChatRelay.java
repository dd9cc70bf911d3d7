/*
 * Keeps a per-office chat conversation for the citizen app in an encrypted JSON store and
 * exchanges it with a remote relay over HTTPS POST. Each office's record sits under its decimal id
 * and may hold a random token, a registered flag, draft or compose text, a request key, the last
 * server detail and a sync time. Every chat flow takes LOCK, reads the whole store, edits one
 * record and writes the whole store back. On first use it registers the token, then posts through
 * postJson and finally rebuilds the caller's view with buildConversationState. The class also
 * carries small adapters for list serialization, byte-array casting and profile-install logging.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Base64;

import com.resqph.resq_citizen.AlertMonitorService;
import com.resqph.resq_citizen.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances only carry an integer state; the chat flows are all static and share nothing with an
 * instance.
 */
public final class ChatRelay implements ValueFunction, ListConverter, ProfileDiagnostics {
    /**
     * Preset instances are tagged 1 and 3 to 9, while the host constructor tags its instance 17.
     */
    public static final ChatRelay STATE_1 = new ChatRelay(1);
    /**
     * Serialises every read-modify-write of the encrypted store, since each flow rewrites the
     * whole document and two unlocked writers would drop one another's changes. Java monitors are
     * reentrant, so flows that call buildConversationState while holding it do not block
     * themselves.
     */
    public static final Object LOCK = new Object();
    public static final ChatRelay STATE_3 = new ChatRelay(3);
    public static final ChatRelay STATE_4 = new ChatRelay(4);
    public static final ChatRelay STATE_5 = new ChatRelay(5);
    public static final ChatRelay STATE_6 = new ChatRelay(6);
    public static final ChatRelay STATE_7 = new ChatRelay(7);
    public static final ChatRelay STATE_8 = new ChatRelay(8);
    public static final ChatRelay STATE_9 = new ChatRelay(9);
    public static ChatRelay sharedInstance;
    public static ChatRelay pendingInstance;
    public final int state;

    public ChatRelay(RelayHost host) {
        state = 17;
        new CopyOnWriteArrayList<>();
    }

    public ChatRelay(int state) {
        this.state = state;
    }

    /**
     * Stores unsent text under the office's compose key without touching the network. officeId
     * must be positive and the text at most 4000 chars, else IllegalArgumentException. A missing
     * record is created without a token, so buildConversationState reports started as false until
     * a send happens.
     */
    public static void saveDraftCompose(Context context, long officeId, String body) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (LOCK) {
            if (officeId <= 0 || body.length() > 4000) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            EncryptedJsonStore store = new EncryptedJsonStore(context, 0);
            JSONObject all = store.read();
            JSONObject state = all.optJSONObject(String.valueOf(officeId));
            if (state == null) {
                state = new JSONObject();
            }
            state.put("compose", body);
            all.put(String.valueOf(officeId), state);
            store.write(all);
        }
    }

    /**
     * Runs a sync without marking anything read, then may post one system notification for the
     * newest unseen office message. Nothing is shown unless alerts are enabled in the resq_alerts
     * preferences and the stored office equals officeId.
     */
    public static void notifyOfficeMessage(AlertMonitorService service, long officeId) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        Map result = syncConversation(service, officeId, false);
        // The detail entry comes from buildConversationState, which always fills it, either with
        // the cached server detail or an empty messages array.
        String raw = (String) Objects.requireNonNull(result.get("detail"));
        JSONObject detail = new JSONObject(raw);
        JSONArray messages = detail.getJSONArray("messages");
        long citizenSeen = detail.optLong("citizen_seen", 0);
        JSONObject latest = null;
        // Find the newest office message the citizen has not seen yet
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            // Later entries overwrite earlier ones, so the pick is the last matching message in
            // array order. With citizen_seen 5 and office messages with ids 4, 7 and 9, the result
            // is id 9.
            if (Intrinsics.areEqual(message.getString("direction"), "office") && message.getLong("id") > citizenSeen) {
                latest = message;
            }
        }
        // No unseen office message means no notification and no preference change.
        if (latest == null) {
            return;
        }
        // Holds the alerts lock so that reading chat_notified and updating it are not interleaved
        // with other code using the same lock.
        synchronized (CitizenAlerts.LOCK) {
            SharedPreferences prefs = service.getSharedPreferences("resq_alerts", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("enabled", false) || prefs.getLong("office", 0) != officeId) {
                return;
            }
            long messageId = latest.getLong("id");
            // chat_notified holds the highest id already notified, so repeated syncs that report
            // the same message post it only once.
            if (messageId > prefs.getLong("chat_notified", 0)) {
                // Without notification permission nothing is recorded, so a later call tries the
                // same message again.
                if (CitizenAlerts.hasNotificationPermission(service)) {
                    // The text is at most the first 160 chars of the body. A 200-char body shows
                    // chars 0 to 159, and a shorter body is shown whole.
                    Notification notification = CitizenAlerts.createAlertNotificationBuilder(service, "resq-advisory").setContentTitle("New message from your Barangay").setContentText(latest.getString("body").substring(0, Math.min(160, latest.getString("body").length()))).setContentIntent(PendingIntent.getActivity(service, 0, new Intent(service, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true).build();
                    service.getSystemService(NotificationManager.class).notify(78, notification);
                    // commit writes synchronously, so the new mark is stored before the lock is
                    // released.
                    prefs.edit().putLong("chat_notified", messageId).commit();
                }
            }
        }
    }

    /**
     * Sends body as JSON to the messages endpoint, or to the report endpoint when report is true,
     * and returns the parsed reply. A bearer header is added only when a token is given. Any
     * status other than 200, a reply above 1 MiB, or ok not being true ends in
     * IllegalStateException.
     */
    public static JSONObject postJson(Context context, JSONObject body, String token, boolean report) throws IOException, JSONException {
        // Debuggable integration builds may point the relay at a local test endpoint
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        String packageName = context.getPackageName();
        // Only builds that carry the flag and whose package ends in .integration read an override
        // from resq_chat_test.
        boolean integrationBuild = debuggable && Objects.requireNonNull(packageName).endsWith(".integration");
        String override = integrationBuild ? context.getSharedPreferences("resq_chat_test", Context.MODE_PRIVATE).getString(report ? "report_endpoint" : "endpoint", null) : null;
        // An override must start with the loopback prefix; anything else goes to
        // Failures.illegalArgument.
        if (override != null && !StringsKt.startsWith(override, "http://127.0.0.1:", false)) {
            Failures.illegalArgument("Failed requirement.");
            return null;
        }
        URL url = new URL(override != null ? override : report ? "https://relay.example/report.php" : "https://relay.example/messages.php");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Redirects are not followed, so a 3xx reply fails the 200 check below.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            OutputStream stream = connection.getOutputStream();
            try {
                stream.write(body.toString().getBytes(Charsets.UTF_8));
            } catch (Throwable e) {
                // closeFinally receives the pending throwable before it is rethrown, so a failed
                // write still closes the stream.
                CloseableKt.closeFinally(stream, e);
                throw e;
            }
            stream.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("Check failed.");
            }
            InputStream input = connection.getInputStream();
            byte[] bytes;
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = input.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    // Responses are capped at 1 MiB
                    if (output.size() + read > 1048576) {
                        throw new IllegalStateException("Check failed.");
                    }
                    output.write(buffer, 0, read);
                }
                bytes = output.toByteArray();
            } catch (Throwable e) {
                CloseableKt.closeFinally(input, e);
                throw e;
            }
            input.close();
            // The reply is decoded with Charsets.UTF_8, the same charset used to encode the
            // request.
            JSONObject response = new JSONObject(new String(Objects.requireNonNull(bytes), Charsets.UTF_8));
            if (!response.getBoolean("ok")) {
                throw new IllegalStateException("Check failed.");
            }
            return response;
        } finally {
            // disconnect runs on every path, including all the failures above.
            connection.disconnect();
        }
    }

    /**
     * Always targets the messages endpoint, because report is passed as false here.
     */
    public static JSONObject postJsonWithDefaults(Context context, JSONObject body, String token, int mask) throws IOException, JSONException {
        // Bit 4 of the mask drops the token
        if ((mask & 4) != 0) {
            token = null;
        }
        return postJson(context, body, token, false);
    }

    /**
     * Draws 32 bytes from SecureRandom and joins their IndexedFunction(11) forms with no separator.
     * The result serves both as the per-office token and as a request key.
     */
    public static String generateToken() throws IOException {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return ByteArrays.joinToString(bytes, "", new IndexedFunction(11), 30);
    }

    /**
     * Submits a payload that starts with RESQ2| and is at most 6000 chars to the report endpoint,
     * and returns the relay's reply as a JSON string. The reply must name the same office, a
     * positive incident_id and state received, else IllegalStateException.
     */
    public static String sendRelayedMessage(Context context, long officeId, String citizenToken, String body) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (LOCK) {
            if (officeId <= 0) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (!StringsKt.startsWith(body, "RESQ2|", false) || body.length() > 6000) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            // Proceeds only when the active network reports internet capability. With no active
            // network the capabilities are null, and the call throws at the end.
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                EncryptedJsonStore store = new EncryptedJsonStore(context, 0);
                JSONObject all = store.read();
                JSONObject state = all.optJSONObject(String.valueOf(officeId));
                if (state == null) {
                    state = new JSONObject();
                }
                // The token is written to the store before registration, so a failed register call
                // keeps it and the next attempt reuses it.
                if (!state.has("token")) {
                    state.put("token", generateToken());
                }
                all.put(String.valueOf(officeId), state);
                store.write(all);
                // Registration happens once per office record. The register code travels in the
                // body next to the token, but the call itself carries no bearer header.
                if (!state.optBoolean("registered")) {
                    JSONObject registerBody = new JSONObject().put("action", "register").put("code", citizenToken).put("token", state.getString("token"));
                    JSONObject registered = postJsonWithDefaults(context, registerBody, null, 12);
                    // The relay must bind the code to this office; a mismatch throws before
                    // registered is saved.
                    if (registered.getLong("office_id") != officeId) {
                        throw new IllegalStateException("Check failed.");
                    }
                    state.put("registered", true);
                    store.write(all);
                }
                JSONObject sendBody = new JSONObject().put("body", body);
                // Unlike the chat flows, this reply is not stored, so the local conversation is
                // unchanged.
                JSONObject received = postJson(context, sendBody, state.getString("token"), true);
                if (received.getLong("office_id") != officeId || received.getLong("incident_id") <= 0 || !Intrinsics.areEqual(received.getString("state"), "received")) {
                    throw new IllegalStateException("Check failed.");
                }
                return received.toString();
            }
            throw new IllegalStateException("Check failed.");
        }
    }

    /**
     * Sends non-blank text of at most 4000 chars as a chat message and returns the refreshed
     * conversation view built from the store.
     */
    public static Map sendDraft(Context context, long officeId, String citizenToken, String body) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (LOCK) {
            if (officeId <= 0 || StringsKt.isBlank(body) || body.length() > 4000) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            EncryptedJsonStore store = new EncryptedJsonStore(context, 0);
            JSONObject all = store.read();
            JSONObject state = all.optJSONObject(String.valueOf(officeId));
            if (state == null) {
                state = new JSONObject().put("token", generateToken());
            }
            // Covers a record made by saveDraftCompose, which has no token yet.
            if (!state.has("token")) {
                state.put("token", generateToken());
            }
            // A new request key is issued whenever the draft text changes
            if (!Intrinsics.areEqual(state.optString("draft"), body) || !state.has("request_key")) {
                // The key is saved before sending, so a retry of the same text after a failure
                // reuses it. Changing the text, for example from hi to hello, replaces the key.
                state.put("request_key", generateToken());
            }
            state.put("draft", body);
            all.put(String.valueOf(officeId), state);
            // Persisting here keeps the token, draft and key even if the network steps below
            // throw.
            store.write(all);
            if (!state.optBoolean("registered")) {
                JSONObject registerBody = new JSONObject().put("action", "register").put("code", citizenToken).put("token", state.getString("token"));
                JSONObject registered = postJsonWithDefaults(context, registerBody, null, 12);
                if (registered.getLong("office_id") != officeId) {
                    throw new IllegalStateException("Check failed.");
                }
                state.put("registered", true);
                store.write(all);
            }
            JSONObject sendBody = new JSONObject().put("action", "send").put("body", body).put("request_key", state.getString("request_key"));
            JSONObject result = postJsonWithDefaults(context, sendBody, state.getString("token"), 8);
            // After success the server detail replaces the cached one, and both draft and compose
            // are emptied, so the view no longer shows the sent text.
            state.put("detail", result.getJSONObject("detail")).put("last_sync", System.currentTimeMillis()).put("draft", "").put("compose", "");
            // Removing the key means the next send, even of identical text, gets a fresh one.
            state.remove("request_key");
            store.write(all);
            // Reads the store again, which now holds the write just made.
            return buildConversationState(context, officeId);
        }
    }

    /**
     * Builds the map handed back to callers from the stored record only, never from the network.
     * It holds detail as a JSON string, the draft text, last_sync in ms and started.
     */
    public static Map buildConversationState(Context context, long officeId) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (LOCK) {
            JSONObject record = new EncryptedJsonStore(context, 0).read().optJSONObject(String.valueOf(officeId));
            if (record == null) {
                record = new JSONObject();
            }
            JSONObject detail = record.optJSONObject("detail");
            if (detail == null) {
                // An office with no synced detail gets an empty messages array, so readers can
                // always call getJSONArray on messages.
                detail = new JSONObject().put("messages", new JSONArray());
            }
            // compose wins over draft when present. started is true once a token exists, even if
            // registration never finished.
            return MapsKt.mapOf(new Pair[]{new Pair("detail", detail.toString()), new Pair("draft", record.optString("compose", record.optString("draft"))), new Pair("last_sync", Long.valueOf(record.optLong("last_sync", 0L))), new Pair("started", Boolean.valueOf(record.has("token")))});
        }
    }

    /**
     * Fetches the conversation for a registered office and caches it. An unknown or unregistered
     * office returns the cached view without any request.
     */
    public static Map syncConversation(Context context, long officeId, boolean markRead) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (LOCK) {
            EncryptedJsonStore store = new EncryptedJsonStore(context, 0);
            JSONObject all = store.read();
            JSONObject state = all.optJSONObject(String.valueOf(officeId));
            if (state == null) {
                return buildConversationState(context, officeId);
            }
            if (!state.optBoolean("registered")) {
                return buildConversationState(context, officeId);
            }
            JSONObject syncBody = new JSONObject().put("action", "sync");
            JSONObject result = postJsonWithDefaults(context, syncBody, state.getString("token"), 8);
            // With markRead the last message id is reported as opened; for example, ids 3, 8 and
            // 12 send upto 12. The reply to that call becomes the detail that is stored.
            if (markRead) {
                JSONObject detail = result.getJSONObject("detail");
                JSONArray detailMessages = detail.getJSONArray("messages");
                // An empty list sends no opened call and keeps the sync reply.
                if (detailMessages.length() > 0) {
                    JSONObject openedBody = new JSONObject().put("action", "opened").put("upto", detailMessages.getJSONObject(detailMessages.length() - 1).getLong("id"));
                    result = postJsonWithDefaults(context, openedBody, state.getString("token"), 8);
                }
            }
            // state is an object inside all, so writing all persists the new detail and time.
            state.put("detail", result.getJSONObject("detail")).put("last_sync", System.currentTimeMillis());
            store.write(all);
            return buildConversationState(context, officeId);
        }
    }

    public static void checkEntryKey(FieldSink sink, Map.Entry value) {
        ExtensionField key = (ExtensionField) value.getKey();
        FieldKind kind = FieldKind.DOUBLE;
        throw null;
    }

    /**
     * Returns the shared DisplaySizeHelper, building it on first use from
     * ContextServices.resolve(context). The field is read once without a lock and again inside
     * synchronized(this), so callers racing on the same instance create it only once.
     */
    public DisplaySizeHelper getCacheSingleton(Context context) {
        DisplaySizeHelper instance = DisplaySizeHelper.instance;
        if (instance == null) {
            DisplaySizeHelper inner;
            synchronized (this) {
                inner = DisplaySizeHelper.instance;
                if (inner == null) {
                    inner = new DisplaySizeHelper(Objects.requireNonNull(ContextServices.resolve(context)));
                    DisplaySizeHelper.instance = inner;
                }
            }
            return inner;
        }
        return instance;
    }

    /**
     * Java-serializes the list and Base64-encodes the bytes. Elements must be Serializable, and an
     * IOException surfaces as a RuntimeException.
     */
    @Override
    public String serializeList(List list) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            oos.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object apply(Object r) {
        return (byte[]) r;
    }

    @Override
    public void logProfileCompressed() {
        android.util.Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public List deserializeList(String encoded) {
        try {
            ListObjectInputStream ois = new ListObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
            return (List) ois.readObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onInstallResult(int code, Object cause) {
        String msg;
        switch (code) {
            case 1:
                msg = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                msg = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                msg = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                msg = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                msg = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                msg = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                msg = "";
                break;
        }
        if (code == 6 || code == 7 || code == 8) {
            android.util.Log.e("ProfileInstaller", msg, (Throwable) cause);
        } else {
            android.util.Log.d("ProfileInstaller", msg);
        }
    }
}
