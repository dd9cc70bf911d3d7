/*
 * An Encoder whose encode always throws the exception built by CodecHelper.unsupported for the value;
 * loading the class registers Message tags 1 and 2 with the default policy.
 */
package unnamed;

public final class FailingEncoder implements Encoder {

    public static final FailingEncoder instance = new FailingEncoder();

    @Override
    public final void encode(Object value, Object context) {
        throw CodecHelper.unsupported(value);
    }

    static {
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(1, DefaultType.DEFAULT)));
        CodecHelper.register(CodecHelper.fieldPair(Message.class, new FieldDescriptor(2, DefaultType.DEFAULT)));
    }
}
