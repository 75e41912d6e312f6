/*
 * Base set whose final size() returns computeSize, leaving subclasses to supply that count and an
 * iterator.
 */
package collections;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.jvm.internal.markers.KMutableSet;

public abstract class AbstractSizedSet<E> extends AbstractSet<E> implements Set<E>, KMutableSet {
    protected AbstractSizedSet() {
    }

    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }
}
