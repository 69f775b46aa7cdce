/*
 * Holds shared request parameter names in ParameterKey and a few fixed values for them in
 * ParameterValue, so calling code uses one spelling for each.
 */
package com.linecorp.linetv.network;

public class Parameters {
    /**
     * Holds key names only; the matching values, such as PLATFORM_TYPE_VALUE for PLATFORM_TYPE and
     * OS_TYPE_VALUE for OS_TYPE, live in ParameterValue.
     */
    public static class ParameterKey {
        public static final String LOCALE = "locale";
        public static final String API_VERSION = "version";
        public static final String APP_VERSION = "appVersion";

        public static final String PLATFORM_TYPE = "platformType"; // TV
        public static final String DEVICE_TYPE = "deviceType";
        public static final String OS_TYPE = "osType";
        public static final String DVID = "dvid"; // device id
        public static final String DNT = "dnt";
        public static final String MID = "mid";
        public static final String PLAYLIST_NO = "playlistNo";
        public static final String LIVE_NO = "liveNo";
        public static final String EPISODE_ID = "episodeId";
        public static final String CLIP_NO = "clipNo";
        public static final String CONTENT_TYPE = "contentType";
        public static final String ENCODING_TYPE = "encodingType";
        public static final String ADFREE_KEY = "adfreeKey";
        public static final String CONTINUOUS = "continuous";
        public static final String CONTENT_ID = "contentId";
    }

    /**
     * These fields are static but not final, so any code can reassign them, and that changes what
     * every later reader sees.
     */
    public static class ParameterValue {
        public static String PLATFORM_TYPE_VALUE = "TV";
        public static String OS_TYPE_VALUE = "ANDROID";
        public static String CHANNEL_VALUE = "CHANNEL";
    }
}
