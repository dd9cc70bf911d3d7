/*
 * The key an Applier applies an entry under.
 */
package unnamed;

public interface Key {
}
