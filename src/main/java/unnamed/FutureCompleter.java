/*
 * Completes its ResultFuture with a value or a failure.
 */
package unnamed;

public final class FutureCompleter {
    public final ResultFuture future;

    public FutureCompleter(ResultFuture future) {
        this.future = future;
    }

    public boolean set(Object value) {
        return future.complete(value, null);
    }

    public boolean setException(Throwable failure) {
        return future.complete(null, failure);
    }
}
