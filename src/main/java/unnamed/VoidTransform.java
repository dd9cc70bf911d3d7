/*
 * A function applied to an input for its effect; its output is null.
 */
package unnamed;

public interface VoidTransform {
    Object applyVoid(Object input);
}
