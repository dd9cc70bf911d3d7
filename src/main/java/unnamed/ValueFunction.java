/*
 * Maps one value to another; ChatRelay casts its input to a byte array.
 */
package unnamed;

public interface ValueFunction {
    Object apply(Object value);
}
