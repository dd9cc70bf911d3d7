/*
 * Writes one value through an encoding context. The encoders of this package implement it; none
 * of them can write, and each throws for every value.
 */
package unnamed;

public interface TypeEncoder {
    void encode(Object value, Object context);
}
