package app.common;

import app.source.Source;

/**
 * A [Source] with an attached type.
 */
public interface TypedSource<T> extends Source<T> {
}
