/*
 * Keeps the app's UI language in static state. On first need it reads the device locale and falls
 * back to US English when that locale is not one of the three supported tags. It then uses either
 * that locale or a language saved in PolicyPreferences. wrapContext and applyLocaleToResources
 * both run that lazy setup, then push the chosen locale into Locale.setDefault and a
 * Configuration. setLanguage replaces the choice and can persist it, and resetToSystemLanguage
 * writes the follow-system marker and reruns the setup. getLocale dereferences currentLanguage, so
 * it throws a NullPointerException until setup or setLanguage has run.
 */
package com.linecorp.linetv.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;

import java.util.Locale;

public class LanguageManager {

    /**
     * The chosen UI language. It stays null until initLocale or setLanguage runs, and both context
     * methods test for null to trigger the lazy setup.
     */
    private static LocaleItem currentLanguage;
    /**
     * Device locale or its US fallback, kept apart from any saved choice. localeCode is its
     * toString(), for example "en_US" for Locale.US.
     */
    private static Locale currentLocale;
    private static String localeCode;
    private static String localeName;

    /**
     * Returns a new context built from an override Configuration that carries only the locale; the
     * passed context's own resources are left as they were.
     */
    public static Context wrapContext(Context context) {
        if (currentLanguage == null) {
            initLocale(context);
        }

        Locale locale = getLocale();
        // This changes the process-wide default locale; initLocale reads the system locale from
        // the system resources instead.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

    /**
     * Unlike wrapContext, this rewrites the given context's existing Resources in place and
     * returns that same context.
     */
    public static Context applyLocaleToResources(Context context) {
        if (currentLanguage == null) {
            initLocale(context);
        }

        Locale locale = getLocale();
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
    
    private static void initLocale(Context context) {
        // Resources.getSystem() reports the device setting, so an earlier Locale.setDefault from
        // the context methods does not affect this read.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String tag = locale.toString();
        String deviceLanguageName = locale.getDisplayName(locale);

        boolean isSupportedLocale = false;
        try {
            // The tag is compared by exact equals with these strings, so a device tag that differs
            // in case or carries a variant counts as unsupported.
            String[] supportedLocaleTags = {
                    context.getResources().getString(R.string.LanguageCode_En),
                    context.getResources().getString(R.string.LanguageCode_Ko),
                    context.getResources().getString(R.string.LanguageCode_Th),
            };
            for (String sltTag : supportedLocaleTags) {
                if (tag.equals(sltTag)) {
                    isSupportedLocale = true;
                    break;
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (ExceptionInInitializerError e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }

        if (!isSupportedLocale) {
            // 지원하지 않는 로케일일 경우, 영어로 대체
            locale = Locale.US;
            tag = locale.toString();
            deviceLanguageName = locale.getDisplayName(locale);
        }

        // Example: a device set to fr_FR matches no tag, so with no saved key the result is
        // currentLanguage = LocaleItem("en_US", "English (United States)").
        currentLocale = locale;
        localeCode = currentLocale.toString();
        localeName = deviceLanguageName;

        // The marker is also the default, so a missing key is treated the same as following the
        // system.
        String savedLanguageCode = PolicyPreferences.getString(context, "SETTING_LANGUAGE_CODE", "DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING");

        if (savedLanguageCode.equalsIgnoreCase("DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING")) {
            currentLanguage = new LocaleItem(localeCode, localeName);
        } else {
            // This branch is reached only when the key holds a non-marker value, so savedCode
            // equals savedLanguageCode. The name falls back to localeName when only a code was
            // stored.
            String savedCode = PolicyPreferences.getString(context, "SETTING_LANGUAGE_CODE", localeCode);
            String savedLanguageName = PolicyPreferences.getString(context, "SETTING_LANGUAGE_NAME", localeName);
            currentLanguage = new LocaleItem(savedCode, savedLanguageName);
        }

    }

    /**
     * Leaves localeCode and the current contexts untouched; callers must go through wrapContext or
     * applyLocaleToResources for the change to show. With save false the choice lasts only for
     * this process.
     */
    public static void setLanguage(LocaleItem language, boolean save) {
        currentLanguage = language;

        if (save) {
            PolicyPreferences.putString(LineTvApplication.getAppContext(), "SETTING_LANGUAGE_CODE", language.getTag());
            PolicyPreferences.putString(LineTvApplication.getAppContext(), "SETTING_LANGUAGE_NAME", language.getDisplayName());
        }
    }

    public static LocaleItem getLanguage() {
        return currentLanguage;
    }

    public static Locale getLocale() {
        return currentLanguage.getLocale();
    }

    public static String getLocaleCode() {
        return localeCode;
    }

    public static void resetToSystemLanguage() {
        PolicyPreferences.putString(LineTvApplication.getAppContext(), "SETTING_LANGUAGE_CODE", "DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING");
        // initLocale rereads the key just written, takes the follow-system branch and rebuilds
        // currentLanguage from the device locale.
        initLocale(LineTvApplication.getAppContext());
    }

    /**
     * Also true when the stored value is the follow-system marker, which resetToSystemLanguage
     * writes.
     */
    public static boolean hasSavedLanguage() {
        String savedLanguageCode = PolicyPreferences.getString(LineTvApplication.getAppContext(), "SETTING_LANGUAGE_CODE", null);
        return savedLanguageCode != null;
    }

    public static boolean isFollowingSystemLanguage() {
        // A missing key gives "" here and so returns false, although initLocale treats a missing
        // key as following the system.
        String savedLanguageCode = PolicyPreferences.getString(LineTvApplication.getAppContext(), "SETTING_LANGUAGE_CODE", "");
        return savedLanguageCode.equalsIgnoreCase("DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING");
    }
}
