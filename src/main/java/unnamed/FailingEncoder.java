/*
 * An Encoder whose encode always throws the exception built by Encoders.unsupported for the value;
 * loading the class registers Message tags 1 and 2 with the default policy.
 */
package unnamed;

public final class FailingEncoder implements Encoder {

    public static final FailingEncoder instance = new FailingEncoder();

    @Override
    public final void encode(Object value, Object context) {
        throw Encoders.unsupported(value);
    }

    static {
        Encoders.register(Encoders.tag(Message.class, new TaggedValue(1, EncodingPolicy.DEFAULT)));
        Encoders.register(Encoders.tag(Message.class, new TaggedValue(2, EncodingPolicy.DEFAULT)));
    }
}
