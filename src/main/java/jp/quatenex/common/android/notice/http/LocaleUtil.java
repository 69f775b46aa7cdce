/*
 * Turns a Locale into a short language tag: the language code, plus a script subtag for Chinese
 * only. A null locale or an empty language yields "".
 */
package jp.quatenex.common.android.notice.http;

import java.util.Locale;

public final class LocaleUtil {
    
    /**
     * localeからlanguageTagを作成します。
     * @param locale localeオブジェクト
     * @return 言語 + スクリプト（オプション）の文字列
     */
    public static String toLanguageTag(Locale locale) {
        
        if (locale == null) {
            return "";
        }
        
        String language = locale.getLanguage();
        
        if (StringUtils.isEmpty(language)) {
            return "";
        }
        
        // "in" is the older code for Indonesian, which some Locale versions still report. It is
        // rewritten to "id".
        if ("in".equals(language)) {
            language = "id";
        }
        
        String script = null;
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // zh with no country or with CN gives "zh-Hans". Any other country, such as TW or HK,
            // gives "zh-Hant".
            if (StringUtils.isEmpty(country) || Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                script = "Hans";
            } else {
                script = "Hant";
            }
        }
        return joinLanguageTag(language, script, null);
    }
    
    /**
     * The country argument is not used, so the result is only language or language-script.
     */
    static String joinLanguageTag(String language, String script, String country) {
        
        if (StringUtils.isEmpty(language)) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder(10);
        sb.append(language);
        
        if (StringUtils.isNotEmpty(script)) {
            sb.append('-').append(script);
        }
        
        return sb.toString();
    }
}
