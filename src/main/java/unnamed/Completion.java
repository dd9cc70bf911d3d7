/*
 * Told the outcome of applying a request: onSuccess with no value, or onFailure with what was
 * thrown.
 */
package unnamed;

public interface Completion {
    void onSuccess(Object value);

    void onFailure(Throwable failure);
}
