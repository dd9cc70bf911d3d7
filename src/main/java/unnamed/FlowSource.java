/*
 * A cold stream of values: collect sends each value to the collector through emit and returns
 * Unit when the stream ends, or the suspension marker while it waits.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface FlowSource {
    Object collect(FlowSink collector, Continuation completion);
}
