/*
 * Writes JSON text with each object's keys in ascending order, so two objects with equal contents
 * yield the same string. toSortedJson starts with the top-level object. The value override sends
 * any nested JSONObject through the same sorting writer, while other values use JSONStringer's
 * usual handling.
 */
package com.linecorp.linetv.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SortedJsonStringer extends JSONStringer {

    @Override
    public JSONStringer value(Object value) throws JSONException {
        if (value != null && value instanceof JSONObject) {
            writeSortedObject(this, (JSONObject) value);
            return this;
        } else {
            return super.value(value);
        }
    }

    public static String toSortedJson(JSONObject object) throws JSONException {
        JSONStringer stringer = new SortedJsonStringer();
        writeSortedObject(stringer, object);
        return stringer.toString();
    }

    private static void writeSortedObject(JSONStringer stringer,
                                          JSONObject object) throws JSONException {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }

        // Uses String's natural order, which compares character codes: "B" sorts before "a" and
        // "10" before "9".
        Collections.sort(keys);

        stringer.object();

        for (String key : keys) {
            stringer.key(key).value(object.opt(key));
        }

        stringer.endObject();
    }
}
