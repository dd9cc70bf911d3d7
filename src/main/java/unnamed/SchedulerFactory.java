/*
 * Provides a BackendWorkScheduler for the context, the event store and the configuration its
 * sources give, a new one on each get. The variant is the only one the code builds (26).
 */
package unnamed;

import android.content.Context;

public final class SchedulerFactory implements ValueSource {
    public final ValueSource contextSource;
    public final ValueSource storeSource;
    public final ValueSource configSource;

    public SchedulerFactory(ValueSource contextSource, ValueSource storeSource, ValueSource configSource, int variant) {
        this.contextSource = contextSource;
        this.storeSource = storeSource;
        this.configSource = configSource;
    }

    @Override
    public Object get() {
        return new BackendWorkScheduler((Context) contextSource.get(), (BackendEventStore) storeSource.get(), configSource.get());
    }
}
