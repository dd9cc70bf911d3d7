/*
 * A camera's request for a surface to draw its preview on, at resolution. provideSurface hands it
 * the surface, with the executor and the consumer to tell when the camera is done with it;
 * release() ends that use, giving the surface to the consumer on its executor.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class TaskOwner {
    public final Size resolution;
    public Surface surface;
    public Executor executor;
    public Consumer<Surface> onReleased;

    public TaskOwner(Size resolution) {
        this.resolution = resolution;
    }

    public void provideSurface(Surface surface, Executor executor, Consumer<Surface> onReleased) {
        this.surface = surface;
        this.executor = executor;
        this.onReleased = onReleased;
    }

    public void release() {
        Surface released = surface;
        executor.execute(() -> onReleased.accept(released));
    }
}
