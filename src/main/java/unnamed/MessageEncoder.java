/*
 * Registers three field descriptors, numbered 1 to 3, for Message when the class is first
 * initialized; encode always throws the unsupported-type error that CodecHelper builds for the
 * value.
 */
package unnamed;

public final class MessageEncoder implements Encoder {

    public static final MessageEncoder INSTANCE = new MessageEncoder();

    static {
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(1, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(2, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(3, DefaultType.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw CodecHelper.unsupported(value);
    }
}
