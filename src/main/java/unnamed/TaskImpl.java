/*
 * A task completed once from outside: with a result, an exception or as cancelled. Listeners are
 * added with an executor as ListenerAdapters; those added before completion are told when it
 * completes, those added after are told at once, each one time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class TaskImpl {
    public final Object lock = new Object();
    public final ArrayList<ListenerAdapter> listeners = new ArrayList<>();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    public Object getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public TaskImpl addSuccessListener(Executor executor, SuccessListener listener) {
        return addListener(new ListenerAdapter(executor, listener));
    }

    public TaskImpl addFailureListener(Executor executor, FailureListener listener) {
        return addListener(new ListenerAdapter(executor, listener));
    }

    public TaskImpl addCompleteListener(Executor executor, CompleteListener listener) {
        return addListener(new ListenerAdapter(executor, listener));
    }

    public void setResult(Object result) {
        synchronized (lock) {
            this.result = result;
            complete = true;
        }
        flush();
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            this.exception = exception;
            complete = true;
        }
        flush();
    }

    public void setCanceled() {
        synchronized (lock) {
            canceled = true;
            complete = true;
        }
        flush();
    }

    private TaskImpl addListener(ListenerAdapter adapter) {
        synchronized (lock) {
            listeners.add(adapter);
        }
        flush();
        return this;
    }

    // Tells every waiting listener once the task is complete; each is taken off the list as it is told.
    private void flush() {
        ArrayList<ListenerAdapter> waiting;
        synchronized (lock) {
            if (!complete) {
                return;
            }
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (ListenerAdapter adapter : waiting) {
            adapter.onComplete(this);
        }
    }
}
