/*
 * Reads an asynchronous body as JSON with Gson and returns the element only if it is an instance
 * of the class given to the constructor. The whole body is buffered into a ByteBufferList first.
 * It is then decoded with a charset chosen by priority and parsed. Writing goes the other way: the
 * element's toString text is sent through a StringParser. Subclasses fix the expected class.
 */
package app.json.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.DataSink;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.parser.AsyncParser;
import com.koushikdutta.async.parser.ByteBufferListParser;
import com.koushikdutta.async.parser.StringParser;
import com.koushikdutta.async.stream.ByteBufferListInputStream;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Parser that reads a body as JSON and checks that it has the expected element type.
 */
public abstract class JsonBodyConverter<T extends JsonElement> implements AsyncParser<T> {
    /**
     * This is the class that the parsed element must be an instance of, and getType reports it.
     */
    Class<? extends JsonElement> type;
    /**
     * When non-null, this charset takes precedence over the one the request reports.
     */
    Charset charset;

    public JsonBodyConverter(Class<? extends T> type) {
        this.type = type;
    }

    @Override
    public String getMime() {
        return "application/json";
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public Future<T> parse(final DataEmitter request) {
        // The request's charset is read up front and captured for the conversion step.
        final String charset = request.charset();
        // parseJson runs only after the whole body has been collected.
        return new ByteBufferListParser().parse(request).thenConvert(buffer -> parseJson(charset, buffer));
    }

    @Override
    public void write(DataSink sink, T value, CompletedCallback completed) {
        // Gson's toString on an element gives its JSON text.
        new StringParser().write(sink, value.toString(), completed);
    }

    @SuppressWarnings("unchecked")
    private T parseJson(String charset, ByteBufferList buffer) throws Exception {
        JsonParser jsonParser = new JsonParser();
        InputStreamReader streamReader;
        InputStream inputStream = new ByteBufferListInputStream(buffer);
        // The charset is chosen in this order: this field, then the request's charset, then the
        // platform default.
        if (this.charset != null)
            streamReader = new java.io.InputStreamReader(inputStream, this.charset);
        else if (charset != null)
            streamReader = new java.io.InputStreamReader(inputStream, charset);
        else
            streamReader = new java.io.InputStreamReader(inputStream);
        JsonElement jsonElement = jsonParser.parse(new JsonReader(streamReader));
        // JSON null and primitives are rejected as unparseable instead of being returned.
        if (jsonElement.isJsonNull() || jsonElement.isJsonPrimitive()) throw new JsonParseException("unable to parse json");
        // Example: JsonObjectConverter given the body [1] parses a JsonArray, which fails this
        // check, so a ClassCastException names both classes.
        if (type.isInstance(jsonElement)) {
            return (T) jsonElement;
        }
        throw new ClassCastException(jsonElement.getClass().getCanonicalName() + " can not be casted to " + type.getCanonicalName());
    }
}
