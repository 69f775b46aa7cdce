package com.c.a.net;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the SDK's named values, and ping URL
 * templates whose "{name}" parts are replaced by the values (URL-encoded; empty when unset). Written
 * from its callers (ErrorPingUploader, AppTaskPendingUploader).
 */
class Dictionary {

    private static final Pattern NAME = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    String get(String key) {
        return values.get(key);
    }

    long getLong(String key, long defaultValue) {
        try {
            String value = values.get(key);
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    void putAll(JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, json.getString(key));
        }
    }

    /** The template with its "{name}" parts replaced; null for a null template. */
    String resolve(String template) {
        if (template == null) {
            return null;
        }
        Matcher matcher = NAME.matcher(template);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String value = values.get(matcher.group(1));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : Uri.encode(value)));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
