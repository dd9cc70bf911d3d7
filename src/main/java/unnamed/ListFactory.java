/*
 * kotlin's list helpers: listOf(element), an immutable list of that one element, and EMPTY, the
 * empty list.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListFactory {
    public static final List EMPTY = CollectionsKt.emptyList();

    public static <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }
}
