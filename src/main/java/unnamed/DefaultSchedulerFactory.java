/*
 * The graph's default scheduler: the executor, registry, scheduler, store and guard sources it
 * schedules with, set by EmojiCompatInitializer.createGraph.
 */
package unnamed;

public final class DefaultSchedulerFactory {
    public ValueSource executorSource;
    public ValueSource registrySource;
    public ValueSource schedulerSource;
    public ValueSource storeSource;
    public ValueSource guardSource;
}
