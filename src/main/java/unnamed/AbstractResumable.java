/*
 * A coroutine that runs in a context and is resumed with a kotlin Result. The result is turned
 * into its state, the value or, for a failure, the exception, and handed to afterResume.
 * resumeCancellableWith resumes it through its context's interceptor instead; isAtomic says whether
 * it completes even when cancelled.
 */
package unnamed;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class AbstractResumable implements Continuation {
    public final CoroutineContext context;

    // The second argument, whether it starts active, is not kept: it always does.
    public AbstractResumable(CoroutineContext context, boolean active) {
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        afterResume(result instanceof Result.Failure ? ((Result.Failure) result).exception : result);
    }

    public abstract boolean isAtomic();

    public abstract void afterResume(Object state);

    public abstract void resumeCancellableWith(Object state);
}
