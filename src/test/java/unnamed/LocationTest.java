/*
 * Issue 12: PlatformChannelHandler's location callbacks (onComplete 3, onSuccess 4, 5 and default,
 * onFailure 6 and default) and its key-event reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test builds PlatformChannelHandler with a variant number and a target, then calls the
 * callback that variant handles.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Keeps the error code and message separately, so tests can check the message text too.
     */
    static final class Reply implements MethodResult {
        Object value;
        String error;
        String message;

        public void success(Object result) { value = result; }

        public void error(String code, String message, Object details) { error = code; this.message = message; }

        public void notImplemented() { error = "notImplemented"; }
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each location is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static Reply serviceStatus(TaskImpl task) {
        Reply reply = new Reply();
        // Variant 3 routes onComplete of a settings task to ServiceStatusRequest, which answers
        // the reply.
        new PlatformChannelHandler(3, new ServiceStatusRequest(reply)).onComplete(task);
        return reply;
    }

    static TaskImpl succeeded(Object result) {
        TaskImpl task = new TaskImpl();
        task.setResult(result);
        return task;
    }

    @Test
    public void serviceStatusIsTrueWhenGpsOrNetworkIsUsable() {
        // One usable flag in LocationStates is enough for true. Null states give false.
        assertEquals(true, serviceStatus(succeeded(new SettingsResponse(new SettingsResponse.LocationResult(new LocationStates(false, true))))).value);
        assertEquals(false, serviceStatus(succeeded(new SettingsResponse(new SettingsResponse.LocationResult(null)))).value);
    }

    @Test
    public void serviceStatusFailsWhenTheTaskFailsOrGivesNoResponse() {
        TaskImpl failed = new TaskImpl();
        // A failed task and a task with no response both fail with LOCATION_SERVICES_DISABLED. The
        // message is the description of locationServicesDisabled.
        failed.setException(new IllegalStateException("no settings"));
        assertEquals("LOCATION_SERVICES_DISABLED", serviceStatus(failed).error);
        Reply none = serviceStatus(succeeded(null));
        assertEquals("LOCATION_SERVICES_DISABLED", none.error);
        assertEquals(LocationFailure.locationServicesDisabled.toDescription(), none.message);
    }

    @Test
    public void settingsCallbackProceedsThroughLocationManager() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted so the request can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Reply reply = new Reply();
        // Variant 4 ignores the null settings result and asks LocationManager for a position. The
        // simulated fix reaches the reply only after the main looper idles.
        new PlatformChannelHandler(4, new LocationSettingsCallback(app, new LocationRequestHandler(reply))).onSuccess(null);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location(14.6, 121.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14.6, ((Map<?, ?>) reply.value).get("latitude"));
        assertEquals(121.0, ((Map<?, ?>) reply.value).get("longitude"));
    }

    @Test
    public void positionIsAnsweredAsItsValuesAndFailureAsAnError() {
        Reply reply = new Reply();
        // Variant 5 answers the position as a map with latitude and longitude.
        new PlatformChannelHandler(5, new LocationRequestHandler(reply)).onSuccess(location(10.3, 123.9));
        assertEquals(10.3, ((Map<?, ?>) reply.value).get("latitude"));
        assertEquals(123.9, ((Map<?, ?>) reply.value).get("longitude"));
        Reply failed = new Reply();
        // Variant 6 turns any failure into ERROR_WHILE_ACQUIRING_POSITION.
        new PlatformChannelHandler(6, new LocationRequestHandler(failed)).onFailure(new Exception("gps off"));
        assertEquals("ERROR_WHILE_ACQUIRING_POSITION", failed.error);
    }

    @Test
    public void otherVariantsForwardTheResultAndReportTheMessage() {
        List<Object> seen = new ArrayList<>();
        // Variant 0 forwards a success result unchanged.
        new PlatformChannelHandler(0, (ResultForwarder) seen::add).onSuccess("done");
        ErrorReporter reporter = seen::add;
        new PlatformChannelHandler(0, reporter).onFailure(new Exception("broken"));
        // An exception with no message is reported by its class name, as toString gives it.
        new PlatformChannelHandler(0, reporter).onFailure(new IllegalStateException());
        assertEquals(List.of("done", "broken", "java.lang.IllegalStateException"), seen);
    }

    @Test
    public void keyReplyCompletesWithHandledOrFalse() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        // Only a JSON boolean "handled" set to true answers true. A null object, a missing key and
        // the string "yes" all answer false.
        PlatformChannelHandler reply = new PlatformChannelHandler(0, new PlatformChannelHandler(0, (KeyEventResponder) answers::add));
        reply.handleKeyResult(new JSONObject().put("handled", true));
        reply.handleKeyResult(null);
        reply.handleKeyResult(new JSONObject());
        reply.handleKeyResult(new JSONObject().put("handled", "yes"));
        assertEquals(List.of(true, false, false, false), answers);
    }
}
