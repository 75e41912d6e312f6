/*
 * A read-only name and value pair, the element type that QueryParams iterates over.
 */
package app.query;

public interface KeyValue {
    String getName();

    String getValue();
}
