/*
 * Exposes a given ArrayList through AbstractList. The size comes from the list, and each indexed
 * operation first passes its index through IndexUtil before delegating to the list. The list is
 * held by reference rather than copied, so changes made through the view or directly on the list
 * are visible to both. Iteration uses ListIteratorImpl over the view itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public final class ArrayListView extends kotlin.collections.AbstractMutableList {
    public final ArrayList items;

    public ArrayListView(ArrayList list) {
        this.items = list;
    }

    @Override
    public final void add(int index, Object value) {
        int insertionIndex = IndexUtil.insertionIndex(this, index);
        this.items.add(insertionIndex, value);
    }

    @Override
    public final int getSize() {
        return this.items.size();
    }

    @Override
    public final Object removeAt(int index) {
        int elementIndex = IndexUtil.elementIndex(this, index);
        return this.items.remove(elementIndex);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    @Override
    public final Object get(int index) {
        int elementIndex = IndexUtil.elementIndex(this, index);
        return this.items.get(elementIndex);
    }

    @Override
    public final Iterator iterator() {
        // iterator() and listIterator() both start at position 0, while listIterator(index) starts
        // at the given index.
        return new ListIteratorImpl(this, 0);
    }

    @Override
    public final ListIterator listIterator() {
        return new ListIteratorImpl(this, 0);
    }

    @Override
    public final Object set(int index, Object value) {
        int elementIndex = IndexUtil.elementIndex(this, index);
        return this.items.set(elementIndex, value);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ListIteratorImpl(this, index);
    }
}
