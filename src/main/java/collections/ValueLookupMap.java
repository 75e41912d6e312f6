package collections;

import java.util.Map;

import markers.MutableIterator;

interface ValueLookupMap<K, V> extends Map<K, V>, MutableIterator {
    /**
     * Single-key lookup, declared alongside the usual Map operations.
     */
    V lookup(K k);
}
