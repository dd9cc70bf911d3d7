/*
 * Registers two descriptors, numbered 1 and 2, for Event when the class is first initialized;
 * encode always throws CodecHelper's unsupported-type error for any value.
 */
package unnamed;

public final class EventEncoder implements Encoder {

    public static final EventEncoder INSTANCE = new EventEncoder();

    static {
        CodecHelper.register(CodecHelper.eventDescriptor(Event.class, new DescriptorPair(1, DefaultEncoding.DEFAULT)));
        CodecHelper.register(CodecHelper.eventDescriptor(Event.class, new DescriptorPair(2, DefaultEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw CodecHelper.unsupportedType(value);
    }
}
