/*
 * Singleton TypeEncoder that, when its class loads, builds ProtobufTag properties numbered 1 and 2
 * with default int encoding; encode always throws whatever EncoderHelpers.encodingFailure returns.
 */
package unnamed;

public final class TagProtoEncoderTwo implements TypeEncoder {
  public static final TagProtoEncoderTwo instance = new TagProtoEncoderTwo();

  static {
    EncoderHelpers.buildField(
        EncoderHelpers.protoProperty(ProtobufTag.class, new ProtobufTagImpl(1, IntEncodingMode.DEFAULT)));
    EncoderHelpers.buildField(
        EncoderHelpers.protoProperty(ProtobufTag.class, new ProtobufTagImpl(2, IntEncodingMode.DEFAULT)));
  }

  @Override
  public void encode(Object object, Object encoder) {
    throw EncoderHelpers.encodingFailure(object);
  }
}
