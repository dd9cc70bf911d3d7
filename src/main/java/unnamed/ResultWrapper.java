/*
 * Wraps a Result for delivery to a ResultListener.
 */
package unnamed;

public final class ResultWrapper {
    public final Result result;

    public ResultWrapper(Result result) {
        this.result = result;
    }
}
