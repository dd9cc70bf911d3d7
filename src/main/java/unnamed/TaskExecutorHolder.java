/*
 * The executors task listeners run on: mainThread, the main thread.
 */
package unnamed;

public final class TaskExecutorHolder {
    public static final MainThreadExecutor mainThread = new MainThreadExecutor();
}
