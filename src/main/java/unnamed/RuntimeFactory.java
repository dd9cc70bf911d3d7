/*
 * Provides the BackendRuntime that combines the default scheduler, the uploader and the composite
 * handler: the default scheduler's executor, work scheduler and event store, with the wall clock
 * (System.currentTimeMillis) and the monotonic clock (SystemClock.elapsedRealtime). The variant is
 * the only one the code builds (7).
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.Executor;

public final class RuntimeFactory implements ValueSource {
    public final DefaultSchedulerFactory defaultScheduler;
    public final UploaderFactory uploader;
    public final CompositeHandler initializer;

    public RuntimeFactory(DefaultSchedulerFactory defaultScheduler, UploaderFactory uploader, CompositeHandler initializer, int variant) {
        this.defaultScheduler = defaultScheduler;
        this.uploader = uploader;
        this.initializer = initializer;
    }

    @Override
    public Object get() {
        return new BackendRuntime((Executor) defaultScheduler.executorSource.get(), (BackendWorkScheduler) defaultScheduler.schedulerSource.get(), (BackendEventStore) defaultScheduler.storeSource.get(), System::currentTimeMillis, SystemClock::elapsedRealtime);
    }
}
