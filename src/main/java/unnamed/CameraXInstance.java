/*
 * One camera stack: its lifecycle tracking, an orientation monitor made on first use, the registry
 * of open cameras and the executor its completions run on. PlatformChannelHandler's default
 * dispose shuts it down.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CameraXInstance {
    public final LifecycleTracker lifecycleTracker;
    public final Lazy<OrientationMonitor> orientationMonitor;
    public final CameraRegistry cameraRegistry = new CameraRegistry();
    public final Executor executor;

    public CameraXInstance(Context context, LifecycleTracker lifecycleTracker, Executor executor) {
        this.lifecycleTracker = lifecycleTracker;
        this.orientationMonitor = LazyKt.lazy(() -> new OrientationMonitor(context));
        this.executor = executor;
    }
}
