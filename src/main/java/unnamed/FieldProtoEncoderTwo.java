/*
 * Singleton TypeEncoder that, on class loading, builds ProtobufField properties numbered 1 and 2
 * with default encoding; encode always throws the failure from EncoderHelpers.encodingFailure.
 */
package unnamed;

public final class FieldProtoEncoderTwo implements TypeEncoder {
  public static final FieldProtoEncoderTwo instance = new FieldProtoEncoderTwo();

  static {
    EncoderHelpers.buildField(
        EncoderHelpers.fieldProperty(ProtobufField.class, new ProtobufFieldImpl(1, FieldEncodingMode.DEFAULT)));
    EncoderHelpers.buildField(
        EncoderHelpers.fieldProperty(ProtobufField.class, new ProtobufFieldImpl(2, FieldEncodingMode.DEFAULT)));
  }

  @Override
  public void encode(Object object, Object encoder) {
    throw EncoderHelpers.encodingFailure(object);
  }
}
