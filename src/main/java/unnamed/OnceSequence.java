/*
 * Wraps a sequence so it can be iterated a single time, even across threads.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements IterableSequence {
    public final AtomicReference sourceRef;

    public OnceSequence(SourceSequence source) {
        this.sourceRef = new AtomicReference<>(source);
    }

    @Override
    public Iterator iterator() {
        // getAndSet hands the source to exactly one caller. Every later call sees null and takes
        // the error path.
        IterableSequence andSet = (IterableSequence) this.sourceRef.getAndSet(null);
        if (andSet != null) {
            return andSet.iterator();
        }
        Logger2.error("This sequence can be consumed only once.");
        return null;
    }
}
