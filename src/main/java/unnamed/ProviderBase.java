/*
 * A provider; ItemProvider is the one that also supplies an ItemBuilder.
 */
package unnamed;

public interface ProviderBase {
}
