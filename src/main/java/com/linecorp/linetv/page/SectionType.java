/*
 * Extensible, enum-like set of section kinds identified by name. Fixed constants are declared
 * below, and register adds entries at runtime to VALUES, which find searches. Equality and hashing
 * ignore case, so find builds a throwaway instance with the wanted name and lets indexOf match it.
 * Display text comes from a fallback string when one is set, otherwise from a string resource.
 */
package com.linecorp.linetv.page;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.initinfo.TabType;

import java.util.ArrayList;

public class SectionType {

    /**
     * Only types passed to register are stored here. The static constants below are not added, so
     * find returns a type only if one with that name was registered.
     */
    public static final ArrayList<SectionType> VALUES = new ArrayList<>();

    /**
     * The type of the section
     */
    public final String name;
    public final String subtitle;
    private final String fallbackText;

    /**
     * Resource-backed form: fallbackText is null, so getText resolves stringResId.
     */
    private SectionType(String name, int stringResId) {
        this.name = name;
        this.subtitle = null;
        this.fallbackText = null;
        this.stringResId = stringResId;
        this.menuType = TabType.NOT_DEFINED;
    }

    private SectionType(String name, int stringResId, TabType menuType) {
        this.name = name;
        this.subtitle = null;
        this.fallbackText = null;
        this.stringResId = stringResId;
        this.menuType = menuType;
    }

    /**
     * Fallback-text form: stringResId is -1, and getText returns the given text without touching
     * resources whenever that text is non-null.
     */
    private SectionType(String name, String fallbackText) {
        this.name = name;
        this.subtitle = null;
        this.fallbackText = fallbackText;
        this.stringResId = -1;
        this.menuType = TabType.NOT_DEFINED;
    }


    private SectionType(String name, String fallbackText, String subtitle, TabType menuType) {
        this.name = name;
        this.subtitle = subtitle;
        this.fallbackText = fallbackText;
        this.stringResId = -1;
        this.menuType = menuType;
    }

    /**
     * No duplicate check is made. Registering a name again, in any case, appends another entry,
     * and find returns the earlier one because indexOf stops at the first match.
     */
    public static final void register(String name, String fallbackText, String subtitle, TabType menuType) {
        SectionType newMenu = new SectionType(name, fallbackText, subtitle, menuType);
        VALUES.add(newMenu);
    }

    public static final SectionType find(String name) {
        // The probe only needs a name, since equals compares names alone. For example,
        // find("history") matches a registered "HISTORY".
        SectionType t = new SectionType(name, null);
        int index = VALUES.indexOf(t);
        if (index != -1) {
            return VALUES.get(index);
        }
        return null;
    }

    public String getText() {
        // A non-null fallback, even a blank one, wins over the resource id.
        if (fallbackText != null) {
            return fallbackText;
        }
        return LineTvApplication.getAppResources().getString(stringResId);
    }


    private final int stringResId;
    private final TabType menuType;

    public TabType getMenuType() {
        return menuType;
    }

    public static final SectionType PROFILE = new SectionType("PROFILE", "");
    public static final SectionType SPOTLIGHT = new SectionType("SPOTLIGHT", R.string.Menu_Spotlight, TabType.SPOTLIGHT);
    public static final SectionType LIVE = new SectionType("LIVE", "");
    public static final SectionType INFO = new SectionType("INFO","");
    public static final SectionType COMMENTS = new SectionType("COMMENTS","");
    public static final SectionType ONAIR = new SectionType("ONAIR","");
    public static final SectionType PLAYLIST = new SectionType("PLAYLIST","");
    public static final SectionType LIVECOMMENTS = new SectionType("LIVECOMMENTS","");

    public static final SectionType HISTORY = new SectionType("HISTORY", R.string.Menu_History);
    public static final SectionType WATCH_LATER = new SectionType("WATCH_LATER", R.string.Menu_WatchLater);
    public static final SectionType UPDATED = new SectionType("UPDATED", R.string.Menu_Updated);
    public static final SectionType CHANNELS_ALL = new SectionType("CHANNELS_ALL", R.string.Channels_All);
    public static final SectionType FAN_CHANNELS = new SectionType("FAN_CHANNELS", R.string.Leftmenu_fanchannels);
    public static final SectionType SCHEDULE = new SectionType("SCHEDULE", R.string.Schedule);
    public static final SectionType STATION_LIST = new SectionType("STATION_LIST", "");


    public static final SectionType STATION = new SectionType("STATION", R.string.Info_Station);
    public static final SectionType HOME = new SectionType("HOME", R.string.Station_Home);

    public static final SectionType CHANNELS = new SectionType("CHANNELS", R.string.Station_Channels);
    public static final SectionType VIDEOS = new SectionType("VIDEOS", R.string.Station_Videos);
    public static final SectionType RIGHT_MENU_CHANNEL_ALL = new SectionType("RIGHT_MENU_CHANNEL_ALL", R.string.Leftmenu_channels);
    public static final SectionType SEARCH = new SectionType("SEARCH", R.string.Search);


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SectionType) {
            // Two types are equal when their names match ignoring case, whatever their text,
            // subtitle or menu type.
            return this.name.equalsIgnoreCase(((SectionType) obj).name);
        } else {
            // equals(Object) when owner is not a type of SectionType will be false
            return super.equals(obj);
        }
    }

    /**
     * Hashes the name case-insensitively, so equal types share a hash code.
     */
    @Override
    public int hashCode() {
        // A null name hashes to 0.
        if (name == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < name.length(); i++) {
            // Each char is passed through upper case and then lower case, the same folding
            // equalsIgnoreCase uses, so "info" and "INFO" get the same hash. The arithmetic wraps
            // on overflow as in String.hashCode.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return h;
    }
}
