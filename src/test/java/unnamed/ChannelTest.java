/*
 * The first-stage channel calls through MainActivity's handler: permission statuses and
 * prompts, settings pages, network status and SMS compose, with their refusals.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.resqph.resq_citizen.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Each test drives a fresh MainActivity's channel handler and checks the reply's text, which holds
 * an error code or "success", and its value.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private MainActivity activity;

    /** Sends one call with its named arguments to the activity's channel handler. */
    public static MainActivityTest.Reply call(MainActivity activity, String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // keyValues alternate String keys and values. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        MainActivityTest.Reply reply = new MainActivityTest.Reply();
        // The call runs synchronously on the test thread. A reply produced on another thread
        // arrives later, which is what await handles.
        activity.channelHandler.onMethodCall(new ChannelMethodCall(method, args), reply);
        return reply;
    }

    /** Idles the main looper until a reply made off the main thread arrives. */
    public static MainActivityTest.Reply await(MainActivityTest.Reply reply) throws InterruptedException {
        // Makes up to 1000 rounds of idle plus a 10 ms sleep, about 10 seconds in all. It returns
        // the reply even if text is still null, so the caller's assert reports the timeout.
        for (int i = 0; i < 1000 && reply.text == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply;
    }

    /** Answers the open permission prompt the way Android does, through the activity result. */
    public static void answer(Activity activity, int... grants) {
        // The prompt is an activity started for result. Its intent carries the permission names
        // the answer echoes back.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The grants use PackageManager's codes: 0 means granted and -1 means denied, one entry
        // per requested name.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
    }

    @Before
    public void setUp() {
        // Every test starts with no permissions granted, which the denied statuses below rely on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivityTest.Reply call(String method, Object... keyValues) {
        return call(activity, method, keyValues);
    }

    @Test
    public void permissionsStatusListsEveryGroupInOrder() {
        Map<?, ?> statuses = (Map<?, ?>) call("permissionsStatus").value;
        // Comparing toString checks the map's key order as well as every status.
        assertEquals("{internet=automatic, notifications=denied, camera=denied, sms_send=denied, phone=denied,"
                + " location=denied, location_service=allowed}", statuses.toString());
        // Granting only coarse location turns the location status into "approximate".
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("approximate", ((Map<?, ?>) call("permissionsStatus").value).get("location"));
    }

    @Test
    public void permissionsRequestPromptsOneAtATimeAndTheAnswerCompletesIt() {
        // An unknown kind is refused with PERMISSION, and no prompt opens.
        assertEquals("PERMISSION", call("permissionsRequest", "kind", "contacts").text);
        MainActivityTest.Reply camera = call("permissionsRequest", "kind", "camera");
        // The camera prompt uses request code 7310. While it is open, any other request answers
        // BUSY, and the camera reply stays unanswered.
        assertEquals(7310, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("BUSY", call("permissionsRequest", "kind", "phone").text);
        assertNull(camera.text);
        String[] asked = {Manifest.permission.CAMERA};
        // The shadow grant makes the permission check agree with the grant result delivered next.
        shadowOf(activity).grantPermissions(asked);
        activity.onRequestPermissionsResult(7310, asked, new int[]{0});
        assertEquals("allowed", ((Map<?, ?>) camera.value).get("camera"));
        // The slot is free again; a group already granted answers at once, and a refused prompt
        // that shows no rationale leaves the group to the settings page.
        assertEquals("allowed", ((Map<?, ?>) call("permissionsRequest", "kind", "camera").value).get("camera"));
        MainActivityTest.Reply phone = call("permissionsRequest", "kind", "phone");
        // The phone prompt is refused and Robolectric shows no rationale, so the group reports
        // "settings".
        activity.onRequestPermissionsResult(7310, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertEquals("settings", ((Map<?, ?>) phone.value).get("phone"));
    }

    @Test
    public void settingsCallsOpenTheirPagesOrAnswerSettings() {
        assertEquals("success", call("permissionsSettings", "kind", "location_service").text);
        // The location service kind opens the system location-source settings page.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        call("permissionsSettings", "kind", "camera");
        // A permission kind opens the app's details page, addressed by a package: URI.
        assertEquals("package:" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("success", call("notificationSettings").text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), page.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // From here on, starting an activity that no app resolves fails, and each settings call
        // answers SETTINGS.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("SETTINGS", call("permissionsSettings", "kind", "camera").text);
        assertEquals("SETTINGS", call("notificationSettings").text);
    }

    @Test
    public void networkStatusNeedsAnActiveNetworkWithTheCapability() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // An active network whose capabilities lack the validated capability still reports false.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        assertEquals(false, call("networkStatus").value);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        assertEquals(true, call("networkStatus").value);
        // With no active network, the status is false again, even though the validated
        // capabilities were set.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(false, call("networkStatus").value);
    }

    @Test
    public void composeOpensTheSmsAppOrRefuses() {
        assertEquals("success", call("compose", "number", "+639171234567", "body", "RESQ1|a").text);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The + of the number is percent-encoded as %2B in the smsto URI, and the body travels in
        // the sms_body extra.
        assertEquals("smsto:%2B639171234567", sms.getDataString());
        assertEquals("RESQ1|a", sms.getStringExtra("sms_body"));
        // A number without the leading + is refused, and so is a body without the RESQ prefix.
        assertEquals("INVALID", call("compose", "number", "09171234567", "body", "RESQ1|a").text);
        assertEquals("INVALID", call("compose", "number", "+639171234567", "body", "HELP").text);
        // "RESQ2|" is 6 chars, so this body is 6001 chars and is refused, while 6000 chars passes.
        assertEquals("INVALID", call("compose", "number", "+639171234567", "body", "RESQ2|" + "a".repeat(5995)).text);
        shadowOf(activity.getApplication()).checkActivities(true);
        // The 6000-char body passes validation, and with no SMS app resolvable the call answers
        // NO_SMS_APP.
        assertEquals("NO_SMS_APP", call("compose", "number", "+639171234567", "body", "RESQ2|" + "a".repeat(5994)).text);
    }
}
