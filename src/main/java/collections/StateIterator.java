/*
 * Base for iterators that produce elements lazily. The subclass's computeNext calls setNext with
 * the next element or calls done, and hasNext and next drive it through the states.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class StateIterator<T> implements Iterator<T>, KMappedMarker {
    private T nextValue;
    private IterationState state = IterationState.NotReady;

    private final boolean tryToComputeNext() {
        // The state is set to Failed before computeNext runs. If computeNext calls neither setNext
        // nor done, this returns false and the next hasNext call throws.
        this.state = IterationState.Failed;
        computeNext();
        return this.state == IterationState.Ready;
    }

    protected abstract void computeNext();

    protected final void done() {
        this.state = IterationState.Done;
    }

    @Override
    public boolean hasNext() {
        if (!(this.state != IterationState.Failed)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        switch (this.state) {
            case Done:
                return false;
            case Ready:
                return true;
            default:
                // Only NotReady reaches this point, so repeated hasNext calls while Ready compute
                // nothing new.
                return tryToComputeNext();
        }
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Resetting to NotReady makes the following hasNext compute a fresh element.
        this.state = IterationState.NotReady;
        return this.nextValue;
    }

    protected final void setNext(T t) {
        this.nextValue = t;
        this.state = IterationState.Ready;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
