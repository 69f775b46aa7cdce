/*
 * Recognises support and contact URLs and fills an inquiry web form with device details.
 * injectInquiryForm resolves default user and app ids, builds a tab-separated device description
 * through buildDeviceInfo, and Base64-encodes it. It then runs one script per value, each adding a
 * hidden input to the page's first element named inquiryForm. buildDeviceInfo gathers the OS
 * release, model, app version, hashed Android ID, carrier, connection type and local IP from
 * platform services. Scripts run through evaluateJavascript on API 19 and above, and by loading a
 * javascript: URL below that.
 */
package jp.quatenex.common.android.notice.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.util.digest.HashUtil;

public class InquiryFormHelper {

    /**
     * Matches whole https URLs that start with one of the listed host and path prefixes;
     * isSupportUrl tries this pattern, then the next one, then isContactUrl.
     */
    @Deprecated
    private static final Pattern betaSupportPattern =
            Pattern.compile("^https://((line|line-web)[.]beta[.]naver[.]jp/cs/|contact[.]line-beta[.]me/|beta[.]m[.]help[.]naver[.]com/lineapp/).*");
    @Deprecated
    private static final Pattern supportPattern =
            Pattern.compile("^https://((line|line-web)[.]naver[.]jp/cs/|contact[.]line[.]me/|m[.]help[.]naver[.]com/lineapp/).*");

    /**
     * isContactUrl compares only the scheme and authority of these two URIs, so any path or query
     * on a contact host is accepted.
     */
    private static final Uri betaContactUri = Uri.parse("https://contact-cc.line-beta.me/");
    private static final Uri contactUri = Uri.parse("https://contact-cc.line.me/");

    private static final String tag = "a";


    private InquiryFormHelper() {
    }

    public static boolean isSupportUrl(String url) {
        return betaSupportPattern.matcher(url).matches() ||
                supportPattern.matcher(url).matches() ||
                isContactUrl(url);
    }

    /**
     * The authority includes any explicit port, so a contact host written with ":443" does not
     * match, and neither does the same host over http.
     */
    public static boolean isContactUrl(String url) {
        Uri uri = Uri.parse(url);
        return (contactUri.getScheme().equals(uri.getScheme())
                && contactUri.getAuthority().equals(uri.getAuthority())) ||
                (betaContactUri.getScheme().equals(uri.getScheme())
                        && betaContactUri.getAuthority().equals(uri.getAuthority()));
    }

    public static void injectInquiryForm(WebView webView, String userId, String phoneNumber, String email, String appId, String deviceId) {
        if (webView == null) {
            return;
        }

        // An empty logged-in id becomes "unknown", and that value is used only when the caller
        // passes no userId.
        String loggedInUserId = NoticeConfig.getUserId();
        if (TextUtils.isEmpty(loggedInUserId)) {
            loggedInUserId = "unknown";
        }

        if (TextUtils.isEmpty(userId)) {
            userId = loggedInUserId;
        }

        if (TextUtils.isEmpty(appId)) {
            appId = NoticeConfig.getInquiryAppId();
        }

        // An empty deviceId makes buildDeviceInfo derive one from the Android ID, and that throws
        // when no Android ID is available, ending this call before any script runs.
        String deviceInfo = buildDeviceInfo(webView.getContext(), userId, appId, deviceId);
        if (NoticeConfig.isDebug()) {
            Log.d(tag, "Device Info: " + deviceInfo);
        }

        try {
            // NO_WRAP keeps the encoded text on one line. The Base64 alphabet contains no quotes
            // or tabs, so the tab-separated info reaches the script as plain characters.
            deviceInfo = Base64.encodeToString(deviceInfo.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Each value is sent by its own script, so the form must already be in the page when this
        // runs. Without it, getElementsByName returns nothing and that script has no form to
        // append to.
        runScript(webView, buildInjectScript("lineInfo", deviceInfo));

        // Null becomes "" because escapeJsString returns null for null input, and concatenating
        // that into the script would write the text "null".
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        if (NoticeConfig.isDebug()) {
            Log.v(tag, "Phone number: " + phoneNumber);
        }
        runScript(webView, buildInjectScript("phone", phoneNumber));

        if (TextUtils.isEmpty(email)) {
            email = "";
        }
        if (NoticeConfig.isDebug()) {
            Log.v(tag, "Mail address: " + email);
        }
        runScript(webView, buildInjectScript("mail", email));
    }

    /**
     * Builds a javascript: URL that creates a hidden input and appends it to the first element
     * named inquiryForm. The name is inserted as given; the value goes through escapeJsString. For
     * example, name "phone" with value "it's" yields i.value='it\'s'.
     */
    private static String buildInjectScript(String name, String value) {
        return "javascript:var i = document.createElement('input');" +
                "i.type='hidden';i.name='" + name + "';i.value='" + escapeJsString(value) + "';" +
                "var f = document.getElementsByName('inquiryForm')[0];" +
                "f.appendChild(i);";
    }

    // escapes a value placed inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again. Reversing the order would turn \' into \\' and end the literal
        // early.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 1. 사용자 ID
     * 2. OS 버전 (ex: 4.0.4 )
     * 3. 단말기 정보 (ex: Pantech Vega LTE A870 )
     * 4. App Version (ex: 7.5 )
     * 5. DeviceId
     * 6. 서비스에서 입력한 App ID
     * 7. Carrier (Base64)
     * 8. 네트워크 종류 (WIFI / CELLULAR / UNKNOWN)
     * 9. IP 주소
     *
     * @return 탭으로 구분한 Device Info 스트링 정보
     */
    static String buildDeviceInfo(Context context, String userId, String appId, String deviceId) {
        if (TextUtils.isEmpty(appId)) {
            appId = "";
        }
        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        // A deviceId supplied by the caller takes precedence; only an empty one falls back to the
        // hashed Android ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId(context);
        }
        String appVersion = "";
        try {
            // If the package lookup fails, appVersion stays "", which leaves an empty column
            // between two tabs.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String carrierName = getCarrierName(context);
        try {
            // Encoding the carrier means a tab inside an operator name cannot shift the later
            // columns; the model is protected the other way, by having its tabs removed.
            carrierName = Base64.encodeToString(carrierName.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Wi-Fi is checked first, then mobile or WiMAX. With no active network both checks are
        // false and the result is UNKNOWN.
        ConnectionType connectionType = isWifiConnected(context) ? ConnectionType.WIFI : (isMobileNetwork(context) ? ConnectionType.CELLULAR : ConnectionType.UNKNOWN);
        String localIp = getLocalIpOrDefault();

        StringBuilder buf = new StringBuilder();
        // Columns follow the order in the comment above, separated by single tabs. Only the model
        // is stripped of tabs and only the carrier is encoded; userId, appId, deviceId and the
        // rest go in as they are.
        buf.append(userId)
                .append("\t").append(osVersion)
                .append("\t").append(deviceModel.replaceAll("\t", ""))
                .append("\t").append(appVersion)
                .append("\t").append(deviceId)
                .append("\t").append(appId)
                .append("\t").append(carrierName)
                .append("\t").append(connectionType.getValue()).append("\t").append(localIp);
        return buf.toString();
    }

    public static String getDeviceId(Context context) {
        // The Android ID is hashed with HashUtil.md5 before it is returned. A null or empty ID
        // throws instead of yielding a default, and the exception passes through buildDeviceInfo
        // and injectInquiryForm to their callers.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNotEmpty(androidId)) {
            return HashUtil.md5(androidId);
        } else {
            throw new RuntimeException("device id is null...!!!");
        }
    }

    /**
     * Returns the first address, in interface enumeration order, that is not a wildcard, loopback
     * or link-local address. IPv4 and IPv6 both qualify. Null means nothing qualified or the
     * enumeration threw SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address.isAnyLocalAddress() || address.isLoopbackAddress()) {
                        continue;
                    }

                    if (address.isLinkLocalAddress()) {
                        continue;
                    }
                    return address.getHostAddress();
                }
            }
        } catch (SocketException ex) {
            if (NoticeConfig.isDebug()) {
                Log.w(tag, ex);
            }
        }
        return null;
    }

    public final static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                // WiMAX counts as mobile alongside TYPE_MOBILE; any other type, or no active
                // network, gives false.
                return info.getType() == ConnectivityManager.TYPE_MOBILE || info.getType() == ConnectivityManager.TYPE_WIMAX;
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return false;
    }

    private static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = null;
        // The SIM operator name is read only when the SIM is ready. In any other SIM state, or
        // when the name is empty, the result is "UNKNOWN".
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (isLineMobileSim(context)) {
                carrierName = "LINE Mobile";
            } else {
                carrierName = telephonyManager.getSimOperatorName();
            }
        }
        if (TextUtils.isEmpty(carrierName)) {
            carrierName = "UNKNOWN";
        }
        return carrierName;
    }

    private static boolean isLineMobileSim(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIMAX) {
            String carrierName = info.getExtraInfo();
            // For mobile and WiMAX networks, the network's extra info is compared with a fixed
            // value. A match makes getCarrierName report a fixed carrier label instead of the SIM
            // operator name.
            return "line.me".equals(carrierName);
        }
        return false;
    }

    private static String getLocalIpOrDefault() {
        String localIp = getLocalIpAddress();
        if (TextUtils.isEmpty(localIp)) {
            // failed to detect ip
            localIp = "127.0.0.1";
        }
        return localIp;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void runScript(WebView webView, String script) {
        // 19 is KITKAT, matching the TargetApi annotation; older versions run the javascript: URL
        // by loading it into the page.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    /**
     * getValue supplies the text written into the eighth device-info column.
     */
    enum ConnectionType {
        CELLULAR("CELLULAR"), WIFI("WIFI"), UNKNOWN("UNKNOWN");
        private final String value;

        private ConnectionType(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }

}
