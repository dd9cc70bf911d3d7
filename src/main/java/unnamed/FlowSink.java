/*
 * Receives the values of a FlowSource. emit returns Unit once the value is taken, or the
 * suspension marker while it waits.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface FlowSink {
    Object emit(Object value, Continuation completion);
}
