/*
 * An element stored in a GrowableAtomicArray.
 */
package unnamed;

public interface Value {
}
