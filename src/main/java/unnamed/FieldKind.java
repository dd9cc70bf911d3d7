/*
 * The kind of value a field holds; ChatRelay.checkEntryKey names DOUBLE.
 */
package unnamed;

public enum FieldKind {
    DOUBLE
}
