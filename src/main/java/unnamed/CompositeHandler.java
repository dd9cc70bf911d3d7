/*
 * The graph's composite handler, holding the executor, store, scheduler and guard sources it is
 * built with. execute is its suspending entry point: a first call keeps a new ProxyContinuation,
 * hands its resumption to the executor and returns COROUTINE_SUSPENDED; the resumed frame (sign
 * bit of label set) calls it again on the executor's thread, and it returns Unit or throws the
 * failure it was resumed with.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CompositeHandler {
    public final ValueSource executorSource;
    public final ValueSource storeSource;
    public final ValueSource schedulerSource;
    public final ValueSource guardSource;

    public CompositeHandler(ValueSource executorSource, ValueSource storeSource, ValueSource schedulerSource, ValueSource guardSource) {
        this.executorSource = executorSource;
        this.storeSource = storeSource;
        this.schedulerSource = schedulerSource;
        this.guardSource = guardSource;
    }

    public Object execute(Continuation completion) {
        if (completion instanceof ProxyContinuation && (((ProxyContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            ProxyContinuation resumed = (ProxyContinuation) completion;
            resumed.label -= Integer.MIN_VALUE;
            ResultKt.throwOnFailure(resumed.result);
            return Unit.INSTANCE;
        }
        ProxyContinuation frame = new ProxyContinuation(this, completion);
        frame.label = 1;
        ((Executor) executorSource.get()).execute(() -> frame.resumeWith(Unit.INSTANCE));
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
