/*
 * Singleton TypeEncoder whose class initializer builds ProtobufTag properties for tags 1 and 2 in
 * default int encoding; encode never writes and always throws the exception from
 * EncoderHelpers.encodingFailure.
 */
package unnamed;

public final class TagProtoEncoder implements TypeEncoder {
  public static final TagProtoEncoder instance = new TagProtoEncoder();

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
