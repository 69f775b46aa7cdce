/*
 * Works out the device's country and language for the app. The constructor reads the SIM operator
 * string, splits it into a mobile country code (the first three characters) and a network code
 * (the rest), and passes them to setMobileCode, which maps the country code to an ISO code. That
 * ISO code also seeds the server country code, which setInitInfo can later replace, so whichever
 * of the two runs last decides its value. Locale lookups come from the app's saved language
 * setting each time they are called, and the three-letter language code table turns strings into
 * the locale constants declared here.
 */
package com.linecorp.linetv.model.common;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.setting.Language;
import com.linecorp.linetv.setting.LineTvLanguageSettings;

import java.util.Locale;

public class CountryLanguageSettings {
    /**
     * Locale constants shared by the three-letter code table and the comparisons in
     * getLanguageCodeForComment.
     */
    private static final Locale THAILAND   = new Locale("th", "TH");
    private static final Locale HONGKONG   = new Locale("zh", "HK");
    private static final Locale SINGAPORE   = new Locale("zh", "SG");
	private static final Locale SPAIN   = new Locale("es", "ES");
    private static final Locale INDONESIA   = new Locale("id", "ID");
    private static final Locale MALAYSIA   = new Locale("ms", "MY");
    private static final Locale VIETNAM   = new Locale("vi", "VN");
	private static final Locale PORTUGAL   = new Locale("pt", "PT");
	private static final Locale BRAZIL   = new Locale("pt", "BR");
	private static final Locale TURKEY   = new Locale("tr", "TR");
	private static final Locale RUSSIA   = new Locale("ru", "RU");

    private Context mContext = null;
    private String mMobileCountryCode = null;
    private String mMobileNetworkCode = null;
	
    /**
     * Holds the ISO country code from setMobileCode or setInitInfo, whichever ran last; it stays
     * null if neither supplied a value.
     */
    private String mCountryCodeByServer = null;
    
    // iso country code by MCC
    private CountryCode mCountryCodeByMcc = CountryCode.UN;

    /**
     * Separate from mCountryCodeByServer: only setServerCountryCode changes it.
     */
    private String mServerCountryCode = CountryCode.UN.iso; // Un 코드로 초기화

    public CountryLanguageSettings() {
        mContext = LineTvApplication.getContext();
        String networkOperator = null;      
        
        if (mContext != null) {
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a context the operator stays null, so no codes are parsed and both mobile
            // codes end up null.
            networkOperator = tm.getSimOperator();
        }
        String mcc = null;
        String mnc = null;
        if (!TextUtils.isEmpty(networkOperator)) {
            // For an operator string "12345" this gives mcc "123" and mnc "45"; a string shorter
            // than three characters throws, is logged, and leaves both codes null.
            try {
                mcc = networkOperator.substring(0,3);
                mnc = networkOperator.substring(3);
            } catch (IndexOutOfBoundsException e) {
                AppLogManager.e(AppLogManager.ErrorType.ETC, e);
            }
        }
        setMobileCode(mcc, mnc);
    }
	
    /**
     * An empty or null mcc still stores both codes but leaves the MCC country and the server
     * country code at their previous values.
     */
    public void setMobileCode(String mcc, String mnc) {
        mMobileCountryCode = mcc;
        mMobileNetworkCode = mnc;
        if (!TextUtils.isEmpty(mMobileCountryCode)) {
            mCountryCodeByMcc = CountryCode.fromMcc(mMobileCountryCode);
            mCountryCodeByServer = mCountryCodeByMcc.iso;
        }
    }

    public void setInitInfo(String countryCode) {
        mCountryCodeByServer = countryCode;
	}
	
	/**
	 * The saved app language comes first, then the context's resource configuration, then the JVM
	 * default, so a user's choice overrides the system locale.
	 */
	public Locale getLocale() {
		Language cachedLanguage = LineTvLanguageSettings.getAppLanguage();
		if (cachedLanguage != null) {
			return cachedLanguage.getLocale();
		} else if (mContext != null) {
			Configuration config = mContext.getResources().getConfiguration();
			return config.locale;
		} else {
			return Locale.getDefault();
		}
	}
	
    public String getLocaleString() {
        return getLocale().toString();
    }

    /**
     * Locale.equals compares language, country and variant, so only exact zh_HK, zh_CN and zh_SG
     * match; zh_TW, for example, falls through and returns "zh".
     */
    public String getLanguageCodeForComment() {
        Locale locale = getLocale();
        
        if (HONGKONG.equals(locale)) {
            // zh-HK 인경우 zh-hant
            return "zh-hant";
        } else if (Locale.CHINA.equals(locale) || SINGAPORE.equals(locale)) {
            // zh-CN 또는 zh-SG의 경우 zh-hans
            return "zh-hans";
        } else {
            // 그 외는 언어 코드 리턴
            return getLocale().getLanguage();
        }
    }

    public String getISOCountryCodeByServer() {
        return mCountryCodeByServer;
    }

    /**
     * Maps the unknown UN country to null so callers can tell that no MCC was recognised.
     */
    public String getISOCountryCodeByMcc() {
        return (mCountryCodeByMcc == CountryCode.UN) ? null : mCountryCodeByMcc.iso;
    }
    
    public String getMobileCountryCode() {
    	return mMobileCountryCode;
    }
    
    public String getMobileNetworkCode() {
    	return mMobileNetworkCode;
    }

    /**
     * Matching ignores case, so "THA" and "tha" both give the Thailand locale; empty or
     * unrecognised codes return null.
     */
    public static Locale custom3LanguageCodeToLocale(String locale3Code) {
        Locale language = null;

        Custom3LanguageCode code = Custom3LanguageCode.fromString(locale3Code);
        if (code != null) {
            language = code.locale;
        }

        return language;
    }


	public String getServerCountryCode() {
		return mServerCountryCode;
	}

	public void setServerCountryCode(String serverCountryCode) {
		mServerCountryCode = serverCountryCode;
	}

    private enum Custom3LanguageCode {
        eng(Locale.US),
        tha(THAILAND),
        kor(Locale.KOREA),
        zhk(HONGKONG),
        zcn(Locale.CHINA),
        jpn(Locale.JAPAN),
        spa(SPAIN),
        ind(INDONESIA),
        mys(MALAYSIA),
        vie(VIETNAM),
        por(PORTUGAL),
        bra(BRAZIL),
        tur(TURKEY),
        ita(Locale.ITALY),
        deu(Locale.GERMANY),
        rus(RUSSIA),
        fre(Locale.FRANCE)
        ;

        public Locale locale;

        Custom3LanguageCode(Locale locale) {
            this.locale = locale;
        }

        /**
         * Scans every constant in declaration order and returns the first whose name equals the
         * text ignoring case.
         */
        public static Custom3LanguageCode fromString(String text) {
            if (!TextUtils.isEmpty(text)) {
                for (Custom3LanguageCode code : Custom3LanguageCode.values()) {
                    if (text.equalsIgnoreCase(code.name())) {
                        return code;
                    }
                }
            }
            return null;
        }
    }
}
