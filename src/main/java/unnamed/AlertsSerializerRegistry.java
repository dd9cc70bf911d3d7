/*
 * Registers five descriptor pairs for Message with CodecHelper when the class is first initialized,
 * numbered 1 to 5 with DEFAULT encoding. encode never returns normally for any input.
 */
package unnamed;

public final class AlertsSerializerRegistry implements Encoder {
    public static final AlertsSerializerRegistry INSTANCE = new AlertsSerializerRegistry();

    static {
        // Static initializers run in textual order, so INSTANCE is created before this block, and
        // the first access to INSTANCE is what runs these registrations.
        CodecHelper.register(CodecHelper.fieldPair(Message.class,
                new FieldDescriptor(1, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class,
                new FieldDescriptor(2, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class,
                new FieldDescriptor(3, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class,
                new FieldDescriptor(4, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class,
                new FieldDescriptor(5, DefaultType.DEFAULT)));
    }

    @Override
    public final void encode(Object target, Object value) {
        throw CodecHelper.unsupported(target);
    }
}
