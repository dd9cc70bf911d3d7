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
        Class cls = Message.class;
        DefaultType defaultType = DefaultType.DEFAULT;
        CodecHelper.register(CodecHelper.fieldPair(cls, new FieldDescriptor(1, defaultType)));
        Class cls2 = Message.class;
        DefaultType defaultType2 = DefaultType.DEFAULT;
        CodecHelper.register(CodecHelper.fieldPair(cls2, new FieldDescriptor(2, defaultType2)));
        Class cls3 = Message.class;
        DefaultType defaultType3 = DefaultType.DEFAULT;
        CodecHelper.register(CodecHelper.fieldPair(cls3, new FieldDescriptor(3, defaultType3)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        throw CodecHelper.unsupported(obj);
    }
}
