/*
 * Singleton TypeEncoder that, when its class loads, builds field descriptors numbered 1 and 2
 * with default int encoding; encode always throws whatever CodecHelper.unsupported returns.
 */
package unnamed;

public final class TagProtoEncoderTwo implements TypeEncoder {
  public static final TagProtoEncoderTwo instance = new TagProtoEncoderTwo();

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
