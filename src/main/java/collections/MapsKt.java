/*
 * Lets Java callers use map helpers through raw types. Because the class extends MapsKtBase, the
 * base helpers can also be reached through it.
 */
package collections;

import java.util.HashMap;
import java.util.Map;

import kotlin.sequences.Sequence;
import kotlin.Pair;

/**
 * Static facade. Each method forwards to kotlin.collections.MapsKt or MapsKtBase on raw
 * types and adds no behaviour of its own.
 */
public final class MapsKt extends MapsKtBase {
    public static Map optimizeReadOnlyMap(Map map) {
        return kotlin.collections.MapsKt.optimizeReadOnlyMap(map);
    }

    public static Map emptyMap() {
        return kotlin.collections.MapsKt.emptyMap();
    }

    public static Map createMap(int size) {
        return kotlin.collections.MapsKt.createMapBuilder(size);
    }

    /**
     * Returns a HashMap capacity that holds expectedSize entries without rehashing; for example,
     * 12 gives 12 / 0.75 + 1 = 17, and sizes below 3 just add one.
     */
    public static int calculateCapacity(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    /**
     * Same result as emptyMap; both forward to the same call.
     */
    public static Map emptyMapOf() {
        return kotlin.collections.MapsKt.emptyMap();
    }

    /**
     * A key that is absent gives null instead of an exception, unless the map carries a default,
     * which is then returned.
     */
    public static Object getOrDefaultValue(Map map, Object k) {
        return kotlin.collections.MapsKt.getOrImplicitDefaultNullable(map, k);
    }

    public static HashMap hashMapOf(Pair... pairs) {
        return kotlin.collections.MapsKt.hashMapOf(pairs);
    }

    public static Map mapOf(Pair... pairs) {
        return kotlin.collections.MapsKt.mapOf(pairs);
    }

    public static Map linkedMapOf(Pair... pairs) {
        return kotlin.collections.MapsKt.linkedMapOf(pairs);
    }

    /**
     * Returns a new map and leaves the argument unchanged; if the key already exists, the pair's
     * value replaces the old one.
     */
    public static Map plusPair(Map map, Pair pair) {
        return kotlin.collections.MapsKt.plus(map, pair);
    }

    /**
     * Takes an iterable of pairs; when keys repeat, the later pair's value wins.
     */
    public static Map toMapFromPairs(Iterable iterable) {
        return kotlin.collections.MapsKt.toMap(iterable);
    }

    public static Map toMutableMap(Map map) {
        return kotlin.collections.MapsKt.toMutableMap(map);
    }

    /**
     * Orders entries by the natural order of the keys, so the keys must be Comparable.
     */
    public static Map toSortedMap(Map map) {
        return kotlin.collections.MapsKt.toSortedMap(map);
    }

    public static Sequence asSequence(Map map) {
        return MapsKtBase.asSequence(map);
    }
}
