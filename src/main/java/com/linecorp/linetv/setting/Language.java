/*
 * Represents one selectable language: a Locale built from a code such as "ko_KR", the normalized
 * code string, and optional full and short names. When no display name is given, the constructor
 * looks one up in LineTvConstant.APP_LANGUAGE_LIST by normalized code. The getters fall back to
 * names the Locale derives in its own language. Equality compares codes ignoring case.
 */
package com.linecorp.linetv.setting;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvConstant;
import com.linecorp.linetv.common.util.StringUtil;

import java.util.Locale;

public class Language {

    private final Locale locale;        // e.g. "en_US" in java locale
    private final String languageCode;  // locale.toString(), e.g. "en", "ko_KR"
    private final String displayName;   // e.g. "English", "한국어"
    private final String simpleName;    // e.g. "English"

    public Language(String languageCode) {
        this(languageCode, null, null);
    }

    public Language(String languageCode, String displayName) {
        this(languageCode, displayName, null);
    }

    /**
     * Splits at the first underscore only, so "ko_KR" becomes Locale("ko", "KR") and a code
     * without one becomes a language-only Locale. A null code reaches new Locale(null), which
     * throws NullPointerException.
     */
    public Language(String languageCode, String displayName, final String simpleName) {
        if(StringUtil.isNotEmpty(languageCode) && languageCode.contains("_")) {
            int idx = languageCode.indexOf("_");
            locale = new Locale(languageCode.substring(0, idx), languageCode.substring(idx+1));
        } else {
            locale = new Locale(languageCode);
        }
        // Normalizes through Locale, which lowercases the language and uppercases the country, so
        // "EN_us" is stored as "en_US" and the list lookup below compares like with like.
        this.languageCode = locale.toString();

        if(StringUtil.isEmpty(displayName)) {
            if(LineTvConstant.APP_LANGUAGE_LIST!=null && LineTvConstant.APP_LANGUAGE_LIST.length>0) {
                for(Language lang : LineTvConstant.APP_LANGUAGE_LIST) {
                    // An exact code match is needed, so "en" does not match a list entry "en_US".
                    if(lang!=null && lang.languageCode.equals(this.languageCode)) {
                        displayName = lang.displayName;
                        break;
                    }
                }
            }
        }
        this.displayName = displayName;
        this.simpleName = simpleName;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageCodeToDisplay() {
        // Only codes with a country are cut and uppercased: "ko_KR" gives "KO", while "en" comes
        // back as "en".
        if(StringUtil.isNotEmpty(languageCode) && languageCode.contains("_")) {
            return languageCode.substring(0, languageCode.indexOf("_")).toUpperCase(Locale.ENGLISH);
        } else {
            return languageCode;
        }
    }

    public String getDisplayName() {
        // Only null triggers the fallback, so an empty displayName is returned as "". The fallback
        // names the language in itself, for example in Korean for a "ko" locale.
        if (displayName != null) {
            return displayName;
        } else if (locale != null) {
            return locale.getDisplayLanguage(locale);
        } else {
            return "";
        }
    }

    public String getSimpleName() {
        // Unlike getDisplayName, an empty simpleName also falls back.
        if(!TextUtils.isEmpty(simpleName)) {
            return simpleName;
        }
        return getDisplayName();
    }

    public String getDisplayNameWithCountry() {
        if (displayName != null) {
            return displayName;
        } else if (locale != null) {
            // Adds the country in the locale's own language, for example "English (United States)"
            // for en_US.
            return locale.getDisplayName(locale);
        } else {
            return "";
        }
    }
    
    public String getDisplayNameWithSystemLanguage() {
        if (locale != null) {
            return locale.getDisplayName(); // shown in the current default locale
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Language) {
            Language lang = (Language) o;
            return this.languageCode.equalsIgnoreCase(lang.languageCode);
        }
        return false;
    }

    @Override
    public String toString() {
        // Uses the raw field, so it prints "null" when no name was given or found.
        return languageCode + " : " + displayName;
    }
}
