/*
 * A read-only list over the first size slots of an array; the slots past size are spare capacity.
 */
package unnamed;

import java.util.AbstractList;

public final class FieldList extends AbstractList<Object> {
    public final Object[] elementData;
    public final int size;

    public FieldList(Object[] elementData, int size) {
        this.elementData = elementData;
        this.size = size;
    }

    public static FieldList create(Object[] elementData, int size) {
        return new FieldList(elementData, size);
    }

    @Override
    public Object get(int index) {
        return elementData[index];
    }

    @Override
    public int size() {
        return size;
    }
}
