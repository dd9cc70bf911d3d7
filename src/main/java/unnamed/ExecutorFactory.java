/*
 * Provides the graph's executor: a new single-thread executor on each get (the graph wraps it in
 * a SingletonProvider, so one is made).
 */
package unnamed;

import java.util.concurrent.Executors;

public enum ExecutorFactory implements ValueSource {
    INSTANCE;

    @Override
    public Object get() {
        return Executors.newSingleThreadExecutor();
    }
}
