/*
 * Turns a JSONObject into a JSON string whose keys appear in ascending order. The public
 * toSortedString sets up a KeySortJSONStringer, and the overridden value() sends nested object
 * values back through the same sorting, so inner objects are sorted too.
 */
package com.linecorp.linetv.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class KeySortJSONStringer extends JSONStringer
{
    @Override
    public JSONStringer value(Object value) throws JSONException
    {
        if (value != null) {
            // Nested JSONObjects are written in sorted order here instead of by the superclass;
            // null and any other value go to super.value.
            if (value instanceof JSONObject) {
                toSortedString(this, (JSONObject)value);
                return this;
            }
        }
        return super.value(value);
    }

    public static String toSortedString(JSONObject obj) throws JSONException
    {
        JSONStringer stringer = new KeySortJSONStringer();
        toSortedString(stringer, obj);
        return stringer.toString();
    }

    private static void toSortedString(JSONStringer stringer, JSONObject obj) throws JSONException
    {
        // The keys are copied into a list and sorted in natural String order. For example,
        // {"b":1,"a":{"d":2,"c":3}} is written as {"a":{"c":3,"d":2},"b":1}.
        List keyList = new ArrayList();
        Iterator itr = obj.keys();
        while(itr.hasNext())
            keyList.add(itr.next());

        Collections.sort(keyList);

        stringer.object();
        for (String key : (List<String>) keyList)
            stringer.key(key).value(obj.opt(key));
        stringer.endObject();
    }
}
