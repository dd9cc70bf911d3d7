/*
 * The providers EmojiCompatInitializer.createGraph wires from a Context, up to the runtime.
 */
package unnamed;

public final class ProviderGraph {
    public ValueSource executorProvider;
    public ContextProvider contextProvider;
    public ValueSource registryProvider;
    public ValueSource storeProvider;
    public ValueSource runtimeProvider;
}
