/*
 * A function from an input to a ResultFuture that completes later with the output.
 */
package unnamed;

public interface AsyncTransform {
    ResultFuture apply(Object input);
}
