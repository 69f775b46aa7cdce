/*
 * Produces key-sorted forms of JSON data: a JSONObject as a string through SortedJsonStringer, and
 * a string map as a TreeMap. Both methods log any exception or error and fall back to the unsorted
 * input instead of throwing.
 */
package com.linecorp.linetv.common.util;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;

public class JsonUtil {
    /**
     * Falls back to the plain toString() output if sorting fails.
     */
    public static String toJsonString(JSONObject json) {
        try {
            return SortedJsonStringer.toSortedJson((JSONObject) json);
        } catch(Exception e) {
            LineLog.logCategoryThrowable(LogCategory.ETC, e);
        } catch(Throwable t) {
            LineLog.logCategoryThrowable(LogCategory.ETC, t);
        }
        return json.toString();
    }

    public static Map<String, String> toSortedMap(Map<String, String> jsonMap) {
        try {
            // Keys are ordered by natural String order; a null key makes the copy throw, so the
            // input map comes back unchanged.
            return new TreeMap<String, String>(jsonMap);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LogCategory.ETC, e);
        } catch (Throwable t) {
            LineLog.logCategoryThrowable(LogCategory.ETC, t);
        }
        return jsonMap;
    }
}
