/*
 * Holds a log tag and a sequential id string for an API call, plus a per-instance map from
 * arbitrary keys to other LVLogInfo entries for later lookup or removal.
 */
package com.linecorp.linetv.network.client.util;

import java.util.HashMap;

public class LVLogInfo {
    public static final String API_LOG_ID_PREFIX = "[id_";
    public static final String API_LOG_ID_POSTFIX = "]";
    public static final String API_LOG_TAG_PREFIX = "API_";
    public static final String API_LOG_REQ_PREFIX = " URL: ";
    public static final String API_LOG_RES_PREFIX_SUCCESS = "[S]";
    public static final String API_LOG_RES_PREFIX_FAIL = "[F]";
    public static final String API_LOG_RES_PREFIX_CANCEL = "[C]";
    /**
     * Each instance has its own map. The map is not shared between instances.
     */
    private HashMap<Object, LVLogInfo> mLogInfoMap = new HashMap<>();

    /**
     * Counts across all instances in the process and is never reset.
     */
    private static int sId;

    public String tag = "";
    public String id = "";

    public LVLogInfo(String apiName) {
        tag = API_LOG_TAG_PREFIX + apiName;
        // With apiName "home", tag is "API_home" and id is "[id_0]" for the first instance
        // created.
        id = API_LOG_ID_PREFIX + getUniqueId() + API_LOG_ID_POSTFIX;
    }

    public LVLogInfo(String prefix, String postfix) {
        tag = prefix + postfix;
        id = API_LOG_ID_PREFIX + getUniqueId() + API_LOG_ID_POSTFIX;
    }

    private static int getUniqueId() {
        // Returns the current counter value and then increments it, so ids start at 0 and rise by
        // one per constructed instance.
        return sId++;
    }

    public LVLogInfo removeLogInfo(Object key) {
        return mLogInfoMap.remove(key);
    }

    public void addLogInfo(Object key, LVLogInfo logInfo) {
        mLogInfoMap.put(key, logInfo);
    }

    public LVLogInfo getLogInfoTag(Object key) {
        return mLogInfoMap.get(key);
    }
}
