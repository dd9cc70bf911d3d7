/*
 * The graph's uploader: the context, registry, store, scheduler, executor and guard sources it
 * uploads with, set by EmojiCompatInitializer.createGraph.
 */
package unnamed;

public final class UploaderFactory {
    public ValueSource contextSource;
    public ValueSource registrySource;
    public ValueSource storeSource;
    public ValueSource schedulerSource;
    public ValueSource executorSource;
    public ValueSource guardSource;
}
