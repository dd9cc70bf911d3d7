/*
 * Singleton TypeEncoder whose class initializer builds one field descriptor numbered 1;
 * encode always throws CodecHelper.unsupported's exception.
 */
package unnamed;

public final class FieldProtoEncoder implements TypeEncoder {
  public static final FieldProtoEncoder instance = new FieldProtoEncoder();

  static {
    CodecHelper.register(
        CodecHelper.fieldPair(Message.class, new FieldDescriptor(1, DefaultType.DEFAULT)));
  }

  @Override
  public void encode(Object object, Object encoder) {
    throw CodecHelper.unsupported(object);
  }
}
