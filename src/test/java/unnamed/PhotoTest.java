/*
 * The report photo: selectReportPhoto opens the picker under 9261 and the picked image
 * comes back through MainActivity.onActivityResult as JPEG bytes, an error, or null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.resqph.resq_citizen.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the picker and answers it as Android would, with the result code and picked uri. */
    private MainActivityTest.Reply pick(int resultCode, Uri uri) throws InterruptedException {
        // The call goes first so that its picker intent exists. getNextStartedActivity then takes
        // that intent, and receiveResult sends it back to the activity with the given code. A null
        // uri sends no data intent, which is how a cancelled picker answers, and await waits for
        // the reply.
        MainActivityTest.Reply reply = ChannelTest.call(activity, "selectReportPhoto");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // A pick that starts anything other than an open-document intent fails here, before any
        // result is sent back.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, resultCode, uri == null ? null : new Intent().setData(uri));
        return ChannelTest.await(reply);
    }

    @Test
    public void pickedImageComesBackRotatedAsJpegWithItsLongEdgeAt1280() throws Exception {
        // Noise keeps the JPEG large, so the quality has to fall to fit 500,000 bytes.
        int[] pixels = new int[1600 * 1200];
        // The fixed seed 1 gives the same noise, and so the same JPEG sizes, on every run.
        Random random = new Random(1);
        // The 0xff000000 bits make every pixel opaque, and nextInt(0x1000000) fills the 24 colour
        // bits at random.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 on pure noise makes the source file far larger than 500,000 bytes, so
            // the returned size limit has real work to do.
            Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Rotate-90 is written into the file's EXIF, so the returned image must be turned upright.
        // The 1600x1200 source therefore becomes 1200x1600 before it is scaled.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // A RESULT_OK pick answers with the JPEG bytes in value.
        byte[] jpeg = (byte[]) pick(Activity.RESULT_OK, Uri.fromFile(file)).value;
        assertTrue(jpeg.length <= 500000);
        // inJustDecodeBounds reads only the header: mime type and size, with no pixels decoded.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // 1600 scaled to 1280 is a factor of 0.8, so 1200 becomes 960; after the turn the width is
        // 960 and the height 1280.
        assertEquals(960, bounds.outWidth);
        assertEquals(1280, bounds.outHeight);
    }

    @Test
    public void fileThatIsNotAnImageAnswersThePhotoError() throws Exception {
        File file = new File(activity.getCacheDir(), "notes.txt");
        // Text bytes that no decoder reads as an image make the reply an error whose code, in
        // text, is PHOTO.
        Files.write(file.toPath(), "not an image".getBytes());
        assertEquals("PHOTO", pick(Activity.RESULT_OK, Uri.fromFile(file)).text);
    }

    @Test
    public void secondCallIsBusyAndACancelledPickAnswersNullAndFreesTheSlot() throws Exception {
        // This call is left open: its picker is started but not answered yet.
        MainActivityTest.Reply open = ChannelTest.call(activity, "selectReportPhoto");
        // While one pick is pending, a second call is refused at once with PHOTO_BUSY and starts
        // no picker of its own.
        assertEquals("PHOTO_BUSY", ChannelTest.call(activity, "selectReportPhoto").text);
        // The cancel answers the first call, because the only started intent is still the first
        // call's picker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled pick is not an error: it answers success with a null value.
        assertEquals("success", open.text);
        assertNull(open.value);
        // The slot is free again: a new call opens a picker, which pick checks, and its cancel
        // also answers null.
        assertNull(pick(Activity.RESULT_CANCELED, null).value);
    }
}
