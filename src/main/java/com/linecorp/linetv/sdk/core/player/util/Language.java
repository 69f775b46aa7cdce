/*
 * Describes a language by a normalized locale code and a display name, and keeps a static list of
 * three defaults whose codes and names come from app string resources when an app context exists.
 * The constructor turns a code into a Locale, keeps its string form as the code, and fills a
 * missing display name from that list. Equality and hashing both ignore the case of the code.
 */
package com.linecorp.linetv.sdk.core.player.util;

import android.content.Context;

import com.linecorp.linetv.sdk.core.R;
import com.linecorp.linetv.sdk.logging.util.AppContextHolder;
import com.linecorp.linetv.sdk.logging.util.StringUtils;

import java.util.Locale;

public final class Language {
    public static final Language.Companion Companion;
    private static final Context appContext;
    /**
     * Assigned only after all three defaults are built, so it is still null while the static block
     * runs and the defaults skip the display-name lookup in the constructor.
     */
    private static final Language[] appLanguages;
    private final String simpleName;
    private final Locale locale;
    private final String languageCode;
    private final String displayName;

    // Default language list; the codes fall back to fixed values when no app context is available.
    static {
        Companion = new Companion();
        // Read once at class load; without a context the defaults keep fallback codes and null
        // display names, and getDisplayName then falls back to the locale.
        appContext = AppContextHolder.INSTANCE.getAppContext();
        Language[] languages = new Language[3];
        String englishCode;
        if (appContext == null || (englishCode = appContext.getString(R.string.LanguageCode_En)) == null) {
            englishCode = "en";
        }
        languages[0] = new Language(englishCode,
                appContext != null ? appContext.getString(R.string.LanguageName_En) : null, null);
        String koreanCode;
        if (appContext == null || (koreanCode = appContext.getString(R.string.LanguageCode_Ko)) == null) {
            koreanCode = "ko";
        }
        languages[1] = new Language(koreanCode,
                appContext != null ? appContext.getString(R.string.LanguageName_Ko) : null, null);
        String thaiCode;
        if (appContext == null || (thaiCode = appContext.getString(R.string.LanguageCode_Th)) == null) {
            thaiCode = "th";
        }
        languages[2] = new Language(thaiCode,
                appContext != null ? appContext.getString(R.string.LanguageName_Th) : null, null);
        appLanguages = languages;
    }

    public Language(String languageCode, String displayName, String simpleName) {
        this.simpleName = simpleName;
        // A code such as "en_US" carries the country after the underscore.
        if (StringUtils.INSTANCE.isNotEmpty(languageCode) && languageCode.contains("_")) {
            int separator = languageCode.indexOf("_");
            String language = languageCode.substring(0, separator);
            String country = languageCode.substring(separator + 1);
            // Only the first underscore splits, so "en_US" gives Locale("en", "US") and anything
            // after it, underscores included, becomes the country.
            this.locale = new Locale(language, country);
        } else {
            this.locale = new Locale(languageCode);
        }

        // Locale normalizes case, so "EN_us" is stored as "en_US"; this form is what equals,
        // hashCode and the lookup below compare.
        this.languageCode = this.locale.toString();
        // Without a display name, take the one of the matching entry in the app language list.
        if (StringUtils.INSTANCE.isEmpty(displayName) && appLanguages != null && appLanguages.length > 0) {
            for (int index = 0; index < appLanguages.length; ++index) {
                Language language = appLanguages[index];
                // Exact match on the normalized code, so "en_US" does not take the name of plain
                // "en".
                if (language.languageCode.equals(this.languageCode)) {
                    displayName = language.displayName;
                    break;
                }
            }
        }

        this.displayName = displayName;
    }

    public final String getLanguageCode() {
        return this.languageCode;
    }

    public final String getDisplayName() {
        String name;
        if (this.displayName != null) {
            name = this.displayName;
        } else {
            if (this.locale != null) {
                // Names the language in itself, so a "ko" locale gives Korean written in Korean,
                // not in the device language.
                name = this.locale.getDisplayLanguage(this.locale);
            } else {
                name = "";
            }
        }

        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Language && this.languageCode.equalsIgnoreCase(((Language) other).languageCode);
    }

    @Override
    public int hashCode() {
        // Lower-cases with Locale.ROOT so codes that equals treats as equal hash alike whatever
        // the device locale.
        return this.languageCode.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        // Uses the raw field, so a language without a display name prints as "code : null".
        return this.languageCode + " : " + this.displayName;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
