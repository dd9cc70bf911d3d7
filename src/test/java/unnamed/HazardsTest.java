/*
 * Drives the hazard channel calls on a fresh MainActivity. hazardsConfigure saves an office's
 * catalogue, hazardsStatus reads the saved fields back as a map, and hazardsStart and hazardsStop
 * switch the enabled flag. Start needs both a saved catalogue and the notification permission.
 * Without the catalogue it fails with HAZARDS. Without the permission it opens a prompt, and the
 * answer, delivered through ChannelTest.answer, completes the pending start call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.resqph.resq_citizen.MainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HazardsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivityTest.Reply call(String method, Object... keyValues) {
        return ChannelTest.call(activity, method, keyValues);
    }


    private Object status(String key) {
        return ((Map<?, ?>) call("hazardsStatus").value).get(key);
    }

    private void configure() {
        // A successful configure answers with a null value. The office is sent as int 12 and read
        // back as long 12L.
        assertEquals(null, call("hazardsConfigure", "office", 12, "code", "ABC123",
                "name", "Brgy Uno", "raw", "{\"zones\":[]}", "fetched_at", 1700000000000L).value);
    }

    @Test
    public void configureThenStatusReturnsWhatWasSaved() {
        configure();
        assertEquals(12L, status("office"));
        assertEquals("ABC123", status("code"));
        assertEquals("Brgy Uno", status("name"));
        assertEquals("{\"zones\":[]}", status("raw"));
        assertEquals(1700000000000L, status("fetched_at"));
        assertEquals(false, status("enabled"));
    }

    @Test
    public void startNeedsACatalogueThenStopTurnsMonitoringOff() {
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Before any catalogue is saved, start fails with HAZARDS even though the permission is
        // granted.
        assertEquals("HAZARDS", call("hazardsStart").text);
        configure();
        assertEquals(null, call("hazardsStart").value);
        assertEquals(true, status("enabled"));
        assertEquals(null, call("hazardsStop").value);
        assertEquals(false, status("enabled"));
    }

    @Test
    public void startWithoutPermissionPromptsAndTheAnswerCompletesTheCall() {
        configure();
        MainActivityTest.Reply refused = call("hazardsStart");
        // The prompt uses request code 506. A second start while it is open is refused with
        // HAZARDS at once.
        assertEquals(506, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("HAZARDS", call("hazardsStart").text);
        // A denial completes the first, waiting call with HAZARDS.
        ChannelTest.answer(activity, -1);
        assertEquals("HAZARDS", refused.text);

        MainActivityTest.Reply granted = call("hazardsStart");
        // The shadow grant comes before the answer, so the permission check agrees with the 0
        // grant code.
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ChannelTest.answer(activity, 0);
        assertEquals(null, granted.value);
        assertEquals(true, status("enabled"));
    }
}
