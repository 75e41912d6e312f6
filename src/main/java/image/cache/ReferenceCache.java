/*
 * Maps keys to references built by a subclass; put replaces the entry and returns the old value if
 * it is still referenced, otherwise null.
 */
package image.cache;

import java.lang.ref.Reference;
import java.util.Hashtable;

public abstract class ReferenceCache<K, V, R extends Reference<V>> {
    Hashtable<K, R> references = new Hashtable<K, R>();

    protected abstract R createReference(V value);

    public V put(K key, V value) {
        V old = null;
        R oldRef = references.put(key, createReference(value));
        if(oldRef != null) {
            old = oldRef.get();
        }
        return old;
    }
}
