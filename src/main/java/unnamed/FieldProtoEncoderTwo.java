/*
 * Singleton TypeEncoder that, on class loading, builds field descriptors numbered 1 and 2
 * with default encoding; encode always throws the failure from CodecHelper.unsupported.
 */
package unnamed;

public final class FieldProtoEncoderTwo implements TypeEncoder {
  public static final FieldProtoEncoderTwo instance = new FieldProtoEncoderTwo();

  static {
    CodecHelper.register(
        CodecHelper.fieldPair(Message.class, new FieldDescriptor(1, DefaultType.DEFAULT)));
    CodecHelper.register(
        CodecHelper.fieldPair(Message.class, new FieldDescriptor(2, DefaultType.DEFAULT)));
  }

  @Override
  public void encode(Object object, Object encoder) {
    throw CodecHelper.unsupported(object);
  }
}
