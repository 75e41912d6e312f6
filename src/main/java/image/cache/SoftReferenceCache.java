/*
 * Supplies soft references, letting the garbage collector clear cached values under memory
 * pressure.
 */
package image.cache;

import java.lang.ref.SoftReference;

public class SoftReferenceCache<K, V> extends ReferenceCache<K, V, SoftReference<V>> {
    @Override
    protected SoftReference<V> createReference(V value) {
        return new SoftReference<V>(value);
    }
}
