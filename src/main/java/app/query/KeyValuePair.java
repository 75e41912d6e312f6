/*
 * An immutable name and value pair: both are fixed at construction and returned unchanged by the
 * KeyValue getters.
 */
package app.query;

/**
 * A KeyValue holding one name and its value, which may be null.
 */
public class KeyValuePair implements KeyValue {
    private final String name;
    private final String value;

    public KeyValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
