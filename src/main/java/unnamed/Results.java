/*
 * Turns a coroutine state back into a kotlin Result: an exception becomes the failure, anything
 * else the value.
 */
package unnamed;

import kotlin.ResultKt;

public final class Results {
    public static Object wrap(Object state) {
        return state instanceof Throwable ? ResultKt.createFailure((Throwable) state) : state;
    }
}
