/*
 * Callback interface that receives a TaskOwner through onResult.
 */
package unnamed;

public interface ResultCallback {
    void onResult(TaskOwner taskOwner);
}
