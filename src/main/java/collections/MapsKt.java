package collections;

import java.util.HashMap;
import java.util.Map;

import sequences.Sequence;
import tuples.Pair;

/**
 * Static facade. Each method forwards to MapsJvmHelper, MapsCollectionHelper or MapsKtBase on raw
 * types and adds no behaviour of its own.
 */
public final class MapsKt extends MapsKtBase {
    public static Map optimizeReadOnlyMap(Map map) {
        return MapsJvmHelper.optimizeReadOnlyMap(map);
    }

    public static Map emptyMap() {
        return MapsJvmHelper.emptyMap();
    }

    public static Map createMap(int size) {
        return MapsJvmHelper.createMap(size);
    }

    public static int calculateCapacity(int expectedSize) {
        return MapsJvmHelper.calculateCapacity(expectedSize);
    }

    public static Map emptyMapOf() {
        return MapsCollectionHelper.emptyMapOf();
    }

    public static Object getOrDefaultValue(Map map, Object k) {
        return MapsCollectionHelper.getOrDefaultValue(map, k);
    }

    public static HashMap hashMapOf(Pair... pairs) {
        return MapsCollectionHelper.hashMapOf(pairs);
    }

    public static Map mapOf(Pair... pairs) {
        return MapsCollectionHelper.mapOf(pairs);
    }

    public static Map linkedMapOf(Pair... pairs) {
        return MapsCollectionHelper.linkedMapOf(pairs);
    }

    public static Map plusPair(Map map, Pair pair) {
        return MapsCollectionHelper.plusPair(map, pair);
    }

    public static Map toMapFromPairs(Iterable iterable) {
        return MapsCollectionHelper.toMapFromPairs(iterable);
    }

    public static Map toMutableMap(Map map) {
        return MapsCollectionHelper.toMutableMap(map);
    }

    public static Map toSortedMap(Map map) {
        return MapsCollectionHelper.toSortedMap(map);
    }

    public static Sequence asSequence(Map map) {
        // The MapsKtBase qualifier is required. This static method hides the inherited one, so an
        // unqualified call would recurse into itself.
        return MapsKtBase.asSequence(map);
    }
}
