/*
 * Wraps a language choice as a Locale plus a normalized tag and display name. The constructor
 * splits a tag such as "zh_TW" at its first underscore into language and country and takes the tag
 * back from Locale.toString. When no display name is given, it borrows one from the matching entry
 * in AppConfig.languageOptions. Equality compares tags and ignores case.
 */
package com.linecorp.linetv.setting;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.common.util.StringUtil;

import java.util.Locale;

//CHECKSTYLE:OFF
public class LocaleItem {
    private final Locale locale;
    private final String tag;
    private final String displayName;
    private final String region;

    public LocaleItem(String tag) {
        this(tag, null, null);
    }

    public LocaleItem(String tag, String display) {
        this(tag, display, null);
    }

    public LocaleItem(String tag, String displayName, String region) {
        // E.g. "zh_TW" gives new Locale("zh", "TW"), while "ja" has no underscore and becomes the
        // whole language. Locale lower-cases the language and upper-cases the country, so "EN_us"
        // ends up as the tag "en_US".
        if (StringUtil.isNotEmpty(tag) && tag.contains("_")) {
            int index = tag.indexOf("_");
            locale = new Locale(tag.substring(0, index), tag.substring(index + 1));
        } else {
            locale = new Locale(tag);
        }
        this.tag = locale.toString();

        // The lookup matches on the normalized tag; if no option matches, displayName stays as
        // passed and getDisplayName falls back to the locale when it is null.
        if (StringUtil.isEmpty(displayName)) {
            if (AppConfig.languageOptions != null && AppConfig.languageOptions.length > 0) {
                for (LocaleItem item : AppConfig.languageOptions) {
                    if (item != null && item.tag.equals(this.tag)) {
                        displayName = item.displayName;
                        break;
                    }
                }
            }
        }

        this.displayName = displayName;
        this.region = region;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getTag() {
        return tag;
    }

    /**
     * A null display name falls back to the language's name written in that same language.
     */
    public String getDisplayName() {
        if (this.displayName != null) {
            return this.displayName;
        } else {
            if (this.locale != null) {
                return this.locale.getDisplayLanguage(locale);
            } else {
                return "";
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof LocaleItem) {
            LocaleItem item = (LocaleItem) object;
            return this.tag.equalsIgnoreCase(item.tag);
        } else
            return false;
    }

    @Override
    public String toString() {
        return tag + " : " + displayName;
    }
}
//CHECKSTYLE:ON
