/*
 * Tells the CancelListener a ListenerAdapter wraps that its task was cancelled (kind 11), on the
 * adapter's executor.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final ListenerAdapter adapter;

    public DispatchRunnable(int kind, ListenerAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11:
                ((CancelListener) adapter.target).onCancel();
                return;
        }
    }
}
