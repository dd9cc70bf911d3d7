/*
 * Immutable bundle of an executor, a work scheduler, an event store and the wall and monotonic
 * clocks, all fixed by the constructor and read through public final fields.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class BackendRuntime {
  /**
   * The shared logger is named after RuntimeTag, not this class.
   */
  public static final Logger LOGGER = Logger.getLogger(RuntimeTag.class.getName());

  public final Executor executor;

  public final BackendWorkScheduler workScheduler;

  public final BackendEventStore eventStore;

  public final BackendClock wallClock;

  public final BackendClock monotonicClock;

  public BackendRuntime(
      Executor executor,
      BackendWorkScheduler workScheduler,
      BackendEventStore eventStore,
      BackendClock wallClock,
      BackendClock monotonicClock) {
    this.executor = executor;
    this.workScheduler = workScheduler;
    this.eventStore = eventStore;
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClock;
  }
}
