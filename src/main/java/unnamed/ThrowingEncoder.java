/*
 * Singleton Encoder whose encode always throws, using the exception CodecHelper.unsupported builds
 * for the value.
 */
package unnamed;

public final class ThrowingEncoder implements Encoder {
    public static final ThrowingEncoder INSTANCE = new ThrowingEncoder();

    static {
        // Builds descriptors for Message with field tags 1, 2 and 3, all in DEFAULT mode, once
        // when the class loads.
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(1, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(2, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(3, DefaultType.DEFAULT)));
    }

    @Override
    public void encode(Object value, Object context) {
        throw CodecHelper.unsupported(value);
    }
}
