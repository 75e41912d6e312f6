/*
 * The four states a StateIterator moves between while it computes its elements one at a time.
 */
package collections;

/**
 * Where a StateIterator stands: no element computed yet, one ready, the end reached, or a
 * computeNext that threw or set nothing.
 */
enum IterationState {
    NotReady,
    Ready,
    Done,
    Failed
}
