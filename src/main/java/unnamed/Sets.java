/*
 * kotlin's set helpers: setOf (a set of the given elements, the empty set for none), EMPTY (the
 * empty set), toSet (the distinct elements of an iterable in their first order) and single (the
 * only element of a list; NoSuchElementException when empty, IllegalArgumentException when it has
 * more than one).
 */
package unnamed;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class Sets {
    public static final Set EMPTY = SetsKt.emptySet();

    public static Set setOf(Object... elements) {
        return SetsKt.setOf(elements);
    }

    public static Set toSet(Iterable elements) {
        return CollectionsKt.toSet(elements);
    }

    public static Object single(List list) {
        return CollectionsKt.single(list);
    }
}
