/*
 * The continuation as its context's interceptor wraps it (kotlin's intercepted): resuming it
 * dispatches, e.g. onto another thread. Without an interceptor it is the continuation itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class Coroutines {
    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
