/*
 * Marker values of the flow code: UNINITIALIZED stands for "no value seen yet", which null cannot
 * stand for, as null is a value.
 */
package unnamed;

public final class Symbols {
    public static final Object UNINITIALIZED = new Object();
}
