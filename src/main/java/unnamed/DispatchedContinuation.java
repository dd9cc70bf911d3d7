/*
 * A continuation resumed through an executor: resumeWith hands the result to the wrapped
 * continuation on the executor's thread. Its toString names the executor and the continuation.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class DispatchedContinuation implements Continuation {
    public final Executor dispatcher;
    public final Continuation continuation;

    public DispatchedContinuation(Executor dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        dispatcher.execute(() -> continuation.resumeWith(result));
    }

    @Override
    public String toString() {
        return "DispatchedContinuation[" + dispatcher + ", " + CitizenAlerts.toDebugString(continuation) + ']';
    }
}
