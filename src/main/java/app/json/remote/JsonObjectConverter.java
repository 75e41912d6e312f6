package app.json.remote;

import com.google.gson.JsonObject;

/**
 * Parser that returns an {@link JsonObject}.
 */
public class JsonObjectConverter extends JsonBodyConverter<JsonObject> {

    /**
     * A parsed element that is not an JsonObject raises ClassCastException.
     */
    public JsonObjectConverter() {
        super(JsonObject.class);
    }
}
