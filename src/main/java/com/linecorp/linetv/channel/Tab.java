/*
 * Lists three tabs and converts a name or an ordinal back to one, falling back to HOME when
 * nothing matches.
 */
package com.linecorp.linetv.channel;

import com.linecorp.linetv.common.log.LineLog;

public enum Tab{
    HOME,
    CHANNELS,
    VIDEOS;
    public static Tab fromName(String name) {
        Tab result = HOME;
        try{
            // valueOf matches exactly and is case-sensitive: "VIDEOS" gives VIDEOS, while "videos"
            // or null throws, is logged, and HOME is returned.
            result = Tab.valueOf(name);
        }catch (RuntimeException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
        }
        return result;
    }

    public static Tab fromOrdinal(int ordinal) {

        // Ordinals follow declaration order: 0 is HOME, 1 is CHANNELS and 2 is VIDEOS. Any other
        // value, such as -1 or 3, maps to HOME.
        if (ordinal == Tab.HOME.ordinal()) {
            return Tab.HOME;
        } else if (ordinal == Tab.CHANNELS.ordinal()) {
            return Tab.CHANNELS;
        } else if (ordinal == Tab.VIDEOS.ordinal()) {
            return Tab.VIDEOS;
        } else {
            return Tab.HOME;
        }

    }
};
