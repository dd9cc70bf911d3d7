/*
 * Segment node whose single volatile int packs two counters. The upper bits start at pointers <<
 * 16 and count pointers, and the low 16 bits count slots reported through incPointers. The segment
 * counts as removed once the whole value equals getMaxSlots(), meaning zero pointers and every
 * slot counted, and it also has a next node. Every update goes through UPDATER with an atomic add
 * or a compare-and-set.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;

public abstract class PointerSegment extends Node implements Removable {
    public static final AtomicIntegerFieldUpdater UPDATER = AtomicIntegerFieldUpdater.newUpdater(PointerSegment.class,
            "cleanedAndPointers");
    public final long segmentId;
    private volatile int cleanedAndPointers;

    public PointerSegment(long id, PointerSegment prev, int pointers) {
        super(prev);
        this.segmentId = id;
        this.cleanedAndPointers = pointers << 16;
    }

    public abstract int getMaxSlots();

    public abstract void onCancellation(int index, CoroutineContext context);

    @Override
    public final boolean isRemoved() {
        return UPDATER.get(this) == getMaxSlots() && getNext() != null;
    }

    /**
     * Example with 32 slots: a value of 65,568 (one pointer, 32 slots) drops to 32, and this
     * returns true.
     */
    public final boolean tryDecPointers() {
        return UPDATER.addAndGet(this, -65536) == getMaxSlots() && getNext() != null;
    }

    public final void incPointers() {
        if (UPDATER.incrementAndGet(this) == getMaxSlots()) {
            remove();
        }
    }

    /**
     * The compare-and-set loop refuses to add a pointer to a segment that already counts as
     * removed, and retries when another thread changed the value in between.
     */
    public final boolean tryIncPointers() {
        int value;
        do {
            value = UPDATER.get(this);
            if (value == getMaxSlots() && getNext() != null) {
                return false;
            }
        } while (!UPDATER.compareAndSet(this, value, value + 65536));
        return true;
    }
}
