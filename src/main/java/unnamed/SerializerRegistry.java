/*
 * Registers two field descriptors for Message with CodecHelper at class initialization, numbered 1
 * and 2 with DEFAULT type. encode never returns normally.
 */
package unnamed;

public final class SerializerRegistry implements Encoder {
    public static final SerializerRegistry INSTANCE = new SerializerRegistry();

    static {
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(1, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(2, DefaultType.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object writer) {
        throw CodecHelper.unsupported(obj);
    }
}
