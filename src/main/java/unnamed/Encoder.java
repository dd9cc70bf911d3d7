/*
 * The same encoder as TypeEncoder under a second name: the encoders that register their
 * descriptors with CodecHelper are declared through it.
 */
package unnamed;

public interface Encoder extends TypeEncoder {
}
