/*
 * Accepts a wrapped Result (BackgroundTask kind 2 reads the current listener from an
 * AtomicReference).
 */
package unnamed;

public interface ResultListener {
    void accept(ResultWrapper wrapper);
}
