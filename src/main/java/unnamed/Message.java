/*
 * The protobuf property a field carries, its tag number and integer encoding. Its class is the
 * key each field descriptor is registered under; FieldDescriptor is the one implementation.
 */
package unnamed;

public interface Message {
}
