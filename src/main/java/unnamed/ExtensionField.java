/*
 * The key of an extension entry: the extension field it sets.
 */
package unnamed;

public interface ExtensionField {
}
