/*
 * A ResultFuture completed from the start. NULL_RESULT holds null.
 */
package unnamed;

public final class CompletedFuture extends ResultFuture {
    public static final CompletedFuture NULL_RESULT = new CompletedFuture(null);

    public CompletedFuture(Object value) {
        complete(value, null);
    }
}
