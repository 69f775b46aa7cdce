/*
 * Keeps the app's chosen language in static state and applies it to Android resources.
 * updateResources initializes that state on first use, makes the chosen Locale the JVM default and
 * returns a Context configured with it. Initialization takes the device locale if it is one of
 * three supported codes and US English otherwise, then uses a saved preference unless it holds the
 * follow-system marker. The other setters and getters dereference appLanguage, so initialization
 * must run before them.
 */
package com.linecorp.linetv.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.util.PreferenceManager;

import java.util.Locale;

public class LineTvLanguageSettings {
    private static String TAG = "LineTvLanguageSettings";

    private static final String SETTING_LANGUAGE_CODE = "SETTING_LANGUAGE_CODE";
    private static final String SETTING_LANGUAGE_NAME = "SETTING_LANGUAGE_NAME";
    /**
     * Marker stored under SETTING_LANGUAGE_CODE meaning "follow the device language", and the
     * default when nothing is saved.
     */
    private static final String DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING = "DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING";
    
    private static String DEFAULT_LANGUAGE_CODE;
    private static String DEFAULT_LANGUAGE_NAME;
    private static Language appLanguage = null;
    private static Locale DEFAULT_SYSTEM_LOCALE = null;

    public static Context updateResources(Context context) {
        if(appLanguage==null) {
            setAppLanguage(context);
        }
        Locale locale = getAppLocale();
        // Changes the process-wide default, so locale-sensitive formatting follows the app
        // language as well as resources.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        // Only the returned Context carries the locale, so callers must use it for the change to
        // show.
        return context.createConfigurationContext(configuration);
    }

    private static void setAppLanguage(Context context) {
        // Resources.getSystem() reports the device configuration, not a Context already overridden
        // by updateResources.
        Locale defaultLocale = Resources.getSystem().getConfiguration().locale;
        String defaultLanguageCode = defaultLocale.toString();
        String defaultDisplayName = defaultLocale.getDisplayName(defaultLocale);

        // check if available in app language
        boolean isAvailableInApp = false;
        try {
            String[] languageCodes = new String[]{
                            context.getResources().getString(R.string.LanguageCode_En),
                            context.getResources().getString(R.string.LanguageCode_Ko),
                            context.getResources().getString(R.string.LanguageCode_Th),
                    };
            for(String code : languageCodes) {
                // Exact, case-sensitive match on the full code, so "en_GB" matches only a resource
                // string that is exactly "en_GB".
                if (defaultLanguageCode.equals(code)) {
                    isAvailableInApp = true;
                    break;
                }
            }
        } catch (Exception e) {
            // If resource lookup fails, isAvailableInApp stays false and US English is used.
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        } catch (ExceptionInInitializerError e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        }
        if (!isAvailableInApp) {
            // Gives code "en_US" and display name "English (United States)".
            defaultLocale = Locale.US;
            defaultLanguageCode = defaultLocale.toString();
            defaultDisplayName = defaultLocale.getDisplayName(defaultLocale);
        }

        // check preference, set app language
        DEFAULT_SYSTEM_LOCALE = defaultLocale;
        DEFAULT_LANGUAGE_CODE = defaultLanguageCode;
        DEFAULT_LANGUAGE_NAME = defaultDisplayName;
        String settingLanguageCode = PreferenceManager.getString(context, SETTING_LANGUAGE_CODE, DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING);
        // With nothing saved the marker comes back, so a first launch follows the device.
        if(settingLanguageCode.equalsIgnoreCase(DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING)) {
            AppLogManager.d(TAG, "init language - set default. (Device system language)");

            appLanguage = new Language(DEFAULT_LANGUAGE_CODE, DEFAULT_LANGUAGE_NAME);
        } else {
            AppLogManager.d(TAG, "init language - set in preference.");

            // The saved name is read back as well, so a display name chosen earlier survives
            // restarts.
            appLanguage = new Language(PreferenceManager.getString(context, SETTING_LANGUAGE_CODE, DEFAULT_LANGUAGE_CODE),
                                PreferenceManager.getString(context, SETTING_LANGUAGE_NAME, DEFAULT_LANGUAGE_NAME));
        }
        AppLogManager.d(TAG, "init language done. - languageCode:" + appLanguage.getLanguageCode()+" / defaultCode:"+DEFAULT_LANGUAGE_CODE);
    }

    public static void setAppLanguage(final Language language, boolean isPersistence) {
        // Reads appLanguage for the log, so this overload needs initialization first. The new
        // language reaches resources only on the next updateResources call.
        AppLogManager.d(TAG, "change language - before:"+ appLanguage.getDisplayName()+" / after:"+ language.getDisplayName());
        appLanguage = language;
        if(isPersistence) {
            PreferenceManager.setString(LineTvApplication.getContext(), SETTING_LANGUAGE_CODE, language.getLanguageCode());
            PreferenceManager.setString(LineTvApplication.getContext(), SETTING_LANGUAGE_NAME, language.getDisplayName());
        }
    }

    public static Language getAppLanguage() {
        return appLanguage;
    }

    public static Locale getAppLocale() {
        return appLanguage.getLocale();
    }

    /**
     * setting app language: follow device language
     */
    public static void setAppLanguage_DeviceLanguage() {
        // Writes the marker first so that re-initialization takes the follow-system branch and
        // rebuilds appLanguage from the device locale.
        PreferenceManager.setString(LineTvApplication.getContext(), SETTING_LANGUAGE_CODE, DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING);
        setAppLanguage(LineTvApplication.getContext());
    }
    
    public static boolean checkIsAppLanguageFollowSystem() {
        String settingLanguageCode = PreferenceManager.getString(LineTvApplication.getContext(), SETTING_LANGUAGE_CODE, "");
        // An empty value counts as following the system, the same as the marker.
        return settingLanguageCode.isEmpty() || settingLanguageCode.equalsIgnoreCase(DEFAULT_LANGUAGE_CODE_FOLLOW_SYSTEM_SETTING);
    }
}
