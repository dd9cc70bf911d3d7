/*
 * A numbered protobuf field: its tag and the encoding of its integer value.
 */
package unnamed;

public final class FieldDescriptor implements Message {
    public final int tag;
    public final DefaultType intEncoding;

    public FieldDescriptor(int tag, DefaultType intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }
}
