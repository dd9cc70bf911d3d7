/*
 * Receives a task once it has completed, whatever the outcome.
 */
package unnamed;

public interface CompleteListener {
    void onComplete(TaskImpl task);
}
