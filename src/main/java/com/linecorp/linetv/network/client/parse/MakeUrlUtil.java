/*
 * Builds the shared pieces of API requests: a MAC-signed URL, URL-encoded text, and the common
 * version, locale, platform and country fields as a JSON object or a string map. Locale and
 * country values are read from ConnInfoManager's current CountryLanguageSettings on each call, so
 * results follow whatever settings are active at that moment. The putParam overloads wrap
 * JSONObject.put, and the String and JSONObject forms turn null into an empty value.
 */
package com.linecorp.linetv.network.client.parse;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.model.common.CountryLanguageSettings;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.network.Parameters;
import com.naver.api.security.client.MACManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeUrlUtil {

    public static final String TAG = "MakeUtil";

    //API URL Making
    public static String makeMacUrl(String originalUrl) {
        String encryptUrl = originalUrl;
        try {
            encryptUrl = MACManager.getEncryptUrl(originalUrl);

            AppLogManager.d(TAG, "ApiRequestor.sendRequestGet - encryptUrl: " + encryptUrl);
        }
        catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, "ApiRequestor.sendRequestGet - MACManager.getEncryptUrl() error!", e);
            AppLogManager.eToServer(TAG, "ApiRequestor.sendRequestGet - MACManager.getEncryptUrl() error!", e);
        }
        return encryptUrl;
    }

    /**
     * Null or empty input is returned as is. Otherwise it returns the UTF-8 form-encoded text, so
     * "a b&c" becomes "a+b%26c". If the charset is rejected, the original text is returned.
     */
    public static String urlEncode(String text) {
        String encodedText = text;
        if (TextUtils.isEmpty(text)) {
            return encodedText;
        }

        try {
            text = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        }

        return text;
    }

    //JSON
    public static JSONObject getCommonParameterPrefix(int version) {
        JSONObject parameters = new JSONObject();

        String locale = ConnInfoManager.INSTANCE.getCountryLanguageSettings().getLocaleString();
        String appversion = VersionUtil.getVersionName(LineTvApplication.getContext());

        // A JSONException is swallowed, so the caller gets whatever keys were put before it.
        try {
            parameters.put("version", version);
            parameters.put("locale", locale);
            parameters.put("appVersion", appversion);
            parameters.put("platformType", Parameters.ParameterValue.PLATFORM_TYPE_VALUE);
            parameters.put("osType", Parameters.ParameterValue.OS_TYPE_VALUE);
        } catch (JSONException e) {
        }

        return parameters;
    }

    public static JSONObject getCommonParameteredJson(int version) {

        JSONObject parameters = new JSONObject();

        CountryLanguageSettings settings = ConnInfoManager.INSTANCE.getCountryLanguageSettings();

        String locale = settings.getLocaleString();
        String mcc = settings.getMobileCountryCode();
        String countryCode = settings.getServerCountryCode();

        // These keys mirror getCommonParameteredQueryMap, so JSON-body and query-string requests
        // carry the same common fields.
        try {
            parameters.put("version", version);
            parameters.put("locale", locale);
            parameters.put("platformType", "TV");
            parameters.put("deviceType", "ANDROID_TV"); // android tv 전용 device type값 부여

            // countryCode is left out entirely when the server code is null or empty, rather than
            // sent as a blank value.
            if (!TextUtils.isEmpty(countryCode)) {
                parameters.put("countryCode", countryCode);
            }
        } catch (JSONException e) {
        }

        return parameters;
    }

    //Map
    public static Map<String, String> getCommonParameteredQueryMap(int version) {

        Map<String, String> map = new HashMap<String, String>();

        CountryLanguageSettings settings = ConnInfoManager.INSTANCE.getCountryLanguageSettings();

        String locale = settings.getLocaleString();
        String countryCode = settings.getServerCountryCode();

        // The version goes in as its decimal string, so 3 is stored as "3".
        map.put("version", String.valueOf(version));
        map.put("locale", locale);
        map.put("platformType", "TV");
        map.put("deviceType", "ANDROID_TV"); // android tv 전용 device type값 부여

        if (!TextUtils.isEmpty(countryCode)) {
            map.put("countryCode", countryCode);
        }

        return map;
    }

    /**
     * Because this goes through the String putParam, a null locale is written as "". The Map
     * overload below stores null instead.
     */
    public static void fillLikeParameter(JSONObject parameter) {
        putParam(parameter, "lang", ConnInfoManager.INSTANCE.getCountryLanguageSettings().getLocaleString());
        putParam(parameter, "_ch", "tva");
        putParam(parameter, "timeLineShare", "Y");
        putParam(parameter, "followSettingValue", "Y");
        putParam(parameter, "countCallbackYn", "Y");
    }

    /**
     * Existing entries with the same keys are overwritten, and a null locale is put as a null
     * value.
     */
    public static void fillLikeParameter(Map<String, String> parameter) {
        parameter.put("lang", ConnInfoManager.INSTANCE.getCountryLanguageSettings().getLocaleString());
        parameter.put("_ch", "tva");
        parameter.put("timeLineShare", "Y");
        parameter.put("followSettingValue", "Y");
        parameter.put("countCallbackYn", "Y");
    }

    public static void putParam(JSONObject paramObj, String key, int value) {
        try {
            paramObj.put(key, value);
        } catch (JSONException e) {
        }
    }

    /**
     * Unlike the int, boolean and long forms, this one lets JSONException propagate, which
     * JSONObject.put raises for NaN or infinite doubles.
     */
    public static void putParam(JSONObject paramObj, String key, double value) throws JSONException {
        paramObj.put(key, value);
    }

    public static void putParam(JSONObject paramObj, String key, boolean value) {
        try {
            paramObj.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putParam(JSONObject paramObj, String key, long value) {
        try {
            paramObj.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putParam(JSONObject paramObj, String key, String value) {
        try {
            // Turning null into "" keeps the key present, because putting a null value would
            // remove the key from the JSONObject instead.
            if (value == null) {
                value = "";
            }
            paramObj.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putParam(JSONObject paramObj, String key, JSONObject value) {
        try {
            // A null value is sent as an empty object {} so the key still appears.
            if (value == null) {
                value = new JSONObject();
            }            
            paramObj.put(key, value);
        } catch (JSONException e) {
        }
    }

    /**
     * Only null is replaced, with "". Any other object is handed to JSONObject.put unchanged, and
     * its JSONException reaches the caller.
     */
    public static void putParam(JSONObject paramObj, String key, Object value) throws JSONException {
        if (value == null) {
            value = "";
        }
        paramObj.put(key, value);
    }
}
