/*
 * Picks a display and derives a landscape preview size from it for camera use. getDisplay caches
 * the display list and chooses the largest display, optionally preferring one that is not off.
 * getSizeForDisplay reads its real size, substitutes a quirk or default size for tiny screens,
 * rotates to landscape, caps the area at 1920x1080 and may widen it per the extra-cropping quirk.
 * getOrComputeSize memoizes that result under the shared lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Display;

import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk;

import java.util.Arrays;
import java.util.Locale;

public final class DisplaySizeHelper {
    public static final ChatRelay comparator = new ChatRelay(14);
    public static final Size MAX_PREVIEW_SIZE = new Size(1920, 1080);
    public static final Size LOW_RESOLUTION_SIZE = new Size(320, 240);
    public static final Size DEFAULT_SIZE = new Size(640, 480);
    public static volatile DisplaySizeHelper instance;
    public final DisplayManager displayManager;
    public final SwitchProvider smallDisplayQuirk;
    public final SwitchProvider extraCroppingQuirk;
    /**
     * Guards the lazy fill of cachedDisplays and cachedSize.
     */
    public final Object lock;
    public volatile Size cachedSize;
    public volatile Display[] cachedDisplays;

    public DisplaySizeHelper(Context context) {
        this.extraCroppingQuirk = new SwitchProvider(27);
        this.smallDisplayQuirk = new SwitchProvider(15);
        this.lock = new Object();
        // The listener is registered with a main-looper handler, so its callbacks arrive on the
        // main thread.
        final DisplayChangeListener displayChangeListener = new DisplayChangeListener(1, this);
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        this.displayManager.registerDisplayListener(displayChangeListener, new Handler(Looper.getMainLooper()));
    }

    public final Size getSizeForDisplay() {
        Point outDisplayPoint = new Point();
        getDisplay(false).getRealSize(outDisplayPoint);
        Size displaySize = new Size(outDisplayPoint.x, outDisplayPoint.y);
        // Displays under 320x240 in area are replaced by the size the small-display quirk lists
        // for the upper-cased Build.MODEL, or by 640x480 when the quirk is absent or has no entry.
        if (SizeUtil.area(displaySize) < SizeUtil.area(LOW_RESOLUTION_SIZE)) {
            Size quirkSize;
            if (this.smallDisplayQuirk.value != null) {
                quirkSize = (Size) SmallDisplaySizeQuirk.a.get(Build.MODEL.toUpperCase(Locale.ROOT));
            } else {
                quirkSize = null;
            }
            displaySize = quirkSize != null ? quirkSize : DEFAULT_SIZE;
        }
        // Portrait becomes landscape: 1080x2400 turns into 2400x1080.
        if (displaySize.getHeight() > displaySize.getWidth()) {
            displaySize = new Size(displaySize.getHeight(), displaySize.getWidth());
        }
        // The cap compares areas, not sides. 2400x1080 (2,592,000) exceeds 1920x1080 (2,073,600)
        // and is clamped, while 2560x720 (1,843,200) is kept as is.
        if (SizeUtil.area(MAX_PREVIEW_SIZE) < SizeUtil.area(displaySize)) {
            displaySize = MAX_PREVIEW_SIZE;
        }
        if (this.extraCroppingQuirk.value != null) {
            Size resolution = ExtraCroppingQuirk.b(CaptureFormat.PRIV);
            int displayHeight;
            int resolutionArea;
            int displayWidth;
            // With no quirk resolution both areas become 0, the test below fails and displaySize
            // is returned.
            if (resolution != null) {
                resolutionArea = resolution.getWidth() * resolution.getHeight();
                displayWidth = displaySize.getWidth();
                displayHeight = displaySize.getHeight();
            } else {
                resolutionArea = 0;
                displayWidth = 0;
                displayHeight = 0;
            }
            // A PRIV resolution from the quirk is used only when its area is strictly larger than
            // the capped display size.
            if (resolutionArea > displayWidth * displayHeight) {
                return resolution;
            }
        }
        return displaySize;
    }

    public final Display getDisplay(boolean skipOffDisplays) {
        Display[] displays;
        synchronized (this.lock) {
            displays = this.cachedDisplays;
            // The display list is fetched once, then reused while cachedDisplays stays set.
            if (displays == null) {
                displays = this.displayManager.getDisplays();
                this.cachedDisplays = displays;
            }
        }
        // A single display is returned without checking its state.
        if (displays.length == 1) {
            return displays[0];
        }
        // largestOnDisplay is the largest display not off, largestDisplay the largest overall.
        Display largestOnDisplay = null;
        Display largestDisplay = null;
        int largestOnArea = -1;
        int largestArea = -1;
        int index = 0;
        for (int length = displays.length; index < length; ++index) {
            Display display = displays[index];
            Point outDisplayPoint = new Point();
            display.getRealSize(outDisplayPoint);
            int area = outDisplayPoint.x * outDisplayPoint.y;
            // Strict comparisons keep the first of equally sized displays.
            if (area > largestArea) {
                largestDisplay = display;
                largestArea = area;
            }
            // Only displays that are not off compete for largestOnDisplay.
            if (display.getState() != Display.STATE_OFF) {
                if (area > largestOnArea) {
                    largestOnDisplay = display;
                    largestOnArea = area;
                }
            }
        }

        // With skipOffDisplays set, a non-off display wins when one exists. Otherwise the largest
        // display overall is kept.
        if (skipOffDisplays && largestOnDisplay != null) {
            largestDisplay = largestOnDisplay;
        }

        Display result;
        if (largestDisplay != null) {
            result = largestDisplay;
        } else {
            String displayList = Arrays.toString(displays);
            String message = "No displays found from " + displayList + "!";
            // Only an empty display array reaches here, since any display sets largestDisplay.
            throw new IllegalStateException(message);
        }
        return result;
    }

    public final Size getOrComputeSize() {

        synchronized (this.lock) {
            // Computed at most once under lock, and later calls return the cached size.
            if (this.cachedSize == null){
                this.cachedSize = this.getSizeForDisplay();
                return this.cachedSize;
            }
            else {
                return this.cachedSize;
            }

        }
    }
}
