/*
 * Resumes an intercepted continuation with a kotlin Result; the interceptor's wrapper does the
 * dispatch.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ContinuationDispatch {
    public static void dispatchResume(Object result, Continuation continuation) {
        continuation.resumeWith(result);
    }
}
