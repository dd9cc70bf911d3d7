/*
 * Wraps a sequence so it can be iterated a single time, even across threads.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;

public final class OnceSequence implements Sequence {
    public final AtomicReference sourceRef;

    public OnceSequence(Sequence source) {
        this.sourceRef = new AtomicReference<>(source);
    }

    @Override
    public Iterator iterator() {
        // getAndSet hands the source to exactly one caller. Every later call sees null and takes
        // the error path.
        Sequence source = (Sequence) this.sourceRef.getAndSet(null);
        if (source != null) {
            return source.iterator();
        }
        Failures.illegalState("This sequence can be consumed only once.");
        return null;
    }
}
