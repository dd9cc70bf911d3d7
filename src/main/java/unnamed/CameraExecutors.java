/*
 * The camera code's executors. direct runs each task at once on the calling thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CameraExecutors implements Executor {
    public static final CameraExecutors DIRECT = new CameraExecutors();

    public static Executor direct() {
        return DIRECT;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
