/*
 * Registers five descriptor pairs for Event with CodecHelper when the class is first initialized,
 * numbered 1 to 5 with DEFAULT encoding. encode never returns normally for any input.
 */
package unnamed;

public final class AlertsSerializerRegistry implements Encoder {
    public static final AlertsSerializerRegistry INSTANCE = new AlertsSerializerRegistry();

    static {
        // Static initializers run in textual order, so INSTANCE is created before this block, and
        // the first access to INSTANCE is what runs these registrations.
        CodecHelper.register(CodecHelper.descriptorPair(Event.class,
                new DescriptorPair(1, DefaultEncoding.DEFAULT)));
        CodecHelper.register(CodecHelper.descriptorPair(Event.class,
                new DescriptorPair(2, DefaultEncoding.DEFAULT)));
        CodecHelper.register(CodecHelper.descriptorPair(Event.class,
                new DescriptorPair(3, DefaultEncoding.DEFAULT)));
        CodecHelper.register(CodecHelper.descriptorPair(Event.class,
                new DescriptorPair(4, DefaultEncoding.DEFAULT)));
        CodecHelper.register(CodecHelper.descriptorPair(Event.class,
                new DescriptorPair(5, DefaultEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object target, Object value) {
        throw CodecHelper.unsupported(target);
    }
}
