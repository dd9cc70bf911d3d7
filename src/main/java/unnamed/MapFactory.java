/*
 * Builds maps from ValuePair arrays as kotlin's mapOf does: an insertion-ordered LinkedHashMap
 * sized through MapsKt.mapCapacity, each pair's first as the key and second as the value, a later
 * pair replacing an earlier one with the same key.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class MapFactory {
    public static <K, V> Map<K, V> mapOf(ValuePair[] pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>(mapCapacity(pairs.length));
        putPairs(map, pairs);
        return map;
    }

    /** The initial capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static void putPairs(Map map, ValuePair[] pairs) {
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }
}
