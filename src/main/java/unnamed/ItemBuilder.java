/*
 * Builds items; supplied by an ItemProvider.
 */
package unnamed;

public interface ItemBuilder {
}
