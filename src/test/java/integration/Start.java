/*
 * The start: launches MainActivity under Robolectric in the integration build and plays the
 * Flutter side and Android, the host. It starts the loopback stand-ins and sets the device up as a
 * phone has it: the app signed with the start's own certificate ($CERT in the calls file is its
 * SHA-256), a validated internet connection and one SIM. It reads the calls file named by -Dcalls:
 * a line each, either a method name and JSON arguments ($BASE stands for the stand-ins' address),
 * or a seed line for the stand-ins:
 *   @release FILE {fields}         publishes an update release with FILE as its package; the
 *                                  device's package parser reads what the app downloads as it
 *   @advisory CODE OFFICE {advisory}  publishes an advisory to the alert feed
 *   @enroll CODE OFFICE            enrolls a chat code for an office
 *   @office-message OFFICE TEXT    the office writes to its citizens' conversations
 * Each call goes to the activity's channel handler. While it waits for the reply, and for half a
 * second after, it idles the main looper and answers as Android does: permission prompts (grants
 * those named in -Dgrant, comma-separated, denies the rest), the photo picker (with the image
 * -Dphoto names, else cancelled), services the app starts or stops, and the radio's sent and then
 * delivered report for each SMS part the app sends. It prints each reply, then what the device
 * shows: the activities the app started, the notifications posted and the SMS sent.
 */
package integration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.resqph.resq_citizen.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import keystore.AndroidKeyStoreProvider;

import loopback.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import unnamed.ChannelMethodCall;
import unnamed.MethodResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final byte[] CERTIFICATE = "resq start signing certificate".getBytes(StandardCharsets.UTF_8);
    private static final int SIM = 1;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Integer, Notification> shown = new HashMap<>();
    private final List<String> sent = new ArrayList<>();

    @Test
    public void run() throws Exception {
        List<String> granted = Arrays.asList(System.getProperty("grant", "").split(","));
        String photo = System.getProperty("photo");
        Security.addProvider(new AndroidKeyStoreProvider());
        try (LoopbackServer server = new LoopbackServer()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Application app = activity.getApplication();
            ShadowActivity shadow = shadowOf(activity);
            SigningInfo signing = phone(activity);
            String certificate = UpdateIntegrationTest.hex(MessageDigest.getInstance("SHA-256").digest(CERTIFICATE));
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "start/calls.txt")))) {
                line = line.trim().replace("$BASE", server.base()).replace("$CERT", certificate);
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("@")) {
                    seed(server, activity, signing, line);
                    System.out.println(line.split("\\s+")[0] + " -> published");
                    continue;
                }
                String[] parts = line.split("\\s+", 2);
                Object arguments = parts.length > 1 ? toJava(new JSONObject(parts[1])) : null;
                Reply reply = new Reply();
                activity.channelHandler.onMethodCall(new ChannelMethodCall(parts[0], arguments), reply);
                long deadline = System.currentTimeMillis() + 30000;
                long settled = Long.MAX_VALUE;
                while (System.currentTimeMillis() < Math.min(deadline, settled)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
                    if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.intent.getAction())) {
                        String[] names = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                        int[] grants = new int[names.length];
                        for (int i = 0; i < grants.length; i++) {
                            boolean grant = granted.contains(names[i]);
                            grants[i] = grant ? 0 : -1;
                            if (grant) {
                                shadowOf(app).grantPermissions(names[i]);
                            }
                        }
                        // Answered through the activity result, as the system dialog answers.
                        shadow.receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
                    } else if (prompt != null && Intent.ACTION_OPEN_DOCUMENT.equals(prompt.intent.getAction())) {
                        shadow.receiveResult(prompt.intent, photo != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                                photo != null ? new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())) : null);
                    }
                    host(app);
                    if (reply.text != null && settled == Long.MAX_VALUE) {
                        settled = System.currentTimeMillis() + 500;
                    }
                    Thread.sleep(10);
                }
                System.out.println(parts[0] + " -> " + (reply.text != null ? reply.text : "no reply"));
                show(app);
            }
            for (ServiceController<? extends Service> service : services.values()) {
                service.destroy();
            }
        }
    }

    /** The device as a phone has it; returns the signing of the installed app. */
    private static SigningInfo phone(Activity activity) {
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[]{new Signature(CERTIFICATE)});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signing;
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(SIM).setSimSlotIndex(0).setDisplayName("SIM").buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(SIM);
        return signing;
    }

    private static void seed(LoopbackServer server, Activity activity, SigningInfo signing, String line) throws Exception {
        String[] parts = line.split("\\s+", 4);
        switch (parts[0]) {
            case "@release": {
                JSONObject fields = new JSONObject(line.split("\\s+", 3)[2]);
                server.update.publish(fields, Files.readAllBytes(Paths.get(parts[1])));
                PackageInfo release = new PackageInfo();
                release.packageName = fields.optString("package");
                release.setLongVersionCode(fields.optLong("build"));
                release.signingInfo = signing;
                for (String name : new String[]{"update.part", "update.apk"}) {
                    shadowOf(activity.getPackageManager()).setPackageArchiveInfo(new File(activity.getFilesDir(), "updates/" + name).getPath(), release);
                }
                break;
            }
            case "@advisory":
                server.alerts.publish(parts[1], Long.parseLong(parts[2]), new JSONObject(parts[3]));
                break;
            case "@enroll":
                server.chat.enroll(parts[1], Long.parseLong(parts[2]));
                break;
            case "@office-message":
                server.chat.postOfficeMessage(Long.parseLong(parts[1]), line.split("\\s+", 3)[2]);
                break;
            default:
                throw new IllegalArgumentException("Unknown seed line: " + line);
        }
    }

    /** Android's part: services started and stopped, and the radio's reports for each SMS part. */
    private void host(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Iterator<ServiceController<? extends Service>> running = services.values().iterator(); running.hasNext(); ) {
            ServiceController<? extends Service> service = running.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                running.remove();
                service.destroy();
            }
        }
        ShadowSmsManager sms = shadowOf(app.getSystemService(SmsManager.class).createForSubscriptionId(SIM));
        ShadowSmsManager.TextMultipartParams message = sms.getLastSentMultipartTextMessageParams();
        if (message != null) {
            sms.clearLastSentMultipartTextMessageParams();
            sent.add(message.getDestinationAddress() + ", " + message.getParts().size() + " part(s)");
            for (List<PendingIntent> reports : Arrays.asList(message.getSentIntents(), message.getDeliveryIntents())) {
                for (PendingIntent report : reports) {
                    report.send(app, Activity.RESULT_OK, null);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** What the device shows since the last call. */
    private void show(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  activity: " + (intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName()) + (intent.getData() != null ? " " + intent.getData() : ""));
        }
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (shown.put(posted.getId(), posted.getNotification()) != posted.getNotification()) {
                System.out.println("  notification " + posted.getId() + ": " + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (String message : sent) {
            System.out.println("  sms: " + message);
        }
        sent.clear();
    }

    static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    static final class Reply implements MethodResult {
        volatile String text;

        @Override
        public void success(Object result) {
            text = "success: " + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = "error: " + errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }
}
