/*
 * The work scheduler of a BackendRuntime: the context it schedules in, the event store whose work
 * it schedules and its configuration.
 */
package unnamed;

import android.content.Context;

public final class BackendWorkScheduler {
    public final Context context;
    public final BackendEventStore store;
    public final Object config;

    public BackendWorkScheduler(Context context, BackendEventStore store, Object config) {
        this.context = context;
        this.store = store;
        this.config = config;
    }
}
