/*
 * Told when a task was cancelled.
 */
package unnamed;

public interface CancelListener {
    void onCancel();
}
