/*
 * Drives the alerts channel methods on a Robolectric MainActivity against a LoopbackServer. Each
 * test gets a fresh server and activity, and the server is closed afterwards. Calls go through
 * ChannelTest.call and come back as Reply objects. Permission prompts are answered with
 * ChannelTest.answer, and monitoring rounds run directly on an AlertMonitorService built by
 * Robolectric.
 */
package integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;

import com.resqph.resq_citizen.AlertMonitorService;
import com.resqph.resq_citizen.MainActivity;

import java.util.Map;

import loopback.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChannelTest;
import unnamed.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class AlertsIntegrationTest {
    private LoopbackServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * keyValues alternate key and value, as in call("alertsAcknowledge", "id", 5, "revision", 1);
     * the Reply carries the result in value or the error code in text.
     */
    private MainActivityTest.Reply call(String method, Object... keyValues) {
        return ChannelTest.call(activity, method, keyValues);
    }


    /**
     * alertsStatus reports "pending" as a JSON array string, so its length counts unacknowledged
     * advisories, for example 1 after one published round.
     */
    private int pending() throws Exception {
        return new JSONArray((String) ((Map<?, ?>) call("alertsStatus").value).get("pending")).length();
    }

    /**
     * Every advisory has id 5, and only the revision varies, so publishing revision 2 after
     * acknowledging revision 1 must count as pending again.
     */
    static JSONObject advisory(int revision) throws Exception {
        return new JSONObject().put("id", 5).put("revision", revision).put("title", "Flood warning")
                .put("body", "Move to higher ground.").put("severity", "urgent")
                .put("office_name", "Brgy Uno").put("expires_at", "2099-01-01 00:00:00");
    }

    @Test
    public void monitorRoundNotifiesAndAcknowledgeClears() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(call("alertsConfigure", "code", "ABC123", "office", 7L, "name", "Home").value);
        // The endpoint comes second: configuring a new code clears the alerts preferences.
        assertNull(call("alertsTestEndpoint", "endpoint", server.base() + "/alerts").value);

        // Enabling without permission prompts under 701; the granted answer starts monitoring.
        MainActivityTest.Reply enable = call("alertsEnable");
        // The reply to alertsEnable stays open until the prompt is answered.
        assertEquals(701, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The permission is granted before the answer, so the activity finds it held; the answer 0
        // counts as granted and -1 as refused.
        ChannelTest.answer(activity, 0);
        assertEquals(Boolean.TRUE, enable.value);
        assertEquals(AlertMonitorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        server.alerts.publish("ABC123", 7, advisory(1));
        AlertMonitorService service =
                Robolectric.buildService(AlertMonitorService.class).create().get();
        assertTrue(service.round());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Each monitoring round that finds a new advisory posts notification 1005.
        assertNotNull(shadowOf(manager).getNotification(1005));
        assertEquals(1, pending());

        // Acknowledging the exact id and revision empties pending and cancels notification 1005.
        assertNull(call("alertsAcknowledge", "id", 5, "revision", 1).value);
        assertEquals(0, pending());
        assertNull(shadowOf(manager).getNotification(1005));

        server.alerts.publish("ABC123", 7, advisory(2));
        assertTrue(service.round());
        assertEquals(1, pending());
        assertNotNull(shadowOf(manager).getNotification(1005));

        // A failed fetch writes nothing, so a check older than two minutes reads as stale.
        server.close();
        // 180000 ms is three minutes, past the two-minute limit; commit writes synchronously
        // before the next round.
        app.getSharedPreferences("resq_alerts", 0).edit()
                .putLong("last_check", System.currentTimeMillis() - 180_000).commit();
        assertTrue(service.round());
        assertEquals("No recent check · reopen or restart monitoring",
                ((Map<?, ?>) call("alertsStatus").value).get("state"));

        // Disabling stops the service, and a running loop then stops itself.
        while (shadowOf(app).getNextStoppedService() != null) ;
        // The loop above drains earlier stop records, so the next assertion sees only the stop
        // caused by alertsDisable.
        assertNull(call("alertsDisable").value);
        assertEquals(AlertMonitorService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(false, ((Map<?, ?>) call("alertsStatus").value).get("enabled"));
        // A loop that runs after disabling finds monitoring off and stops its own service.
        service.run();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void enablePromptAnswersAndBadInputAnswersAlerts() {
        // The first prompt is refused with -1, so that call answers false.
        MainActivityTest.Reply refused = call("alertsEnable");
        ChannelTest.answer(activity, -1);
        assertEquals(Boolean.FALSE, refused.value);
        // Granted, but nothing is configured: startMonitoring refuses and the prompt's call gets ALERTS.
        MainActivityTest.Reply enable = call("alertsEnable");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ChannelTest.answer(activity, 0);
        assertEquals("ALERTS", enable.text);
        // The pending call is cleared after the prompt is answered.
        assertNull(activity.alertMonitor.getValue().pendingResult);

        // Bad configure and endpoint input is answered with the ALERTS error code, not with a
        // value.
        assertEquals(Boolean.TRUE, call("alertsFixtureCheck").value);
        assertEquals("ALERTS", call("alertsConfigure", "code", "abc", "office", 7L).text);
        assertEquals("ALERTS", call("alertsTestEndpoint", "endpoint", "https://alerts.example/").text);
    }
}
