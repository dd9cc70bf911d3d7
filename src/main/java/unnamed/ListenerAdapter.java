/*
 * Adapts task completion to one kind of listener and forwards success, failure and cancel signals
 * into a TaskImpl. The typed constructors set kind 1 to 4 and get a private lock, while the
 * five-argument one takes kind and lock from the caller. onComplete filters by kind and hands the
 * matching work to the executor as a TaskRunnable or DispatchRunnable.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ListenerAdapter implements SuccessListener, FailureListener, CancelListener, CompleteListener {
    public final int kind;
    public final Executor executor;
    /**
     * Guards the read of target in onComplete.
     */
    public final Object lock;
    public final Object target;

    public ListenerAdapter(Executor executor, CancelListener owner) {
        this.kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.target = owner;
    }

    public ListenerAdapter(Executor executor, CompleteListener owner) {
        this.kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.target = owner;
    }

    public ListenerAdapter(Executor executor, FailureListener owner) {
        this.kind = 3;
        this.lock = new Object();
        this.executor = executor;
        this.target = owner;
    }

    public ListenerAdapter(Executor executor, SuccessListener owner) {
        this.kind = 4;
        this.lock = new Object();
        this.executor = executor;
        this.target = owner;
    }

    /**
     * Callers may share one lock across adapters and choose the kind themselves.
     */
    public ListenerAdapter(Executor executor, Object lock, TaskImpl target, int kind) {
        this.kind = kind;
        this.executor = executor;
        this.lock = lock;
        this.target = target;
    }

    @Override
    public final void onComplete(TaskImpl task) {
        switch (this.kind) {
            // Kind 3 fires only for a failed task that was not canceled, and only while target is
            // non-null.
            case 3:
                if (task.isSuccessful() || task.canceled) return;
                synchronized (this.lock) {
                    if (this.target == null) return;
                }
                this.executor.execute(new TaskRunnable(this, task, 15, false));
                return;
            // Kind 1 fires only for canceled tasks, kind 2 always and kind 4 only on success. Kind
            // 0 and any other value always fire.
            case 1:
                if (!task.canceled) return;
                synchronized (this.lock) {
                }
                this.executor.execute(new DispatchRunnable(11, this));
                return;
            case 2:
                synchronized (this.lock) {
                }
                this.executor.execute(new TaskRunnable(this, task, 14, false));
                return;
            case 4:
                if (!task.isSuccessful()) return;
                synchronized (this.lock) {
                }
                this.executor.execute(new TaskRunnable(this, task, 16, false));
                return;
            case 0:
                this.executor.execute(new TaskRunnable(this, task, 13, false));
                return;
            default:
                this.executor.execute(new TaskRunnable(this, task, 17, false));
                return;
        }
    }

    /**
     * These three forward straight to target cast to TaskImpl whatever the kind, so the adapter
     * must have been built around a TaskImpl.
     */
    @Override
    public void onCancel() {
        switch (kind) {
            case 0:
                ((TaskImpl) target).setCanceled();
                break;
            default:
                ((TaskImpl) target).setCanceled();
                break;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (kind) {
            case 0:
                ((TaskImpl) target).setResult(obj);
                break;
            default:
                ((TaskImpl) target).setResult(obj);
                break;
        }
    }

    @Override
    public void onFailure(Exception exception) {
        switch (kind) {
            case 0:
                ((TaskImpl) target).setException(exception);
                break;
            default:
                ((TaskImpl) target).setException(exception);
                break;
        }
    }
}
