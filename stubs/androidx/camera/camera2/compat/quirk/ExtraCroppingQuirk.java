/*
 * Stand-in for CameraX's ExtraCroppingQuirk (no registry here serves
 * CameraX): its device table a maps an upper-cased device model to the resolution to use
 * per capture format, and b gives this device's resolution for a format, or null. This
 * stand-in's table lists no device.
 */
package androidx.camera.camera2.compat.quirk;

import android.os.Build;
import android.util.Size;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import unnamed.CaptureFormat;

public final class ExtraCroppingQuirk {
    public static final Map a = Collections.emptyMap();

    public static Size b(CaptureFormat format) {
        Map sizes = (Map) a.get(Build.MODEL.toUpperCase(Locale.ROOT));
        return sizes != null ? (Size) sizes.get(format) : null;
    }
}
