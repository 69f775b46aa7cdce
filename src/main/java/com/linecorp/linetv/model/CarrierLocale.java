/*
 * Works out the device's carrier country and the app's display locale. The constructor reads the
 * SIM operator code from the telephony service, splits it into MCC and MNC, and passes them to
 * setMccMnc, which maps the MCC to a MobileCountryCode and its ISO code. getLocale chooses the
 * language, and getLanguageTag turns that locale into a tag. Region is kept apart from the MCC and
 * changes only through setRegion.
 */
package com.linecorp.linetv.model;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.setting.LanguageManager;
import com.linecorp.linetv.setting.LocaleItem;

import java.util.Locale;

public class CarrierLocale {
    private static final Locale localeTh = new Locale("th", "TH");
    private static final Locale localeZhHk = new Locale("zh", "HK");
    private static final Locale localeZhSg = new Locale("zh", "SG");
    private static final Locale localeEs = new Locale("es", "ES");
    private static final Locale localeId = new Locale("id", "ID");
    private static final Locale localeMs = new Locale("ms", "MY");
    private static final Locale localeVi = new Locale("vi", "VN");
    private static final Locale localePt = new Locale("pt", "PT");
    private static final Locale localePtBr = new Locale("pt", "BR");
    private static final Locale localeTr = new Locale("tr", "TR");
    private static final Locale localeRu = new Locale("ru", "RU");

    private Context context = null;
    private String mcc = null;
    private String mnc = null;
    private String countryIso = null;
    private MobileCountryCode country = MobileCountryCode.UN;
    private String region = MobileCountryCode.UN.isoCode;

    public CarrierLocale() {
        context = LineTvApplication.getAppContext();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tm.getSimOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                try {
                    // The first three characters are the MCC and the rest are the MNC, so "52001"
                    // gives "520" and "01"; a code shorter than three characters throws, is
                    // logged, and leaves both null.
                    mcc = networkOperator.substring(0, 3);
                    mnc = networkOperator.substring(3);
                } catch (IndexOutOfBoundsException e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);                }
            }
        }

        // Runs even without a context or SIM, so with no MCC the country stays UN and countryIso
        // stays null.
        setMccMnc(mcc, mnc);
    }

    public void setMccMnc(String mcc, String mnc) {
        this.mcc = mcc;
        this.mnc = mnc;

        // An empty MCC leaves country and countryIso as they were rather than resetting them.
        if (!TextUtils.isEmpty(this.mcc)) {
            this.country = MobileCountryCode.fromMcc(this.mcc);
            this.countryIso = this.country.isoCode;
        }
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public Locale getLocale() {
        Locale lo;
        // The user's chosen app language comes first, then the context's configuration locale,
        // then the JVM default.
        LocaleItem li = LanguageManager.getLanguage();
        if (null != li) {
            lo = li.getLocale();
        } else if (null != this.context) {
            lo = this.context.getResources().getConfiguration().locale;
        } else {
            lo = Locale.getDefault();
        }

        return lo;
    }
    public String getLocaleString() { return getLocale().toString(); }
    public String getLanguageTag() {
        Locale lo = getLocale();
        if (localeZhHk.equals(lo)) {
            return "zh-hant";
        } else if (Locale.CHINA.equals(lo) ||
                localeZhSg.equals(lo)) {
            return "zh-hans";
        } else {
            return getLocale().getLanguage();
        }
    }
    public String getCountryIso() { return this.countryIso; }
    /**
     * Returns null instead of the UN code when no MCC has mapped to a country.
     */
    public String getKnownCountryIso() { return country == MobileCountryCode.UN ? null : country.isoCode; }
    public String getMcc() { return this.mcc; }
    public String getMnc() { return this.mnc; }

    public String getRegion() { return this.region; }
    public void setRegion(String region) { this.region = region; }

}
