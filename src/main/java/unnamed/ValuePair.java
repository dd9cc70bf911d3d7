/*
 * Two values held together as first and second: a key and its value for MapFactory, or a channel
 * call kept with the result that answers it while a permission prompt is open.
 */
package unnamed;

public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
