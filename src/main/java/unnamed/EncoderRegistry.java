/*
 * registerEncoder returns a registry, so registrations can be chained.
 */
package unnamed;

public interface EncoderRegistry {

  EncoderRegistry registerEncoder(Class cls, TypeEncoder encoder);
}
