/*
 * A future completed once, with a value or a failure, through its FutureCompleter. Listeners added
 * before completion run on their executors when it completes; those added after run at once.
 * tag names the future (the string its resolver returned).
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class ResultFuture {
    public final ArrayList<Runnable> listeners = new ArrayList<>();
    public boolean done;
    public Object value;
    public Throwable failure;
    public Object tag;

    public final void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        executor.execute(listener);
    }

    /** The first completion wins; later ones return false and change nothing. */
    public final boolean complete(Object value, Throwable failure) {
        ArrayList<Runnable> waiting;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.failure = failure;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
        return true;
    }
}
