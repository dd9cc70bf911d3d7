/*
 * A mutable slot shared by the paths that clean up after one frame: the bitmap made from it.
 */
package unnamed;

public final class ValueHolder {
    public Object value;
}
