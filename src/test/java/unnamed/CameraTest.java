/*
 * The camera internals: the ZSL ring buffer and queue reader behind
 * PlatformChannelHandler.onImageAvailable, SynchronizedImageReader, shutdown through dispose, the
 * low light boost listener, the display preview size and the orientation tracker.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CaptureResult;
import android.os.Looper;
import android.util.Size;
import android.view.Display;
import android.view.Surface;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Runs on Robolectric so that CaptureResult keys, Looper and ShadowDisplay work on the JVM. The
 * tests build their frames and readers with the static Frame and reader helpers below.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /** A frame whose metadata shows af, ae and awb in the given raw states; counts its closes. */
    static final class Frame implements ImageData {
        /**
         * Built once in the constructor, so every getFrameInfo call returns the same FrameInfo.
         */
        final FrameInfo info;
        /**
         * Counts close calls instead of releasing anything, so a test can tell whether a frame was
         * closed exactly once (evicted or rejected), never (still kept), or twice.
         */
        int closes;

        /**
         * The three ints are raw CaptureResult control states. They go into a CaptureMetadata map
         * under the AF, AE and AWB state keys, which is then wrapped together with 0 in a
         * CaptureResultInfo.
         */
        Frame(int af, int ae, int awb) {
            info = new CaptureResultInfo(new CaptureMetadata(Map.of(CaptureResult.CONTROL_AF_STATE, af,
                    CaptureResult.CONTROL_AE_STATE, ae, CaptureResult.CONTROL_AWB_STATE, awb)), 0);
        }

        /**
         * AF focused-locked with AE and AWB converged. The buffer tests keep frames in this state,
         * while the unsettled test changes only AF to passive scan and sees the frame rejected.
         */
        static Frame settled() {
            return new Frame(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED,
                    CaptureResult.CONTROL_AWB_STATE_CONVERGED);
        }

        @Override public FrameInfo getFrameInfo() { return info; }
        @Override public void close() { closes++; }
    }

    /** A reader handing out the queued images; records the calls it gets and their arguments. */
    static ImageReaderHandle reader(ArrayDeque<ImageData> images, List<Object> calls) {
        // A dynamic proxy stands in for ImageReaderHandle, so no camera hardware is needed.
        return (ImageReaderHandle) Proxy.newProxyInstance(CameraTest.class.getClassLoader(),
                new Class<?>[] {ImageReaderHandle.class}, (proxy, method, args) -> {
                    // The log gets the method name followed by its first argument, so a test can
                    // find an argument at indexOf(name) + 1, as the synchronized reader test does
                    // to fetch the registered listener.
                    calls.add(method.getName());
                    if (args != null) calls.add(args[0]);
                    switch (method.getName()) {
                        case "acquireLatestImage":
                        case "acquireNextImage":
                            // poll returns null once the queue is empty, so a second acquire gets
                            // no image.
                            return images.poll();
                        case "getMaxImages":
                            // The proxy reports 4 as its maximum image count. Every other method
                            // returns null.
                            return 4;
                        default:
                            return null;
                    }
                });
    }

    static ImageReaderHandle reader(ImageData... images) {
        // List.of rejects null elements, so every image passed here must be non-null. The call log
        // is thrown away.
        return reader(new ArrayDeque<>(List.of(images)), new ArrayList<>());
    }

    @Test
    public void ringBufferKeepsThreeNewestSettledFramesAndClosesTheEvicted() {
        ZslImageSource source = new ZslImageSource();
        // An empty listener is set here before any frame arrives. The next test leaves it unset
        // and still sees evicted frames closed.
        source.ringBuffer.listener = new ImageBufferListener() {};
        // Variant 2 of the handler routes onImageAvailable into the ZSL source, which reads one
        // frame from the reader each call.
        PlatformChannelHandler handler = new PlatformChannelHandler(2, source);
        Frame[] frames = {Frame.settled(), Frame.settled(), Frame.settled(), Frame.settled()};
        for (Frame frame : frames) handler.onImageAvailable(reader(frame));

        // The buffer iterates newest first: after frames 0 to 3 it holds frames 3, 2 and 1. Frame
        // 0, pushed out by the fourth arrival, is closed exactly once.
        assertEquals(List.of(frames[3], frames[2], frames[1]), new ArrayList<>(source.ringBuffer.images));
        assertEquals(1, frames[0].closes);
        assertEquals(0, frames[1].closes + frames[2].closes + frames[3].closes);
    }

    @Test
    public void zslSourceClosesTheFramesItsBufferEvicts() {
        ZslImageSource source = new ZslImageSource();
        PlatformChannelHandler handler = new PlatformChannelHandler(2, source);
        // Five frames against a capacity of three evict the two oldest, and each evicted frame is
        // closed once.
        Frame[] frames = {Frame.settled(), Frame.settled(), Frame.settled(), Frame.settled(), Frame.settled()};
        for (Frame frame : frames) handler.onImageAvailable(reader(frame));

        assertEquals(3, source.ringBuffer.images.size());
        assertEquals(1, frames[0].closes);
        assertEquals(1, frames[1].closes);
    }

    @Test
    public void unsettledFrameIsClosedAndNotKept() {
        ZslImageSource source = new ZslImageSource();
        // Only AF differs from a settled frame, which is enough for rejection: the frame is closed
        // at once and never enters the buffer.
        Frame scanning = new Frame(CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN, CaptureResult.CONTROL_AE_STATE_CONVERGED,
                CaptureResult.CONTROL_AWB_STATE_CONVERGED);
        new PlatformChannelHandler(2, source).onImageAvailable(reader(scanning));

        assertEquals(1, scanning.closes);
        assertTrue(source.ringBuffer.images.isEmpty());
    }

    @Test
    public void queueReaderCountsThenTakesTheImage() {
        ImageQueueReader queue = new ImageQueueReader();
        Frame frame = Frame.settled();
        // Variant 13 sends the image to ImageQueueReader instead. Once the frame has moved into
        // images, pendingImageCount is back at 0.
        new PlatformChannelHandler(13, queue).onImageAvailable(reader(frame));

        assertEquals(0, queue.pendingImageCount);
        assertEquals(List.of(frame), new ArrayList<>(queue.images));
    }

    @Test
    public void synchronizedReaderClosesWhenLastImageComesBackAfterMarkClosing() {
        Frame frame = Frame.settled();
        List<Object> calls = new ArrayList<>();
        ImageReaderHandle raw = reader(new ArrayDeque<>(List.of(frame)), calls);
        SynchronizedImageReader reader = new SynchronizedImageReader(raw);
        List<ImageReaderHandle> told = new ArrayList<>();
        // Registering on the wrapper registers a listener of its own on the raw reader. The next
        // line fires that inner listener with the raw reader, and the wrapper's listener must
        // receive the wrapper itself. The direct executor runs the listener on the calling thread,
        // so told is filled before the assert.
        reader.setOnImageAvailableListener(told::add, CameraExecutors.direct());
        ((ImageAvailableListener) calls.get(calls.indexOf("setOnImageAvailableListener") + 1)).onImageAvailable(raw);
        assertEquals(List.of(reader), told);

        // The acquired image is counted as outstanding: pendingImages becomes 1.
        ImageData image = reader.acquireNextImage();
        List<ImageData> closed = new ArrayList<>();
        // Set after the acquire, the listener still receives the image handed out when that image
        // is closed.
        reader.imageListener = closed::add;
        // With one image still out, markClosing only flags the reader: the raw reader gets no
        // close call yet.
        reader.markClosing();
        assertEquals(1, reader.pendingImages);
        assertFalse(calls.contains("close"));

        // Closing the last outstanding image closes the underlying frame once, drops pendingImages
        // to 0, and only then closes the raw reader.
        image.close();
        assertEquals(1, frame.closes);
        assertEquals(0, reader.pendingImages);
        assertTrue(calls.contains("close"));
        assertEquals(List.of(image), closed);
    }

    @Test
    public void shutdownReleasesEachCameraOnceAndCompletesAfterTheLast() {
        int[] stops = {0};
        // The runnable counts how often shutdown invokes it. The direct executor keeps every step
        // on the test thread.
        CameraXInstance cameraX = new CameraXInstance(RuntimeEnvironment.getApplication(), () -> stops[0]++, CameraExecutors.direct());
        OrientationMonitor monitor = cameraX.orientationMonitor.getValue();
        // Setting a rotation first lets the test show that shutdown resets lastRotation to -1.
        monitor.onRotation(Surface.ROTATION_90);
        int[] releases = {0, 0};
        ResultFuture[] released = {new ResultFuture(), new ResultFuture()};
        for (int i = 0; i < 2; i++) {
            int camera = i;
            // Cameras are registered under keys "0" and "1". Each one counts its releases and
            // returns its own unfinished future, so the test controls when each release ends.
            cameraX.cameraRegistry.cameras.put("" + i, () -> {
                releases[camera]++;
                return released[camera];
            });
        }

        // Variant 2 wrapping cameraX is the resolver. Building the future starts shutdown at once:
        // the stop callback runs, the monitor is reset and the registry is emptied. The future
        // itself waits on both release futures.
        ResultFuture shutdown = ResolverFutures.fromResolver(new PlatformChannelHandler(2, cameraX));
        assertEquals("CameraX shutdownInternal", shutdown.tag);
        assertEquals(1, stops[0]);
        assertEquals(-1, monitor.lastRotation);
        assertTrue(cameraX.cameraRegistry.cameras.isEmpty());
        // After the first release completes, shutdown is still pending. It is done only after the
        // second.
        released[0].complete(null, null);
        assertFalse(shutdown.done);
        released[1].complete(null, null);
        assertTrue(shutdown.done);

        // A second shutdown is done immediately and releases nothing again, because the registry
        // was emptied: each camera is released exactly once.
        assertTrue(ResolverFutures.fromResolver(new PlatformChannelHandler(2, cameraX)).done);
        assertEquals(1, releases[0]);
        assertEquals(1, releases[1]);
    }

    @Test
    public void jobFutureCompletesWithTheJobsEnd() {
        List<Function1> handlers = new ArrayList<>();
        // The BackgroundJob lambda just stores the completion handler it is given, so the test
        // decides when and how each job ends.
        ResultFuture finished = ResolverFutures.fromResolver(new PlatformChannelHandler(0, (BackgroundJob) handlers::add));
        ResultFuture failed = ResolverFutures.fromResolver(new PlatformChannelHandler(0, (BackgroundJob) handlers::add));
        assertFalse(finished.done);
        IllegalStateException cause = new IllegalStateException("stopped");
        // Invoking the handler with null is a normal end: the future is done with no failure.
        // Invoking it with an exception makes the future fail with that same object.
        handlers.get(0).invoke(null);
        handlers.get(1).invoke(cause);

        assertTrue(finished.done);
        assertNull(finished.failure);
        assertSame(cause, failed.failure);
    }

    @Test
    public void lowLightBoostStateReachesTheController() {
        LowLightBoostController controller = new LowLightBoostController();
        List<Integer> states = new ArrayList<>();
        // Kotlin's Function1 must return a value, so the callback returns Unit.INSTANCE.
        controller.callback = state -> {
            states.add(state);
            return Unit.INSTANCE;
        };
        // Enabled is set before any result arrives.
        controller.enabled = true;
        LowLightBoostListener listener = new LowLightBoostListener(controller);
        // A result carrying boost state 1 reaches the callback and the state holder. The next
        // result has no boost key, so nothing is sent and the holder keeps 1.
        listener.onCaptureResult(null, 1, new CaptureResultHolder(new CaptureMetadata(Map.of(CaptureResult.CONTROL_LOW_LIGHT_BOOST_STATE, 1))));
        listener.onCaptureResult(null, 2, new CaptureResultHolder(new CaptureMetadata(Map.of())));

        assertEquals(List.of(1), states);
        assertEquals(1, controller.stateHolder.get());
    }

    @Test
    public void previewSizeIsTheLandscapeDisplayCappedAtFullHd() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // A 1080x2400 portrait display yields 1920x1080: the size is turned to landscape and
        // capped at full HD.
        display.setRealWidth(1080);
        display.setRealHeight(2400);
        // The helper comes from ChatRelay(14)'s cache singleton and keeps the size it computed
        // until a display change clears it.
        DisplaySizeHelper helper = new ChatRelay(14).getCacheSingleton(RuntimeEnvironment.getApplication());
        assertEquals(new Size(1920, 1080), helper.getOrComputeSize());

        // A display change clears the cached size; a tiny display gets the 640x480 default.
        display.setRealWidth(200);
        display.setRealHeight(100);
        // Idling the main looper delivers the display-change notification. Without it, the cached
        // 1920x1080 would still be returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new Size(640, 480), helper.getOrComputeSize());
    }

    /** Robolectric's activities have no display of their own; a device's activity has one. */
    public static class DisplayActivity extends Activity {
        /**
         * Returns the shadow default display, so the tracker watches the same display whose
         * rotation the test changes.
         */
        @Override public Display getDisplay() { return ShadowDisplay.getDefaultDisplay(); }
    }

    @Test
    public void rotationChangeReachesTheSinkOncePerNewOrientation() {
        // setup drives the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        OrientationTracker tracker = new OrientationTracker(activity);
        List<Object> events = new ArrayList<>();
        // Events go straight into the list. The first argument is null because the test passes no
        // listen arguments.
        tracker.onListen(null, events::add);

        // Display id 0 is the default display. Idling for a second lets any posted or delayed
        // orientation report run.
        tracker.displayListener.onDisplayChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Rotation 0 is reported as PORTRAIT_UP.
        assertEquals(List.of("PORTRAIT_UP"), events);

        // After the rotation changes to 90, exactly one more event, LANDSCAPE_LEFT, is added, and
        // the earlier portrait event is not sent again.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        tracker.displayListener.onDisplayChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("PORTRAIT_UP", "LANDSCAPE_LEFT"), events);
        // Stopping unregisters the tracker, so it does not outlive the test.
        tracker.stop();
    }
}
