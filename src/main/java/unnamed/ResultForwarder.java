/*
 * Passes on a task's result.
 */
package unnamed;

public interface ResultForwarder {
    void accept(Object result);
}
