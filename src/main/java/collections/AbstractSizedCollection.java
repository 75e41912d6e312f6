/*
 * Base collection whose final size() always calls the subclass's computeSize, so subclasses
 * provide the count through that method.
 */
package collections;

import java.util.AbstractCollection;
import java.util.Collection;

import kotlin.jvm.internal.markers.KMutableCollection;

public abstract class AbstractSizedCollection<E> extends AbstractCollection<E> implements Collection<E>, KMutableCollection {
    protected AbstractSizedCollection() {
    }

    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }
}
