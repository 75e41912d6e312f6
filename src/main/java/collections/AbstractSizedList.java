/*
 * Base mutable list whose final size() and remove(int) route to computeSize and removeAt, so
 * subclasses implement those hooks along with get.
 */
package collections;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

public abstract class AbstractSizedList<E> extends AbstractList<E> implements List<E>, KMutableList {
    public abstract int computeSize();

    public abstract E removeAt(int i);

    protected AbstractSizedList() {
    }

    @Override
    public final E remove(int index) {
        return removeAt(index);
    }

    @Override
    public final int size() {
        return computeSize();
    }
}
