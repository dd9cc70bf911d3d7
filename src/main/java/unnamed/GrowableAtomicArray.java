/*
 * Holds references in an AtomicReferenceArray that is replaced by a larger copy when set writes
 * past its end. get returns null for indexes beyond the current length instead of throwing, and
 * size reports the current capacity rather than the number of stored values.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableAtomicArray {
    /**
     * This field is volatile, so a reader sees either the old array or the new one with its copy
     * already complete.
     */
    private volatile AtomicReferenceArray<Object> array;

    public GrowableAtomicArray(int capacity) {
        this.array = new AtomicReferenceArray(capacity);
    }

    public final int size() {
        return this.array.length();
    }

    public final Object get(int index) {
        AtomicReferenceArray atom = this.array;
        if (index < atom.length()) {
            return atom.get(index);
        }
        return null;
    }

    public final void set(int index, Value value) {
        AtomicReferenceArray<Object> atom = this.array;
        int len = atom.length();
        if (index < len) {
            atom.set(index, value);
        } else {
            // The new length is the larger of index + 1 and twice the old length. With length 4,
            // set(5) grows the array to 8 and set(10) grows it to 11, and a length-0 array grows
            // to exactly index + 1.
            int newLen = index + 1;
            int doubled = len * 2;
            if (newLen < doubled) {
                newLen = doubled;
            }
            AtomicReferenceArray<Object> nextArray = new AtomicReferenceArray<Object>(newLen);
            for (int i = 0; i < len; i++) {
                nextArray.set(i, atom.get(i));
            }
            nextArray.set(index, value);
            this.array = nextArray;
        }
    }
}
