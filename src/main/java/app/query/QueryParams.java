/*
 * Parses delimited key=value text into an insertion-ordered multimap in which each key holds a
 * list of values, and a repeated key appends to its list. parseQuery and parseParams fix some
 * options and delegate to parseDelimited. That method splits the input, trims keys, optionally
 * strips quotes and decodes, then stores each pair through add and getOrCreateList. Iteration
 * flattens the map into one pair per stored value.
 */
package app.query;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class QueryParams extends LinkedHashMap<String, List<String>> implements Iterable<KeyValue> {

    public interface Decoder {
        String decode(String input);
    }

    /**
     * Both decoders are shared stateless instances: uriDecoder uses Android's Uri.decode, and
     * urlDecoder uses java.net.URLDecoder.
     */
    public static final Decoder uriDecoder = new Decoder() {
        @Override
        public String decode(String input) {
            return Uri.decode(input);
        }
    };

    public static final Decoder urlDecoder = new Decoder() {

        @Override
        public String decode(String input) {
            return URLDecoder.decode(input);
        }
    };

    public static QueryParams parseDelimited(String input, String delimiter, String equals, boolean stripQuotes, Decoder decoder) {
        QueryParams ret = new QueryParams();
        if (input == null)
            return ret;
        // The delimiter and equals arguments are regular expressions for String.split, so
        // characters such as | or . need escaping; trailing empty pieces are dropped.
        String[] params = input.split(delimiter);
        for (String param : params) {
            // A limit of 2 keeps any further equals signs inside the value; a piece without one
            // gives a null value, which is still stored.
            String[] split = param.split(equals, 2);
            String key = split[0].trim();
            if (TextUtils.isEmpty(key))
                continue;
            String value = split.length > 1 ? split[1] : null;
            // Example: parseQuery("a=1; b="x";a=2") gives a=[1, 2] and b=[x]. The key is trimmed
            // but the value is not.
            if (value != null && stripQuotes && value.endsWith("\"") && value.startsWith("\""))
                value = value.substring(1, value.length() - 1);
            // Keys are decoded only when a value exists, so a bare key is stored exactly as
            // written.
            if (value != null && decoder != null) {
                key = decoder.decode(key);
                value = decoder.decode(value);
            }
            ret.add(key, value);
        }
        return ret;
    }

    public static QueryParams parseParams(String input, String delimiter, boolean stripQuotes, Decoder decoder) {
        return parseDelimited(input, delimiter, "=", stripQuotes, decoder);
    }

    public static QueryParams parseQuery(String input) {
        // The input is split on semicolons, with quotes stripped and no decoding.
        return parseParams(input, ";", true, null);
    }

    public void add(String key, String value) {
        getOrCreateList(key).add(value);
    }

    @Override
    public Iterator<KeyValue> iterator() {
        // Builds a snapshot list, so an iterator that has already been returned does not see later
        // changes to the map.
        ArrayList<KeyValue> ret = new ArrayList<KeyValue>();
        for (String key : keySet()) {
            List<String> values = get(key);
            for (String value : values) {
                KeyValue kv = new KeyValuePair(key, value);
                ret.add(kv);
            }
        }
        return ret.iterator();
    }

    public List<String> getOrCreateList(String key) {
        List<String> ret = get(key);
        if (ret == null) {
            ret = createList();
            put(key, ret);
        }
        return ret;
    }

    /**
     * Returns null for a missing key, an empty list, or a stored null first value alike.
     */
    public String getFirst(String key) {
        List<String> ret = get(key);
        if (ret == null || ret.size() == 0)
            return null;
        return ret.get(0);
    }

    /**
     * A subclass can override this to change the list type used by getOrCreateList and setSingle.
     */
    protected List<String> createList() {
        return new ArrayList<String>();
    }

    /**
     * Replaces any existing values for the key with a one-element list, whereas add appends.
     */
    public void setSingle(String key, String value) {
        List<String> oldValueList = createList();
        oldValueList.add(value);
        put(key, oldValueList);
    }
}
