/*
 * A future completed once. value is null while incomplete; a completed null is stored as
 * NULL_SENTINEL. ATOMICS swaps the value in with a compare-and-set, so only the first completion
 * wins, and completeFuture then runs each listener added so far, once, on its executor. Listeners
 * added after completion run at once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class BaseFuture {
    public static final Object NULL_SENTINEL = new Object();
    public static final Atomics ATOMICS = new Atomics();

    public volatile Object value;
    public final ArrayList<Runnable> listeners = new ArrayList<>();

    public abstract boolean completeExceptionally(Throwable exception);

    public final void addListener(Runnable listener, Executor executor) {
        synchronized (listeners) {
            if (value == null) {
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        executor.execute(listener);
    }

    public static void completeFuture(BaseFuture future) {
        ArrayList<Runnable> waiting;
        synchronized (future.listeners) {
            waiting = new ArrayList<>(future.listeners);
            future.listeners.clear();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
    }

    public static final class Atomics {
        private static final AtomicReferenceFieldUpdater<BaseFuture, Object> VALUE = AtomicReferenceFieldUpdater.newUpdater(BaseFuture.class, Object.class, "value");

        public boolean compareAndSetValue(BaseFuture future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }
}
