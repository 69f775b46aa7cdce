/*
 * Static helpers for building outgoing requests. They pass a URL through MACManager.getEncryptUrl,
 * URL-encode strings, and build JSON request bodies that start from common fields (version,
 * locale, secure flag, platform type, and mcc and country code when present) before more keys are
 * added with putParam. Most failures are logged or swallowed, so callers still get a usable value:
 * the original URL, or a body without the failed key.
 */
package com.linecorp.linetv.network.client.api2;

import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.model.CarrierLocale;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

    /******************************************************************************************
     * HTTP URL 처리
     ******************************************************************************************/

    public static String encryptUrl(String url) {

        // Starts as the input, so that if getEncryptUrl throws, the method returns the URL
        // unchanged. The caller cannot tell from the result alone which case happened.
        String encryptedUrl = url;

        try {
            encryptedUrl = com.naver.api.security.client.MACManager.getEncryptUrl(url);
            LineLog.debug("MakeUtil", "ApiRequestor.sendRequestGet - encryptUrl: " + encryptedUrl);
        } catch (Exception e) {
            LineLog.logCategory(LineLog.LogCategory.ETC, "ApiRequestor.sendRequestGet - MACManager.getEncryptUrl() error!", e);
            LineLog.error("MakeUtil", "ApiRequestor.sendRequestGet - MACManager.getEncryptUrl() error!", e);
        }

        return encryptedUrl;
    }

    public static String urlEncode(String url) {
        // Null or "" is returned as it is. Other text is form-encoded as UTF-8, so spaces become
        // "+" and reserved characters become percent escapes; for example, "a b/c" becomes
        // "a+b%2Fc".
        if (TextUtils.isEmpty(url)) return url;

        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ex);
            return url;
        }
    }


    /******************************************************************************************
     * HTTP body 처리
     ******************************************************************************************/

    public static JSONObject buildBaseParams(int version) {

        final JSONObject body = new JSONObject();

        // getLocaleInfo must return a non-null value, because its locale string, mcc and region
        // are read right away.
        CarrierLocale homeCarrierLocale = ClientLifecycle.INSTANCE.getLocaleInfo();

        String locale = homeCarrierLocale.getLocaleString();
        String mcc = homeCarrierLocale.getMcc();
        String countryCode = homeCarrierLocale.getRegion();

        try {
            body.put("version", version);
            body.put("locale", locale);
            body.put("secure", true);
            // ScreenUtils.getTablet() decides the value: "TABLET" when it is true, otherwise
            // "PHONE".
            body.put("platformType", ScreenUtils.getTablet() ? "TABLET" : "PHONE");

            // When mcc or the country code is null or empty, its key is left out rather than sent
            // as an empty string.
            if (!TextUtils.isEmpty(mcc)) {
                body.put("mcc", mcc);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                body.put("countryCode", countryCode);
            }
        } catch (JSONException ignored) {

        }

        return body;
    }

    public static void putParam(JSONObject body, String key, int value) {
        try {
            body.put(key, value);
        } catch (JSONException ignored) {

        }
    }

    public static void putParam(JSONObject body, String key, boolean value) {
        try {
            body.put(key, value);
        } catch (JSONException ignored) {

        }
    }

    public static void putParam(JSONObject body, String key, long value) {
        try {
            body.put(key, value);
        } catch (JSONException ignored) {

        }
    }

    public static void putParam(JSONObject body, String key, String value) {
        try {
            // org.json removes a key when put is given null, so null is stored as "" to keep the
            // key present.
            body.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {

        }
    }

    public static void putParam(JSONObject body, String key, JSONObject value) {
        try {
            // A null object is replaced by an empty JSONObject, so the key is always sent, as {}.
            body.put(key, value == null ? new JSONObject() : value);
        } catch (JSONException ignored) {

        }
    }

    public static void putParam(JSONObject body, String key, Object value) throws JSONException {
        // Unlike the other overloads, this one lets JSONException reach the caller. A null value
        // is still stored as "".
        body.put(key, value == null ? "" : value);
    }
}
