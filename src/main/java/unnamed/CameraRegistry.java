/*
 * The open cameras by id. Shutdown moves them to releasingCameras and releases each; the deinit
 * future, made once, completes through deinitCompleter when the last of them is released.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;

public final class CameraRegistry {
    public final Object lock = new Object();
    public final LinkedHashMap<String, CameraHandle> cameras = new LinkedHashMap<>();
    public final HashSet<CameraHandle> releasingCameras = new HashSet<>();
    public ResultFuture deinitFuture;
    public FutureCompleter deinitCompleter;
}
