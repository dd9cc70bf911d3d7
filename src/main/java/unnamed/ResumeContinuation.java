/*
 * Suspension frame for AsyncOperation. invokeSuspend keeps the resumed value, sets the sign bit of
 * label without touching its low bits, and re-enters AsyncOperation.execute with this frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public FrameState frame;
    public final AsyncOperation owner;
    public int label;

    public ResumeContinuation(AsyncOperation operation, Continuation continuation) {
        super(continuation);
        this.owner = operation;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AsyncOperation.execute(this.owner, null, this);
    }
}
