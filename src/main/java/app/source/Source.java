package app.source;

/**
 * Something that provides values of type T.
 */
public interface Source<T> {
}
