/*
 * Registers two descriptors, numbered 1 and 2, for Message when the class is first initialized;
 * encode always throws CodecHelper's unsupported-type error for any value.
 */
package unnamed;

public final class EventEncoder implements Encoder {

    public static final EventEncoder INSTANCE = new EventEncoder();

    static {
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(1, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(2, DefaultType.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw CodecHelper.unsupported(value);
    }
}
