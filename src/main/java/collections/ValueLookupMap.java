/*
 * Map that also offers lookup, which returns a V for a key.
 */
package collections;

import java.util.Map;

import kotlin.jvm.internal.markers.KMappedMarker;

interface ValueLookupMap<K, V> extends Map<K, V>, KMappedMarker {
    V lookup(K k);
}
