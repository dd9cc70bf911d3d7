/*
 * The start job: MainActivity comes up and its channel handler answers the Flutter side's calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.resqph.resq_citizen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Records the one answer a call gets: text stays null, and value "unanswered", until it comes. */
    public static final class Reply implements MethodResult {
        public volatile Object value = "unanswered";
        public volatile String text;

        @Override
        public void success(Object result) {
            value = result;
            text = "success";
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = errorCode;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }

    public static Reply call(MainActivity activity, String method) {
        Reply reply = new Reply();
        activity.channelHandler.onMethodCall(new ChannelMethodCall(method, null), reply);
        return reply;
    }

    @Test
    public void startsAndAnswersChannelCalls() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Reply identity = call(activity, "integrationIdentity");
        assertEquals(Boolean.FALSE, identity.value);
        assertEquals("notImplemented", call(activity, "noSuchMethod").text);
    }
}
