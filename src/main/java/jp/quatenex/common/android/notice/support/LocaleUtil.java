/*
 * Returns the language tag and the country code of a locale, using the JVM default locale when
 * null is passed. The tag comes from the http package's LocaleUtil.toLanguageTag; the country
 * comes from Locale.getCountry, which is empty for locales without a region.
 */
package jp.quatenex.common.android.notice.support;

import java.util.Locale;

public class LocaleUtil {
    public static String getLanguage() {
        return getLanguage(null);
    }

    public static String getLanguage(Locale locale) {
        if (locale == null)
            locale = Locale.getDefault();

        return jp.quatenex.common.android.notice.http.LocaleUtil.toLanguageTag(locale);
    }

    public static String getCountry() {
        return getCountry(null);
    }

    public static String getCountry(Locale locale) {
        if (locale == null)
            locale = Locale.getDefault();

        return locale.getCountry();
    }
}
