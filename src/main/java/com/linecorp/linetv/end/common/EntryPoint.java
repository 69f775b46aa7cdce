/*
 * Nine constants naming where navigation began: several activities, a custom scheme, or a
 * web-to-app URL.
 */
package com.linecorp.linetv.end.common;

public enum EntryPoint {
    MAIN_ACTIVITY,
    MY_ACTIVITY_UPDATED,
    MY_ACTIVITY_HISTORY,
    MY_ACTIVITY_WATCH_LATER,
    SEARCH_ACTIVITY,
    END_ACTIVITY,
    CUSTOM_SCHEME,
    WEB_TO_APP_URL,
    STATION_HOME_ACTIVITY,
}
