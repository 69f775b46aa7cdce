/*
 * Two lookup tables indexed by ActionPageType ordinal give four page types a case number from 1 to
 * 4, one table in the opposite order from the other. Constants not listed stay 0, as new int
 * arrays start zeroed, and sizing by values().length keeps every ordinal in range.
 */
package com.linecorp.linetv.share;

public final class ShareActionSwitchMap {
    public static final int[] ACTION_PAGE_TYPE_SWITCH_MAP = new int[ShareActionManager.ActionPageType.values().length];
    public static final int[] ACTION_PAGE_TYPE_REVERSE_SWITCH_MAP;

    static {
        ACTION_PAGE_TYPE_SWITCH_MAP[ShareActionManager.ActionPageType.ACTION_CLIP_END.ordinal()] = 1;
        ACTION_PAGE_TYPE_SWITCH_MAP[ShareActionManager.ActionPageType.ACTION_MY.ordinal()] = 2;
        ACTION_PAGE_TYPE_SWITCH_MAP[ShareActionManager.ActionPageType.ACTION_LIVE_END.ordinal()] = 3;
        ACTION_PAGE_TYPE_SWITCH_MAP[ShareActionManager.ActionPageType.ACTION_STATION.ordinal()] = 4;
        // For example ACTION_CLIP_END maps to 1 in the first table and 4 in this one.
        ACTION_PAGE_TYPE_REVERSE_SWITCH_MAP = new int[ShareActionManager.ActionPageType.values().length];
        ACTION_PAGE_TYPE_REVERSE_SWITCH_MAP[ShareActionManager.ActionPageType.ACTION_STATION.ordinal()] = 1;
        ACTION_PAGE_TYPE_REVERSE_SWITCH_MAP[ShareActionManager.ActionPageType.ACTION_LIVE_END.ordinal()] = 2;
        ACTION_PAGE_TYPE_REVERSE_SWITCH_MAP[ShareActionManager.ActionPageType.ACTION_MY.ordinal()] = 3;
        ACTION_PAGE_TYPE_REVERSE_SWITCH_MAP[ShareActionManager.ActionPageType.ACTION_CLIP_END.ordinal()] = 4;
    }
}
