/*
 * Report by SMS through MainActivity's handler: the permission prompt (507), prepare's
 * part count, a send made once, and the receiver's reports moving the stored state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.resqph.resq_citizen.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    /**
     * International format. The bad-input test shows a local 09... number is refused.
     */
    private static final String NUMBER = "+639171234567";
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One active subscription: id 1, slot 0, named Globe. Prepare lists it as SIM 1, so slot
        // index 0 is shown numbered from 1.
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("Globe").buildSubscriptionInfo());
    }

    private static String body(String id) {
        // The body is "RESQ2|", the id, "|" and 300 'a's: 331 characters for a 24-character id,
        // 308 for "x". Tests expect 3 parts from both.
        return "RESQ2|" + id + "|" + "a".repeat(300);
    }

    private MainActivityTest.Reply send(String id, String number) {
        // The subscription id 1 matches the subscription set up in setUp.
        return ChannelTest.call(activity, "reportSmsSend", "id", id, "body", body(id), "number", number, "subscription", 1);
    }

    private Object state(String id) {
        // The status reply's value is a map; only its state entry is read here.
        return ((Map<?, ?>) ChannelTest.call(activity, "reportSmsStatus", "id", id).value).get("state");
    }

    /** Fires the part reports as SmsManager does, with the given result code. */
    private static void report(List<PendingIntent> intents, int code) throws Exception {
        // Each part's PendingIntent is fired with the same code, then the main looper is idled so
        // the receiver has handled them all before state is read.
        for (PendingIntent intent : intents) intent.send(RuntimeEnvironment.getApplication(), code, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsUnder507ThenPrepareCountsThePartsWithOneSim() {
        // Without READ_PHONE_STATE, prepare first prompts; its reply waits for the permission
        // result.
        MainActivityTest.Reply prepare = ChannelTest.call(activity, "reportSmsPrepare", "body", body("x"));
        assertEquals(507, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        shadowOf(activity).grantPermissions(phone);
        // Grant result 0 is PERMISSION_GRANTED; answering request 507 lets the pending prepare
        // finish.
        activity.onRequestPermissionsResult(507, phone, new int[]{0});
        assertEquals("{sims=[{id=1, label=SIM 1 · Globe}], parts=3}", prepare.value.toString());

        // Send also prompts under 507, here for SEND_SMS; a result of -1 (denied) answers the SMS
        // error.
        MainActivityTest.Reply refused = send("0123456789abcdef01234567", NUMBER);
        activity.onRequestPermissionsResult(507, new String[]{Manifest.permission.SEND_SMS}, new int[]{-1});
        assertEquals("SMS", refused.text);
    }

    @Test
    public void sendSendsOnceAndThePartReportsMoveItToSentThenDelivered() throws Exception {
        shadowOf(activity).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        String id = "0123456789abcdef01234567";
        ShadowSmsManager sms = shadowOf(activity.getSystemService(SmsManager.class).createForSubscriptionId(1));
        // The first send answers at once with state submitted and the part count, before any
        // report arrives.
        assertEquals("{id=" + id + ", state=submitted, parts=3}", send(id, NUMBER).value.toString());
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertEquals(NUMBER, sent.getDestinationAddress());
        assertEquals(3, sent.getParts().size());
        // After clearing, a second send with the same id answers submitted but sends nothing, so
        // one id is sent once.
        sms.clearLastSentMultipartTextMessageParams();
        assertEquals("submitted", ((Map<?, ?>) send(id, NUMBER).value).get("state"));
        assertNull(sms.getLastSentMultipartTextMessageParams());

        // Two of the three parts reporting OK is not enough: the state stays submitted.
        report(sent.getSentIntents().subList(0, 2), Activity.RESULT_OK);
        assertEquals("submitted", state(id));
        // All three sent reports, including the first two again, move the state to sent; the
        // delivery reports then move it to delivered.
        report(sent.getSentIntents(), Activity.RESULT_OK);
        assertEquals("sent", state(id));
        report(sent.getDeliveryIntents(), Activity.RESULT_OK);
        assertEquals("delivered", state(id));
    }

    @Test
    public void oneFailedPartFailsTheSend() throws Exception {
        shadowOf(activity).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        String id = "abcdefabcdefabcdefabcdef";
        ShadowSmsManager sms = shadowOf(activity.getSystemService(SmsManager.class).createForSubscriptionId(1));
        send(id, NUMBER);
        List<PendingIntent> sentIntents = sms.getLastSentMultipartTextMessageParams().getSentIntents();
        // One part fails first, then the other two report OK. The single failure still decides the
        // state, which ends as failed.
        report(sentIntents.subList(0, 1), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        report(sentIntents.subList(1, 3), Activity.RESULT_OK);
        assertEquals("failed", state(id));
    }

    @Test
    public void badIdOrNumberAndThePlainBuildsFixtureCheckAnswerSms() {
        shadowOf(activity).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        // Upper-case hex is refused, while the other tests pass with 24 lower-case hex characters.
        assertEquals("SMS", send("0123456789ABCDEF01234567", NUMBER).text);
        assertEquals("SMS", send("0123456789abcdef01234567", "09171234567").text);
        // In this build, the fixture check answers the SMS error.
        assertEquals("SMS", ChannelTest.call(activity, "reportSmsFixtureCheck").text);
    }
}
