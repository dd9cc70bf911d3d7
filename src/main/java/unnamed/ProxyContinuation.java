/*
 * Suspension frame for CompositeHandler. invokeSuspend saves the resumed value, sets the sign bit
 * of label while keeping its low bits, and calls owner.execute again with this frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyContinuation extends ContinuationImpl {
    public Object result;
    public CollectorState state;
    public final CompositeHandler owner;
    public int label;

    public ProxyContinuation(CompositeHandler owner, Continuation completion) {
        super(completion);

        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}
