package app.json.remote;

import com.google.gson.i_2;

/**
 * Parser that returns an {@link i_2}.
 */
public class JsonElementConverter extends JsonBodyConverter<i_2> {

    /**
     * Passes i_2.class, so the parsed element is checked against i_2.
     */
    public JsonElementConverter() {
        super(i_2.class);
    }

}
