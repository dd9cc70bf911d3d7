/*
 * The emoji font provider EmojiProvider found, with the loader that fetches its font.
 */
package unnamed;

public final class ProviderConfig {
    public final FontHolder loader;

    public ProviderConfig(FontHolder loader) {
        this.loader = loader;
    }
}
