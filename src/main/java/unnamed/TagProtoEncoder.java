/*
 * Singleton TypeEncoder whose class initializer builds field descriptors for tags 1 and 2 in
 * default int encoding; encode never writes and always throws the exception from
 * CodecHelper.unsupported.
 */
package unnamed;

public final class TagProtoEncoder implements TypeEncoder {
  public static final TagProtoEncoder instance = new TagProtoEncoder();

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
