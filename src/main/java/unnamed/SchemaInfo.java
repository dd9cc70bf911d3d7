/*
 * The message a ProtoMessageInfo describes; ProtoMessageInfo keeps it beside the encoded flags
 * and the object table of its schema.
 */
package unnamed;

public interface SchemaInfo {
}
