/*
 * Gathers device attributes: locale, SIM country, carrier, OS version, screen metrics, a
 * connection class and advertising ID state. Most getters read resources or system services on
 * each call. The SIM country is cached after a non-null read, and both ad-ID getters run a
 * blocking AdIdProvider fetch every time.
 */
package com.linecorp.advertise.family.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {
    private final Context context;
    private final TelephonyManager telephony;
    private AdIdProvider adIdProvider;
    private String cachedCountry;

    public DeviceInfo(Context context, AdIdProvider adIdProvider) {
        assert context != null;
        assert adIdProvider != null;
        this.context = context;
        this.adIdProvider = adIdProvider;
        this.telephony = (TelephonyManager) context.getSystemService("phone");
    }

    /**
     * Returns the bare language when the country is null, empty or whitespace, otherwise joins
     * them with an underscore, e.g. "en" and "US" give "en_US".
     */
    private String joinLocale(String language, String country) {
        if (org.apache.commons.lang3.StringUtils.isBlank(country)) {
            return language;
        }
        return String.format("%s_%s", new Object[]{language, country});
    }

    public String getCountry() {
        return this.context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Chinese maps to "zh-Hans" or "zh-Hant" for the simplified or traditional country, otherwise
     * e.g. "zh" with "HK" gives "zh_HK". The code "in" is rewritten to "id" before joining.
     */
    public String getLanguageTag() {
        Resources resources = this.context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (Locale.CHINESE.getLanguage().equals(lang)) {
            if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                return "zh-Hans";
            }
            if (Locale.TRADITIONAL_CHINESE.getCountry().equals(country)) {
                return "zh-Hant";
            }
            return joinLocale("zh", country);
        } else if ("in".equals(lang)) {
            return joinLocale("id", country);
        } else {
            return joinLocale(lang, country);
        }
    }

    public String getSimCountry() {
        // An empty or null cache triggers a new read, so a missing SIM is retried on later calls;
        // a lookup of "jp" is stored and returned as "JP".
        if (org.apache.commons.lang3.StringUtils.isEmpty(this.cachedCountry) && this.telephony != null) {
            String country = this.telephony.getSimCountryIso();
            if (country != null) {
                this.cachedCountry = country.toUpperCase();
            }
        }
        return this.cachedCountry;
    }

    public String getOperatorName() {
        return this.telephony.getNetworkOperatorName();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getScreenWidth() {
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return this.context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenDensity() {
        return this.context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * No active network gives 0, network type 1 gives 2, type 9 gives 1, and any other type except
     * 0 gives 0.
     */
    public int getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return 0;
        }
        if (activeNetwork.getType() == 1) {
            return 2;
        }
        if (activeNetwork.getType() == 0) {
            // For type 0 the telephony network type picks 4, 5 or 6, with 3 for any value not
            // listed; e.g. network type 13 returns 6.
            switch (this.telephony.getNetworkType()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 14:
                    return 4;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 15:
                    return 5;
                case 13:
                    return 6;
                default:
                    return 3;
            }
        } else if (activeNetwork.getType() == 9) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Each call repeats the full fetch and may block up to 30 seconds; an interrupt returns null.
     * Because the provider stores the negated platform flag, a user who limits tracking gets "1",
     * otherwise "0".
     */
    public String getLimitAdTracking() {
        try {
            this.adIdProvider.fetch();
            return this.adIdProvider.isLimitAdTracking() ? "0" : "1";
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * Runs its own fetch rather than reusing one from getLimitAdTracking; null on interrupt or a
     * failed lookup.
     */
    public String getAdId() {
        try {
            this.adIdProvider.fetch();
            return this.adIdProvider.getAdId();
        } catch (InterruptedException e) {
            return null;
        }
    }
}
