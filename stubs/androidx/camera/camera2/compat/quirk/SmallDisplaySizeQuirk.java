/*
 * Stand-in for CameraX's SmallDisplaySizeQuirk (no registry here serves
 * CameraX): its device table a maps an upper-cased device model to the display
 * size to use on that device. This stand-in's table lists no device.
 */
package androidx.camera.camera2.compat.quirk;

import java.util.Collections;
import java.util.Map;

public final class SmallDisplaySizeQuirk {
    public static final Map a = Collections.emptyMap();
}
