/*
 * The scanner through PlatformChannelHandler: frame analysis with its throttle and
 * error paths, setZoom, and the preview surface request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.flutter.view.TextureRegistry.SurfaceProducer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Decoded texts in the order onDetect received them; errors holds each onError message in
     * order.
     */
    final List<String> found = new ArrayList<>();
    final List<String> errors = new ArrayList<>();
    final ScanCallbacks callbacks = new ScanCallbacks() {
        @Override
        public void onDetect(List barcodes) {
            for (Object barcode : barcodes) {
                // The cast shows the detections these sessions report are zxing Results, so
                // getText gives the decoded string.
                found.add(((Result) barcode).getText());
            }
        }

        @Override
        public void onError(String message) {
            errors.add(message);
        }
    };

    /** A camera frame of the given format; counts its closes. */
    static final class Frame extends Image {
        final int format;
        final int size;
        final Plane[] planes;
        /**
         * Tests expect exactly 1, so a frame that is closed twice, or never, fails.
         */
        int closes;

        Frame(int format, int size, byte[] luma) {
            this.format = format;
            this.size = size;
            // With 4:2:0 subsampling, each chroma plane is half the size on each axis, so size 160
            // gives 80x80, which is 6400 bytes. The value 128 is neutral chroma, so only the luma
            // plane carries the picture.
            byte[] chroma = new byte[size * size / 4];
            Arrays.fill(chroma, (byte) 128);
            // The U and V planes share one array. Each plane has a row stride equal to its width
            // and a pixel stride of 1, so the data is fully planar with no padding.
            planes = new Plane[]{plane(luma, size), plane(chroma, size / 2), plane(chroma, size / 2)};
        }

        static Plane plane(byte[] data, int rowStride) {
            return new Plane() {
                public int getRowStride() { return rowStride; }
                public int getPixelStride() { return 1; }
                // A new wrap on each call means every reader starts at position 0, whatever an
                // earlier reader consumed.
                public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
            };
        }

        public int getFormat() { return format; }
        public int getWidth() { return size; }
        public int getHeight() { return size; }
        public long getTimestamp() { return 0; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        public Plane[] getPlanes() { return planes; }
        public void close() { closes++; }
    }

    static Frame qrFrame(String text) throws Exception {
        // QR modules are scaled to fill a 160x160 matrix, one entry per luma byte.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        byte[] luma = new byte[160 * 160];
        for (int i = 0; i < luma.length; i++) {
            // Luma is laid out row by row, so index i is x = i % 160, y = i / 160. A set module
            // becomes black (0) and an unset one white (255).
            luma[i] = (byte) (matrix.get(i % 160, i / 160) ? 0 : 255);
        }
        return new Frame(ImageFormat.YUV_420_888, 160, luma);
    }

    ScannerSession session(DetectionSpeed speed, BarcodeScanner scanner) {
        // The 1000 matches the NORMAL test, where a frame after a one-second wait is analysed and
        // one before it is not.
        return new ScannerSession(callbacks, scanner, speed, 1000, true, null);
    }

    static void analyze(ScannerSession session, Image image) {
        // The rotation supplier always gives 90. A new handler is built for each frame, so any
        // throttle state between frames is held by the session.
        new PlatformChannelHandler(0, session).processImage(new AnalyzedFrame(() -> 90, () -> image));
        // Idling runs whatever the analysis posted to the main looper, so the callbacks have fired
        // before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void frameWithQrCodeReachesCallbacksAndIsClosedOnce() throws Exception {
        Frame frame = qrFrame("RESQ-SCAN-7");
        analyze(session(DetectionSpeed.UNRESTRICTED, new BarcodeScanner()), frame);
        assertEquals(List.of("RESQ-SCAN-7"), found);
        // A successful scan still closes the frame, and does so only once.
        assertEquals(1, frame.closes);
    }

    @Test
    public void normalSpeedClosesFramesUnanalysedUntilTheTimeout() throws Exception {
        ScannerSession session = session(DetectionSpeed.NORMAL, new BarcodeScanner());
        // Frame A is analysed; B arrives inside the wait and is closed without a scan, so found
        // stays [A].
        analyze(session, qrFrame("A"));
        Frame skipped = qrFrame("B");
        analyze(session, skipped);
        assertEquals(List.of("A"), found);
        assertEquals(1, skipped.closes);
        // Moving the main looper clock on by one second ends the wait, so frame C is scanned.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        analyze(session, qrFrame("C"));
        assertEquals(List.of("A", "C"), found);
    }

    @Test
    public void failuresReachOnErrorAndCloseTheFrame() throws Exception {
        BarcodeScanner scanner = new BarcodeScanner();
        ScannerSession session = session(DetectionSpeed.UNRESTRICTED, scanner);
        // ImageFormat.JPEG is 256, so the error message reports the format number it refused.
        Frame jpeg = new Frame(ImageFormat.JPEG, 8, new byte[64]);
        analyze(session, jpeg);
        // The default onComplete variant closes the scanner; a frame after that fails.
        new PlatformChannelHandler(0, scanner).onComplete(null);
        Frame late = qrFrame("D");
        analyze(session, late);
        // Both failures reach onError in order, and neither failed frame is leaked or closed
        // twice.
        assertEquals(List.of("Unsupported image format 256.", "This scanner is closed."), errors);
        assertEquals(1, jpeg.closes);
        assertEquals(1, late.closes);
        assertTrue(found.isEmpty());
    }

    @Test
    public void closedScannerFailsItsTaskAndTheFailureListenerReports() throws Exception {
        BarcodeScanner scanner = new BarcodeScanner();
        scanner.close();
        Frame frame = qrFrame("E");
        new PlatformChannelHandler(0, session(DetectionSpeed.UNRESTRICTED, scanner)).processImage(new AnalyzedFrame(() -> 90, () -> frame));
        // The failure listener runs on the main looper, not at once.
        assertTrue(errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("This scanner is closed."), errors);
        assertEquals(1, frame.closes);
    }

    @Test
    public void setZoomNeedsABoundCamera() {
        ScannerPlugin plugin = new ScannerPlugin();
        // The session has no scanner and no bound camera, so setZoom reports false.
        plugin.session = session(DetectionSpeed.NORMAL, null);
        PlatformChannelHandler zoom = new PlatformChannelHandler(0, plugin);
        assertFalse(zoom.setZoom(2f));
        CameraControlImpl control = new CameraControlImpl();
        // With a camera bound, the ratio reaches its control unchanged.
        plugin.session.camera = new BoundCamera(control);
        assertTrue(zoom.setZoom(2.5f));
        assertEquals(2.5f, control.zoomRatio, 0f);
        plugin.session.camera = new BoundCamera(null);
        // A bound camera with no control still answers true, so true means a camera is bound, not
        // that a zoom was applied.
        assertTrue(zoom.setZoom(3f));
    }

    @Test
    public void surfaceRequestIsSizedProvidedAndReleasedOnCleanup() throws Exception {
        // A real Surface on a SurfaceTexture is used so that isValid can show its release.
        Surface surface = new Surface(new SurfaceTexture(false));
        int[] size = new int[2];
        // One-element arrays let the anonymous producer record what it received for the test to
        // read.
        SurfaceProducer.Callback[] callback = new SurfaceProducer.Callback[1];
        SurfaceProducer producer = new SurfaceProducer() {
            public void setCallback(Callback c) { callback[0] = c; }
            public void setSize(int width, int height) { size[0] = width; size[1] = height; }
            public Surface getSurface() { return surface; }
        };
        TaskOwner request = new TaskOwner(new Size(1280, 720));
        // For a 1280x720 request, the handler sizes the producer to match and gives the request
        // the producer's surface.
        new PlatformChannelHandler(session(DetectionSpeed.NORMAL, null), producer).onResult(request);
        assertEquals(1280, size[0]);
        assertEquals(720, size[1]);
        assertSame(surface, request.surface);
        callback[0].onSurfaceCleanup();
        // The release runs on the request's thread, which then ends.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) request.executor;
        // Polls at most 500 times, 10 ms apart (about 5 s), until the surface is released and the
        // pool has no threads left.
        for (int i = 0; i < 500 && (surface.isValid() || executor.getPoolSize() > 0); i++) Thread.sleep(10);
        assertFalse(surface.isValid());
        assertEquals(0, executor.getPoolSize());
        // A second cleanup is harmless: it runs, and the surface stays released.
        callback[0].onSurfaceCleanup();
        // The executor still takes work after the second cleanup; waiting on a no-op task, with a
        // 5 s limit, lets that cleanup finish first.
        executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertFalse(surface.isValid());
    }
}
