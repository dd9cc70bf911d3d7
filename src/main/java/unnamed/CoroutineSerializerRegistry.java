/*
 * Registers seven field descriptors for Message with CodecHelper once, when the class is
 * initialized, numbered 1 to 7 with DEFAULT type. encode never returns normally.
 */
package unnamed;

public final class CoroutineSerializerRegistry implements Encoder {
    public static final CoroutineSerializerRegistry INSTANCE = new CoroutineSerializerRegistry();

    static {
        // INSTANCE's initializer comes before this block in textual order, so INSTANCE is created
        // first, and touching INSTANCE is what runs these registrations.
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(1, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(2, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(3, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(4, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(5, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(6, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(7, DefaultType.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object writer) {
        // writer is ignored, and this throws whatever CodecHelper.unsupported produces for obj.
        throw CodecHelper.unsupported(obj);
    }
}
