/*
 * A background job that runs its completion handlers once it ends: each handler is invoked with
 * the failure that ended the job, or null when it finished normally.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface BackgroundJob {
    void onCompletion(Function1 handler);
}
