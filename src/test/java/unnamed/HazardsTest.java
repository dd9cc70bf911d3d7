package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.resqph.resq_citizen.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HazardsTest {
    private MainActivity activity;

    static final class Reply implements MethodResult {
        Object value = "unanswered";
        String error;

        public void success(Object result) { value = result; }

        public void error(String code, String message, Object details) { error = code; }

        public void notImplemented() { error = "notImplemented"; }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Reply call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        Reply reply = new Reply();
        activity.channelHandler.onMethodCall(new ChannelMethodCall(method, args), reply);
        return reply;
    }

    /** Answers the open permission prompt the way Android does, through the activity result. */
    private void answer(int... grants) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
    }

    private Object status(String key) {
        return ((Map<?, ?>) call("hazardsStatus").value).get(key);
    }

    private void configure() {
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
        assertEquals("HAZARDS", call("hazardsStart").error);
        configure();
        assertEquals(null, call("hazardsStart").value);
        assertEquals(true, status("enabled"));
        assertEquals(null, call("hazardsStop").value);
        assertEquals(false, status("enabled"));
    }

    @Test
    public void startWithoutPermissionPromptsAndTheAnswerCompletesTheCall() {
        configure();
        Reply refused = call("hazardsStart");
        assertEquals(506, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("HAZARDS", call("hazardsStart").error);
        answer(-1);
        assertEquals("HAZARDS", refused.error);

        Reply granted = call("hazardsStart");
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        answer(0);
        assertEquals(null, granted.value);
        assertEquals(true, status("enabled"));
    }
}
