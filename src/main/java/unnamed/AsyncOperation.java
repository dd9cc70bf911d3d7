/*
 * An operation that finishes later: start begins it on its state and resumes the given frame with
 * its result. execute is its suspending entry point. A first call keeps the state in a new
 * ResumeContinuation, starts the operation and returns COROUTINE_SUSPENDED; the resumed frame
 * (sign bit of label set) calls it again, and it returns the result or throws the failure.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public interface AsyncOperation {
    void start(FrameState state, Continuation frame);

    static Object execute(AsyncOperation operation, FrameState state, Continuation completion) {
        if (completion instanceof ResumeContinuation && (((ResumeContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            ResumeContinuation resumed = (ResumeContinuation) completion;
            resumed.label -= Integer.MIN_VALUE;
            ResultKt.throwOnFailure(resumed.result);
            return resumed.result;
        }
        ResumeContinuation frame = new ResumeContinuation(operation, completion);
        frame.frame = state;
        frame.label = 1;
        operation.start(state, frame);
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
