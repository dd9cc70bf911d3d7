/*
 * Each collect call makes a new holder set to UNINITIALIZED, so separate collections never share
 * the last value seen by TrackingCollector.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Ref;

/** Collects the wrapped flow through a collector that shares a value holder set to an initial marker. */
public final class FlowWrapper implements FlowSource {

  public final FlowSource flow;

  public FlowWrapper(FlowSource flow) {
    this.flow = flow;
  }

  @Override
  public Object collect(FlowSink collector, Continuation completion) {
    Ref.ObjectRef t = new Ref.ObjectRef();
    t.element = Symbols.UNINITIALIZED;
    TrackingCollector trackingCollector = new TrackingCollector(this, t, collector);
    Object result = flow.collect(trackingCollector, completion);
    // A suspended upstream hands the suspension marker back; a finished one yields Unit.
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED()
        ? result
        : Unit.INSTANCE;
  }
}
