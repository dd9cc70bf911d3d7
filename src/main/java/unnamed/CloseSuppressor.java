/*
 * kotlin's closeFinally: closes a stream on the way out of a failed block. With a cause, an
 * exception from close is added to it as suppressed, so the original failure is the one rethrown;
 * without one, close runs plainly.
 */
package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class CloseSuppressor {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
