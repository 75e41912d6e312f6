package collections;

import java.util.AbstractSet;
import java.util.Set;

import markers.SizedCollection;

public abstract class AbstractSizedSet<E> extends AbstractSet<E> implements Set<E>, SizedCollection {
    protected AbstractSizedSet() {
    }

    public abstract int computeSize();

    /**
     * Final, so size is recomputed through computeSize on every call and never cached.
     */
    @Override
    public final int size() {
        return computeSize();
    }
}
