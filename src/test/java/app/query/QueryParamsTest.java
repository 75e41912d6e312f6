/*
 * Tests QueryParams parsing: ampersand and semicolon separators, repeated keys, keys with no
 * value, quoted values, and the two decoders. rebuild exposes the iteration order.
 */
package app.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryParamsTest {
    /**
     * Joins name=value pairs in iteration order; a key with no value prints as null.
     */
    private static String rebuild(QueryParams params) {
        List<String> parts = new ArrayList<>();
        for (KeyValue kv : params) {
            parts.add(kv.getName() + "=" + kv.getValue());
        }
        return String.join("&", parts);
    }

    @Test
    public void parsesAQueryAndRebuildsItInOrder() {
        QueryParams params = QueryParams.parseParams("a=1&b=x%20y&a=2&c", "&", false, QueryParams.uriDecoder);
        assertEquals(Arrays.asList("1", "2"), params.get("a"));
        assertEquals("x y", params.getFirst("b"));
        assertNull(params.getFirst("c"));
        // Repeated keys are grouped at the first one's position: a=1 and a=2 come before b, even
        // though b sat between them in the input.
        assertEquals("a=1&a=2&b=x y&c=null", rebuild(params));
    }

    @Test
    public void semicolonFormStripsQuotesAndKeepsLaterEquals() {
        // Pairs split on semicolons with spaces around them, quotes are removed, and only the
        // first equals sign splits a pair, so b becomes x=y.
        QueryParams params = QueryParams.parseQuery("a=1; b=\"x=y\"; ;a=2");
        assertEquals(Arrays.asList("1", "2"), params.get("a"));
        assertEquals("x=y", params.getFirst("b"));
        // setSingle replaces both earlier values of a with the single value 3.
        params.setSingle("a", "3");
        assertEquals(Arrays.asList("3"), params.get("a"));
    }

    @Test
    public void urlDecoderTurnsPlusIntoSpaceUriDecoderDoesNot() {
        assertEquals("a b", QueryParams.parseParams("k=a+b", "&", false, QueryParams.urlDecoder).getFirst("k"));
        assertEquals("a+b", QueryParams.parseParams("k=a+b", "&", false, QueryParams.uriDecoder).getFirst("k"));
        // A null query yields an empty set of params instead of throwing.
        assertEquals(0, QueryParams.parseQuery(null).size());
    }
}
