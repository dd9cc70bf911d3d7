/*
 * Resume point for a suspended getString call. Each resumption stores the result, sets the sign
 * bit of resultState and calls registrar.getString again with this object as its continuation.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SharedPrefsContinuation extends ContinuationImpl {
  public final SharedPreferencesAsyncApiRegistrar registrar;
  public Object pendingResult;
  public int resultState;

  public SharedPrefsContinuation(SharedPreferencesAsyncApiRegistrar registrar, Continuation continuation) {
    super(continuation);
    this.registrar = registrar;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    pendingResult = result;
    resultState = resultState | Integer.MIN_VALUE;
    return registrar.getString(null, null, this);
  }
}
