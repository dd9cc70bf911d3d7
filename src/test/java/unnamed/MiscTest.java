/*
 * The [misc] jobs: the JSON file writer of SwitchRunnable, the emoji font load, the folding feature's
 * bounds rules, ArrayListView's index checks, ChatRelay's list encoding and the Play services
 * connection and broker.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    /**
     * Each writer gets a fresh activity and a file path in its files directory. The file does not
     * exist yet.
     */
    private static JsonFileWriter writer(String name) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new JsonFileWriter(activity, new File(activity.getFilesDir(), name));
    }

    @Test
    public void writesJsonFileAndReportsItsPath() throws Exception {
        JsonFileWriter writer = writer("state.json");
        MainActivityTest.Reply reply = new MainActivityTest.Reply();
        // The runnable does the write on the test thread. Idling the main looper delivers any
        // reply posted there before the asserts.
        new SwitchRunnable(writer, new JSONObject().put("office", 7), reply, 13).run();
        shadowOf(Looper.getMainLooper()).idle();
        // On success the reply's value is the file's path, and the file holds the JSON that was
        // given.
        assertEquals(writer.file.getPath(), reply.value);
        assertEquals(7, new JSONObject(FilesKt.readText(writer.file, Charsets.UTF_8)).getInt("office"));
    }

    @Test
    public void failedWriteIsDeletedAndReported() throws Exception {
        JsonFileWriter writer = writer("blocked.json");
        // A directory in the file's place makes the write fail.
        assertTrue(writer.file.mkdir());
        MainActivityTest.Reply reply = new MainActivityTest.Reply();
        new SwitchRunnable(writer, new JSONObject(), reply, 13).run();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed write the directory is gone. The reply carries WRITE, and the writer
        // keeps the IOException.
        assertFalse(writer.file.exists());
        assertEquals("WRITE", reply.text);
        assertTrue(writer.error instanceof java.io.IOException);
    }

    @Test
    public void emojiLoadFailsWithoutFontProviderAndStopsItsThread() throws Exception {
        EmojiCompatInitializer initializer = new EmojiCompatInitializer();
        initializer.context = RuntimeEnvironment.getApplication();
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        // The load runs on a thread named EmojiCompatInitializer. The latch waits up to 5 seconds
        // for either callback.
        initializer.create(new LoadCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                done.countDown();
            }

            @Override
            public void onLoadFailed(Throwable throwable) {
                failure[0] = throwable;
                done.countDown();
            }
        });
        // Under Robolectric there is no font provider, so the load ends in onLoadFailed with that
        // message.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("EmojiCompat font provider not available on this device.", failure[0].getMessage());
        // The executor is shut down, so its worker ends now rather than after 15 idle seconds.
        long deadline = System.currentTimeMillis() + 3000;
        // Polls every 20 ms for up to 3 seconds until no thread with that name is alive.
        while (emojiThreadAlive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(emojiThreadAlive());
    }

    private static boolean emojiThreadAlive() {
        // Scans every live thread in the JVM by name, since the test has no handle on the
        // executor's worker.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("EmojiCompatInitializer") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void foldingFeatureNeedsNonEmptyBoundsAtTheTopOrLeftEdge() {
        // Read as left, top, right, bottom, these bounds have zero width and zero height, which is
        // refused with that message.
        IllegalArgumentException empty = assertThrows(IllegalArgumentException.class,
                () -> new FoldingFeature(new WindowBounds(5, 0, 5, 0), FoldState.FOLD, FeatureState.FLAT));
        assertEquals("Bounds must be non zero", empty.getMessage());
        // Bounds that touch neither the left nor the top edge are refused.
        assertThrows(IllegalArgumentException.class,
                () -> new FoldingFeature(new WindowBounds(10, 20, 30, 40), FoldState.HINGE, FeatureState.FLAT));
        // A zero-width line at the left edge is a valid fold.
        FoldingFeature line = new FoldingFeature(new WindowBounds(0, 50, 0, 100), FoldState.FOLD, FeatureState.HALF_OPENED);
        // Folding features compare equal by value.
        assertEquals(line, new FoldingFeature(new WindowBounds(0, 50, 0, 100), FoldState.FOLD, FeatureState.HALF_OPENED));
    }

    @Test
    public void arrayListViewRejectsIndexesOutsideTheList() {
        ArrayList<Object> items = new ArrayList<>(Arrays.asList("a", "b"));
        ArrayListView view = new ArrayListView(items);
        // With size 2, reads and removals need 0 to 1, add accepts 0 to 2, and listIterator
        // accepts 0 to 2.
        assertThrows(IndexOutOfBoundsException.class, () -> view.get(2));
        assertThrows(IndexOutOfBoundsException.class, () -> view.set(-1, "x"));
        assertThrows(IndexOutOfBoundsException.class, () -> view.add(3, "x"));
        assertThrows(IndexOutOfBoundsException.class, () -> view.remove(2));
        assertThrows(IndexOutOfBoundsException.class, () -> view.listIterator(3));
        // Adding at index 2, the list's size, is allowed and writes through to the backing list.
        view.add(2, "c");
        assertEquals(Arrays.asList("a", "b", "c"), items);
    }

    @Test
    public void listSurvivesSerializeAndDeserialize() {
        List<Object> list = new ArrayList<>(Arrays.asList("first", "second"));
        String text = ChatRelay.STATE_1.serializeList(list);
        // Serializing and then deserializing gives back an equal list.
        assertEquals(list, ChatRelay.STATE_1.deserializeList(text));
    }

    @Test
    public void connectedBrokerPostsItsMessageAndSendsRequests() {
        List<Message> posted = new ArrayList<>();
        // Android recycles a message after dispatch, so the callback keeps a copy made with
        // Message.obtain.
        Handler handler = new Handler(Looper.getMainLooper(), message -> posted.add(Message.obtain(message)));
        com.google.android.gms.common.internal.a client = new com.google.android.gms.common.internal.a(handler);
        // The 3 given here comes back as arg1 of the posted message.
        GmsServiceConnection connection = new GmsServiceConnection(client, 3);
        int[] transaction = new int[5];
        String[] caller = new String[1];
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The fake remote checks the broker interface token, then records the transaction
                // code, whether a callback binder was sent, three ints and the caller string.
                data.enforceInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                transaction[0] = code;
                transaction[1] = data.readStrongBinder() != null ? 1 : 0;
                transaction[2] = data.readInt();
                transaction[3] = data.readInt();
                transaction[4] = data.readInt();
                caller[0] = data.readString();
                reply.writeNoException();
                return true;
            }
        };

        // Connecting posts what 7 with arg1 3 and a ClientTask for this client, and sets client.h
        // to a broker proxy over the remote binder.
        connection.onServiceConnected(null, remote);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, posted.get(0).what);
        assertEquals(3, posted.get(0).arg1);
        assertSame(client, ((ClientTask) posted.get(0).obj).client);
        GmsServiceBrokerProxy broker = (GmsServiceBrokerProxy) client.h;
        assertSame(remote, broker.asBinder());

        broker.getService(new GmsCallbackBinder(), new GmsServiceRequest(6, 1, "com.example"));
        // Reads as code 46, a callback binder present, then the ints 1, 6 and 1 that precede the
        // caller string.
        assertArrayEquals(new int[] {46, 1, 1, 6, 1}, transaction);
        assertEquals("com.example", caller[0]);

        // A null binder while connecting locally (state 3) marks the client and posts what 5.
        client.m = 3;
        // With m at 3, a null binder sets t and posts what 5. The disconnect then posts what 6 and
        // clears h.
        connection.onServiceConnected(null, null);
        connection.onServiceDisconnected(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.t);
        assertEquals(5, posted.get(1).what);
        assertEquals(6, posted.get(2).what);
        assertNull(client.h);
    }
}
