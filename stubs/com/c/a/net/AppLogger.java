package com.c.a.net;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the SDK's error log: each error code
 * with its count, first and last time and last message, until ErrorPingUploader has sent them.
 * Written from its callers.
 */
class AppLogger {

    private final Map<Integer, JSONObject> errors = new LinkedHashMap<Integer, JSONObject>();

    synchronized void add(int code, String description) {
        try {
            long now = CodecUtils.currentTime();
            JSONObject entry = errors.get(code);
            if (entry == null) {
                entry = new JSONObject().put("Code", code).put("Count", 0).put("Timestamp", now).put("Timestamp3", 0L);
                errors.put(code, entry);
            }
            entry.put("Count", entry.getInt("Count") + 1).put("Timestamp2", now).put("Description", description);
        } catch (JSONException e) {
            // cannot happen with these values
        }
    }

    /** The errors logged since the last upload, or null when none. */
    synchronized JSONArray getErrorLogs() {
        if (errors.isEmpty()) {
            return null;
        }
        JSONArray logs = new JSONArray();
        for (JSONObject entry : errors.values()) {
            logs.put(entry);
        }
        return logs;
    }

    synchronized void clearErrorLogs() {
        errors.clear();
    }
}
