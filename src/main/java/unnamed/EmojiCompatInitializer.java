/*
 * Starts a loading job on a lazily created background thread and, separately, wires a graph of
 * providers from a Context. create hands the job to SwitchRunnable together with its executor.
 * createGraph needs context to be set first and builds singleton-wrapped executor, registry, store
 * and runtime providers. The scheduler, default scheduler, uploader and composite handler all
 * share the same executor, registry and store sources.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiCompatInitializer implements RepoLoader {
    public Context context;

    public void create(final LoadCallback callback) {
        // Core size 0 and an unbounded queue mean at most one worker exists. It starts on the
        // first task and, with core time-out enabled, ends after 15 seconds idle, so no thread
        // lingers.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1,
                15L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new NamedThreadFactory("EmojiCompatInitializer"));
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new SwitchRunnable(this, callback, executor, 9));
    }

    public ProviderGraph createGraph() {
        Context context = this.context;
        if (context == null) {
            // Fails fast when context was never assigned, since every provider below derives from
            // it.
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ProviderGraph component = new ProviderGraph();
        component.executorProvider = SingletonProvider.of(ExecutorFactory.INSTANCE);
        ContextProvider contextProvider = new ContextProvider(1, context);
        component.contextProvider = contextProvider;
        SwitchProvider creationContext = new SwitchProvider(11, contextProvider);
        component.registryProvider = SingletonProvider.of(new RegistryFactory(1, contextProvider, creationContext));
        ValueSource storeProvider = SingletonProvider.of(new StoreFactory(8, new SchemaFactory(12, component.contextProvider)));
        component.storeProvider = storeProvider;
        ContextProvider sharedContext = component.contextProvider;
        SchedulerFactory scheduler = new SchedulerFactory(sharedContext, storeProvider, new ConstantFactory(25), 26);
        ValueSource executorProvider = component.executorProvider;
        ValueSource registryProvider = component.registryProvider;
        DefaultSchedulerFactory defaultScheduler = new DefaultSchedulerFactory();
        defaultScheduler.executorSource = executorProvider;
        defaultScheduler.registrySource = registryProvider;
        defaultScheduler.schedulerSource = scheduler;
        defaultScheduler.storeSource = storeProvider;
        // The store provider also fills the guard slot, here and in the uploader.
        defaultScheduler.guardSource = storeProvider;
        UploaderFactory uploader = new UploaderFactory();
        uploader.contextSource = sharedContext;
        uploader.registrySource = registryProvider;
        uploader.storeSource = storeProvider;
        uploader.schedulerSource = scheduler;
        uploader.executorSource = executorProvider;
        uploader.guardSource = storeProvider;
        CompositeHandler initializer = new CompositeHandler(executorProvider, storeProvider, scheduler, storeProvider);
        // The runtime singleton combines the default scheduler, uploader and composite handler, so
        // it is wired last, once they exist.
        component.runtimeProvider = SingletonProvider.of(new RuntimeFactory(defaultScheduler, uploader, initializer, 7));
        return component;
    }
}
