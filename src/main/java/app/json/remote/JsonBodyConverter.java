package app.json.remote;

import com.google.gson.l_2;
import com.google.gson.p_2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import mc.q_2;
import mc.s_2;

/**
 * Parser that reads a body as JSON and checks that it has the expected element type.
 */
public abstract class JsonBodyConverter<T extends l_2> implements uc.a_2<T> {
    Class<? extends l_2> type;
    /**
     * When non-null, this overrides the charset reported by the request.
     */
    Charset charset;

    public JsonBodyConverter(Class<? extends T> type) {
        this.type = type;
    }

    @Override
    public String b() {
        return "application/json";
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public oc.d_2<T> a(final s_2 request) {
        final String charset = request.i();
        // The request charset is read once here and captured for the parse step.
        return new uc.b_2().a(request).j(buffer -> parseJson(charset, buffer));
    }

    @SuppressWarnings("unchecked")
    private T parseJson(String charset, q_2 buffer) throws Exception {
        com.google.gson.q_2 jsonParser = new com.google.gson.q_2();
        InputStreamReader streamReader;
        InputStream inputStream = new vc.a_2(buffer);
        // Charset precedence is this field, then the request's charset, then the platform default.
        if (this.charset != null)
            streamReader = new java.io.InputStreamReader(inputStream, this.charset);
        else if (charset != null)
            streamReader = new java.io.InputStreamReader(inputStream, charset);
        else
            streamReader = new java.io.InputStreamReader(inputStream);
        l_2 jsonElement = jsonParser.a(new mb.a_2(streamReader));
        // Elements for which g() or l() is true are rejected as unparseable instead of being
        // returned.
        if (jsonElement.g() || jsonElement.l()) throw new p_2("unable to parse json");
        // The stored Class is used because T is erased at runtime. A mismatch throws
        // ClassCastException naming both types.
        if (type.isInstance(jsonElement)) {
            return (T) jsonElement;
        }
        throw new ClassCastException(jsonElement.getClass().getCanonicalName() + " can not be casted to " + type.getCanonicalName());
    }
}
