/*
 * How a field's integer value is encoded; the encoders here use only the default encoding.
 */
package unnamed;

public enum DefaultType {
    DEFAULT
}
