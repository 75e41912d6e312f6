package app.json.remote;

import com.google.gson.o_2;

/**
 * Parser that returns an {@link o_2}.
 */
public class JsonObjectConverter extends JsonBodyConverter<o_2> {

    /**
     * A parsed element that is not an o_2 raises ClassCastException.
     */
    public JsonObjectConverter() {
        super(o_2.class);
    }
}
