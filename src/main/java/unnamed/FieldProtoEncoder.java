/*
 * Singleton TypeEncoder whose class initializer builds one ProtobufField property numbered 1;
 * encode always throws EncoderHelpers.encodingFailure's exception.
 */
package unnamed;

public final class FieldProtoEncoder implements TypeEncoder {
  public static final FieldProtoEncoder instance = new FieldProtoEncoder();

  static {
    EncoderHelpers.buildField(
        EncoderHelpers.fieldProperty(ProtobufField.class, new ProtobufFieldImpl(1, FieldEncodingMode.DEFAULT)));
  }

  @Override
  public void encode(Object object, Object encoder) {
    throw EncoderHelpers.encodingFailure(object);
  }
}
