/*
 * ProviderBase that also supplies an ItemBuilder.
 */
package unnamed;

public interface ItemProvider extends ProviderBase {
    ItemBuilder getBuilder();
}
