/*
 * Checks a list index before it is used: elementIndex accepts the index of an existing element
 * (0 to size - 1), insertionIndex a position to insert at (0 to size). Each returns the index, or
 * throws IndexOutOfBoundsException naming the index and the size.
 */
package unnamed;

import java.util.List;

public final class IndexUtil {
    public static int elementIndex(List list, int index) {
        if (index < 0 || index >= list.size()) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + list.size());
        }
        return index;
    }

    public static int insertionIndex(List list, int index) {
        if (index < 0 || index > list.size()) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + list.size());
        }
        return index;
    }
}
