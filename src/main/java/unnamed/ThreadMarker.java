/*
 * Marks the thread that is running a runnable: BackgroundTask's default kind sets threadLocal while
 * the runnable runs and removes it afterwards.
 */
package unnamed;

public final class ThreadMarker {
    public final ThreadLocal threadLocal = new ThreadLocal();
}
