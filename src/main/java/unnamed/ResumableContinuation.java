/*
 * Coroutine that reports to its completion. afterResume resumes the completion directly with the
 * wrapped result, while resumeCancellableWith first intercepts it and dispatches through it.
 * getCallerFrame exposes the completion only when it is itself a CallerFrame, and isAtomic is
 * always true.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Coroutine that hands its results on to the continuation it was created with. */
public class ResumableContinuation extends AbstractResumable implements CallerFrame {
  public final Continuation completion;

  @Override
  public final CallerFrame getCallerFrame() {
    Continuation continuation = completion;
    if (continuation instanceof CallerFrame) {
      return (CallerFrame) continuation;
    }
    return null;
  }

  @Override
  public final boolean isAtomic() {
    return true;
  }

  public ResumableContinuation(CoroutineContext context, Continuation completion) {
    super(context, true);
    this.completion = completion;
  }

  @Override
  public void afterResume(Object result) {
    completion.resumeWith(Results.wrap(result));
  }

  @Override
  public void resumeCancellableWith(Object result) {
    Continuation continuation = IntrinsicsKt.intercepted(completion);
    ContinuationDispatch.dispatchResume(Results.wrap(result), continuation);
  }

  /**
   * Does nothing on cancellation.
   */
  public void onCancellation() {}
}
