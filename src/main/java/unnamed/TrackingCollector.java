/*
 * Collector of a FlowWrapper's upstream: drops a value equal to the last one in the holder of its
 * collection, else keeps it there and passes it on to the downstream collector.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TrackingCollector implements FlowSink {
    public final FlowWrapper owner;
    public final Ref.ObjectRef lastValue;
    public final FlowSink downstream;

    public TrackingCollector(FlowWrapper owner, Ref.ObjectRef lastValue, FlowSink downstream) {
        this.owner = owner;
        this.lastValue = lastValue;
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        if (Intrinsics.areEqual(lastValue.element, value)) {
            return Unit.INSTANCE;
        }
        lastValue.element = value;
        return downstream.emit(value, completion);
    }
}
