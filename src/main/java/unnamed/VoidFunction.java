/*
 * A function invoked for its effect on the input; it returns null (a Void).
 */
package unnamed;

public interface VoidFunction {
    Object invoke(Object input);
}
