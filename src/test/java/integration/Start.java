/*
 * The start: launches MainActivity under Robolectric in the integration build and plays the
 * Flutter side. It starts the loopback stand-ins, reads method calls from the file named by
 * -Dcalls (a line each: method name, then JSON arguments; $BASE stands for the stand-ins' address),
 * sends each to the activity's channel handler, answers permission prompts as the system dialog
 * would (grants those named in -Dgrant, comma-separated, denies the rest), idles the main looper
 * until the reply arrives and prints it.
 */
package integration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.resqph.resq_citizen.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.robolectric.shadows.ShadowActivity;

import unnamed.ChannelMethodCall;
import unnamed.MethodResult;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        List<String> granted = Arrays.asList(System.getProperty("grant", "").split(","));
        Security.addProvider(new AndroidKeyStoreProvider());
        try (LoopbackServer server = new LoopbackServer()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "start/calls.txt")))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+", 2);
                Object arguments = parts.length > 1 ? toJava(new JSONObject(parts[1].replace("$BASE", server.base()))) : null;
                Reply reply = new Reply();
                activity.channelHandler.onMethodCall(new ChannelMethodCall(parts[0], arguments), reply);
                long deadline = System.currentTimeMillis() + 30000;
                while (reply.text == null && System.currentTimeMillis() < deadline) {
                    shadowOf(Looper.getMainLooper()).idle();
                    ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
                    if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.intent.getAction())) {
                        String[] names = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                        int[] grants = new int[names.length];
                        for (int i = 0; i < grants.length; i++) {
                            boolean grant = granted.contains(names[i]);
                            grants[i] = grant ? 0 : -1;
                            if (grant) {
                                shadowOf(activity.getApplication()).grantPermissions(names[i]);
                            }
                        }
                        // Answered through the activity result, as the system dialog answers.
                        shadow.receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
                    }
                    Thread.sleep(10);
                }
                System.out.println(parts[0] + " -> " + (reply.text != null ? reply.text : "no reply"));
            }
        }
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
