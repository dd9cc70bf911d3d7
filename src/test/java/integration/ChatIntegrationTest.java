/*
 * Chat with the office through the channel, against the loopback chat relay: drafts, sends, sync
 * with opened, the office's message and its notification, relayed reports, the refusals, and the
 * encrypted store.
 */
package integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.resqph.resq_citizen.AlertMonitorService;
import com.resqph.resq_citizen.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.util.Map;

import keystore.AndroidKeyStoreProvider;
import loopback.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.ChannelTest;
import unnamed.MainActivityTest;

/**
 * Each test gets a fresh loopback relay with code ABC123 enrolled for office 7 and a newly built
 * activity. It reaches the app only through channel calls, and each call blocks until its reply
 * arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatIntegrationTest {
    private LoopbackServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Any AndroidKeyStore provider already registered is removed first, because
        // Security.addProvider leaves an existing provider of the same name in place; the test
        // keystore then backs the encrypted chat store.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        server = new LoopbackServer();
        // The relay accepts only enrolled codes, so later sends with ABC123 are known to it and
        // UNKNOWN is not.
        server.chat.enroll("ABC123", 7);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the chat endpoint and the report endpoint point at the loopback relay, and setup
        // fails at once unless the channel answers "success".
        assertEquals("success", call("chatTestEndpoint", "endpoint", server.base() + "/chat", "reportEndpoint", server.base() + "/chat/report").text);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Passes the method name with arguments laid out as key, value, key, value, as in "office",
     * 7L, and waits on the reply through ChannelTest.await.
     */
    private MainActivityTest.Reply call(String method, Object... keyValues) throws InterruptedException {
        return ChannelTest.await(ChannelTest.call(activity, method, keyValues));
    }

    /**
     * The reply value must be a map whose "detail" entry is a JSON string; any other shape fails
     * the test with a cast or JSON exception.
     */
    private static JSONObject detail(MainActivityTest.Reply reply) throws Exception {
        return new JSONObject((String) ((Map<?, ?>) reply.value).get("detail"));
    }

    @Test
    public void draftIsKeptAndReturned() throws Exception {
        assertEquals("success", call("chatDraft", "office", 7L, "body", "Flood near the school").text);
        Map<?, ?> state = (Map<?, ?>) call("chatState", "office", 7L).value;
        assertEquals("Flood near the school", state.get("draft"));
        // Saving a draft alone leaves the conversation not started.
        assertEquals(Boolean.FALSE, state.get("started"));
    }

    @Test
    public void sendRegistersOnceAndSyncMarksRead() throws Exception {
        // The first send carries the enrolled code, and the detail lists the conversation so far,
        // here only the one message.
        JSONArray messages = detail(call("chatSend", "office", 7L, "code", "ABC123", "body", "Need help")).getJSONArray("messages");
        assertEquals(1, messages.length());
        assertEquals("Need help", messages.getJSONObject(0).getString("body"));
        // A second send does not register again, so a code the relay does not know is not sent.
        messages = detail(call("chatSend", "office", 7L, "code", "UNKNOWN", "body", "Water is rising")).getJSONArray("messages");
        // The second send is still appended, which shows registration happened only on the first
        // send.
        assertEquals(2, messages.length());

        // Syncing with opened true marks the conversation read, so citizen_seen equals the id of
        // the newest message, the second one sent.
        JSONObject synced = detail(call("chatSync", "office", 7L, "opened", true));
        assertEquals(messages.getJSONObject(1).getLong("id"), synced.getLong("citizen_seen"));

        byte[] stored = Files.readAllBytes(new File(activity.getFilesDir(), "resq_chat.enc").toPath());
        // ISO-8859-1 turns every byte into one character, so the search for the plaintext body
        // cannot trip on undecodable bytes; its absence shows the body is not stored in the clear.
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("Need help"));
    }

    @Test
    public void relayedReportReturnsTheRelayReply() throws Exception {
        // The device is online: its active network has internet access.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Only NET_CAPABILITY_INTERNET is set on the active network, which is enough for the
        // report to go over the network.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        MainActivityTest.Reply reply = call("chatReport", "office", 7L, "code", "ABC123", "body", "RESQ2|flood|14.6,121.0");
        // Unlike send and sync, this reply value is the relay's JSON answer itself, with no detail
        // map around it.
        JSONObject received = new JSONObject((String) reply.value);
        assertEquals(7L, received.getLong("office_id"));
        assertEquals("received", received.getString("state"));
        assertTrue(received.getLong("incident_id") > 0);
        // The relay recorded the body exactly as sent, as its first report.
        assertEquals("RESQ2|flood|14.6,121.0", server.chat.reports.get(0).getString("body"));
    }

    @Test
    public void officeMessageShowsInSyncAndTheMonitorRoundNotifiesItOnce() throws Exception {
        call("chatSend", "office", 7L, "code", "ABC123", "body", "Need help");
        // The office writes after the citizen's message, so sync lists it second, at index 1.
        server.chat.postOfficeMessage(7, "Stay on the second floor");
        JSONArray messages = detail(call("chatSync", "office", 7L)).getJSONArray("messages");
        assertEquals("office", messages.getJSONObject(1).getString("direction"));

        // Without POST_NOTIFICATIONS the monitor round could not post, and the notification check
        // would fail.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        call("alertsConfigure", "code", "ABC123", "office", 7L, "name", "Home");
        call("alertsTestEndpoint", "endpoint", server.base() + "/alerts");
        assertEquals(Boolean.TRUE, call("alertsEnable").value);
        // An advisory is also published on the alert feed for the same code and office.
        server.alerts.publish("ABC123", 7, AlertsIntegrationTest.advisory(1));
        AlertMonitorService service = Robolectric.buildService(AlertMonitorService.class).create().get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertTrue(service.round());
        // The first round posts the office message under notification id 78.
        assertEquals("Stay on the second floor", shadowOf(manager).getNotification(78).extras.getString(Notification.EXTRA_TEXT));
        manager.cancel(78);
        assertTrue(service.round());
        // After the user cancels it, a second round still succeeds but does not post the same
        // message again.
        assertNull(shadowOf(manager).getNotification(78));
    }

    @Test
    public void refusalsAnswerTheFailure() throws Exception {
        assertEquals("CHAT", call("chatSend", "office", 7L, "code", "ABC123", "body", "   ").text);
        // new String(new char[4001]) holds 4001 NUL characters, and replace turns them into 4001
        // 'a's; like a body of spaces only, it is refused with code "CHAT".
        assertEquals("CHAT", call("chatSend", "office", 7L, "code", "ABC123", "body", new String(new char[4001]).replace('\0', 'a')).text);
        // An endpoint on a non-loopback host is refused with the same code.
        assertEquals("CHAT", call("chatTestEndpoint", "endpoint", "http://relay.example:8080/chat").text);
    }
}
