/*
 * Delivers a completed task to the listener a ListenerAdapter wraps, on the adapter's executor.
 * The kind picks the delivery: 13 (adapter kind 0) and 17 (other kinds) pass the outcome on to the
 * adapter's target task, 14 hands the task to a CompleteListener, 15 the exception to a
 * FailureListener while the adapter still has a target, 16 the result to a SuccessListener.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final ListenerAdapter adapter;
    public final TaskImpl task;
    public final int kind;

    // The last argument is not kept: every caller passes false.
    public TaskRunnable(ListenerAdapter adapter, TaskImpl task, int kind, boolean flag) {
        this.adapter = adapter;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14:
                ((CompleteListener) adapter.target).onComplete(task);
                return;
            case 15: {
                FailureListener listener;
                synchronized (adapter.lock) {
                    listener = (FailureListener) adapter.target;
                }
                if (listener != null) {
                    listener.onFailure(task.getException());
                }
                return;
            }
            case 16:
                ((SuccessListener) adapter.target).onSuccess(task.getResult());
                return;
            default:
                if (task.canceled) {
                    adapter.onCancel();
                } else if (task.isSuccessful()) {
                    adapter.onSuccess(task.getResult());
                } else {
                    adapter.onFailure(task.getException());
                }
        }
    }
}
