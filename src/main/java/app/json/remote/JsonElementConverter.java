package app.json.remote;

import com.google.gson.JsonArray;

/**
 * Parser that returns an {@link JsonArray}.
 */
public class JsonElementConverter extends JsonBodyConverter<JsonArray> {

    /**
     * Passes JsonArray.class, so the parsed element is checked against JsonArray.
     */
    public JsonElementConverter() {
        super(JsonArray.class);
    }

}
