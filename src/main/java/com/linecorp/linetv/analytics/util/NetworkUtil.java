/*
 * Static helpers that query ConnectivityManager, WifiManager and TelephonyManager for the device's
 * current network state. Some answer yes or no about Wi-Fi, mobile or any connection. Others build
 * text: a multi-line status dump, the Wi-Fi SSID, the Wi-Fi IPv4 address and a URL query suffix.
 * getNetworkType and getVendorType map system values onto the two enums. getNetworkParam combines
 * these with the network country code into networkType, networkVendor and country parameters.
 */
package com.linecorp.linetv.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 네트워크상태체크
 */
public class NetworkUtil {
    private static final String TAG = "appstore/NetworkUtil";
    private static final String WIFI_TYPE_NAME = "WIFI";

    /**
     * The types that getDataNetworkStatus reports, in this order.
     */
    public static final int[] DATA_NETWORK_TYPES = {
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_WIMAX
    };

    /**
     * Checks the Wi-Fi network specifically rather than the active one, so it can be true while
     * another network is the default.
     */
    public static boolean isWifiConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

    public static boolean isMobileConnected(final Context context) {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only the active network is checked. Type 0 is the value of
            // ConnectivityManager.TYPE_MOBILE, and only the CONNECTED state counts, so CONNECTING
            // gives false. Any exception, such as one from a null context, also gives false.
            NetworkInfo mob = connectivityManager.getActiveNetworkInfo();
            if (mob == null) return false;
            if (mob.getType() == 0) {
                if (mob.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                } else if (mob.getState() == NetworkInfo.State.DISCONNECTED) {
                    return false;
                } else return false;
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getCarriorName(final Context context) {
        final TelephonyManager tmanager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tmanager.getNetworkOperatorName();
    }

    public static boolean isOnline(final Context context) {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            }

            // Returns true as soon as any network reports connected, whichever network is active.
            NetworkInfo[] netInfos = connectivityManager.getAllNetworkInfo();
            if (netInfos != null) {
                for (NetworkInfo ni : netInfos) {
                    if (ni.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one entry for each type in DATA_NETWORK_TYPES that the system knows, for example #
     * MOBILE[LTE]DISCONNECTED/DISCONNECTED/available : false followed by a newline and a space. A
     * missing manager or an exception gives whatever was built so far.
     */
    public static String getDataNetworkStatus(final Context context) {
        final StringBuffer buff = new StringBuffer();
        try {
            final ConnectivityManager cManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager == null) {
                return buff.toString();
            }
            final int len = DATA_NETWORK_TYPES.length;
            for (int i = 0; i < len; i++) {
                final NetworkInfo info = cManager.getNetworkInfo(DATA_NETWORK_TYPES[i]);
                if (info == null) {
                    continue;
                }
                buff.append("# ");
                buff.append(info.getTypeName()); // type
                if (!TextUtils.isEmpty(info.getSubtypeName())) {
                    buff.append("[");
                    buff.append(info.getSubtypeName()); // subtype
                    buff.append("]");
                }
                // The SSID is added only when the type name is exactly WIFI and that network is
                // connected.
                if (WIFI_TYPE_NAME.equals(info.getTypeName()) && info.isConnected()) {
                    buff.append("[");
                    buff.append(getWifiApName(context));
                    buff.append("]");
                }
                buff.append(info.getState());
                buff.append("/");
                buff.append(info.getDetailedState()); // detail
                buff.append("/available : ");
                buff.append(info.isConnected());
                buff.append("\n");
                buff.append(" ");
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return buff.toString();
    }

    /**
     * Returns an empty string when WifiManager is unavailable, otherwise whatever getSSID reports.
     */
    public static String getWifiApName(final Context context) {
        final WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        String ssid = "";
        if (wifiManager != null) {
            final WifiInfo conn = wifiManager.getConnectionInfo();
            ssid = conn.getSSID();
        }
        return ssid;
    }

    /**
     * Wi-Fi takes priority when both Wi-Fi and mobile are connected. A connected mobile network is
     * LTE only if its subtype name is exactly LTE, and any other subtype name maps to _3G.
     */
    public static NetworkType getNetworkType(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                return NetworkType.WIFI;
            }

            final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isConnected()) {
                String subtypeName = mobileInfo.getSubtypeName();
                if (subtypeName.equals("LTE")) {
                    return NetworkType.LTE;
                } else {
                    return NetworkType._3G;
                }
            }
        }

        return NetworkType.UNKNOWN;
    }

    public enum NetworkType {
        WIFI("wifi"), LTE("lte"), _3G("3g"), UNKNOWN("unknown");

        /**
         * Lower-case tag used as the networkType query value.
         */
        String type;

        NetworkType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private static String getVendor(final Context context) {
        final TelephonyManager tmanager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tmanager.getNetworkOperatorName();
    }

    private static String getNetWorkCountryCode(final Context context) {
        final TelephonyManager tmanager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tmanager.getNetworkCountryIso();
    }

    public enum NetworkVendorType {
        /**
         * Each tag is a substring that is searched for in the lower-cased operator name.
         */
        SKT("sk"), LGT("lg"), KT("olleh"), AIS("ais"), TRUE("true"), DTAC("dtac") ,UNKNOWN("unknown");
        String type;

        NetworkVendorType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Returns the first constant, in declaration order, whose tag appears in the operator name, so
     * when two tags match the earlier one wins. A null name or no match gives UNKNOWN.
     */
    public static NetworkVendorType getVendorType(final Context context) {
        String vendor = getVendor(context);
        if (vendor == null) {
            return NetworkVendorType.UNKNOWN;
        }

        for (NetworkVendorType type : NetworkVendorType.values()) {
            if (vendor.toLowerCase().contains(type.getType())) {
                return type;
            }
        }

        return NetworkVendorType.UNKNOWN;

    }

    /**
     * Returns an empty string for UNKNOWN so the parameter is dropped from the suffix.
     */
    private static String getNetworkTypeParam(Context context, String separator) {
        NetworkUtil.NetworkType networkType = getNetworkType(context);
        if (networkType == NetworkUtil.NetworkType.UNKNOWN) {
            return "";
        }

        return separator + "networkType=" + networkType.getType();
    }

    private static String getNetworkVendorParam(Context context, String separator) {
        String vendor = NetworkUtil.getVendor(context);
        if (TextUtils.isEmpty(vendor)) {
            return "";
        }
        // The operator name is URI-encoded because it may contain spaces; the country code is
        // appended as is.
        return separator + "networkVendor=" + Uri.encode(vendor);
    }

    private static String getNetworkCountryParam(Context context, String separator) {
        String country = NetworkUtil.getNetWorkCountryCode(context);
        if (TextUtils.isEmpty(country)) {
            return "";
        }
        return separator + "country=" + country;
    }

    /**
     * Returns only the parameter suffix, not the URL itself, and a null URL gives null. If the URL
     * already has a question mark, every parameter starts with &; otherwise the first parameter
     * present starts with ?. For example, a URL without ?, Wi-Fi connected, an empty operator name
     * and country kr give ?networkType=wifi&country=kr.
     */
    public static String getNetworkParam(Context context, String url) {

        if (url == null) {
            return url;
        }

        if (url.contains("?")) {
            return getNetworkTypeParam(context, "&") +
                    getNetworkVendorParam(context, "&") +
                    getNetworkCountryParam(context, "&");
        } else {
            // When the type is UNKNOWN the vendor parameter takes the ?, and if the vendor is also
            // empty the country takes it, so with only country kr the result is ?country=kr.
            if (TextUtils.isEmpty(getNetworkTypeParam(context, "?"))) {
                String vendorParam = getNetworkVendorParam(context, "?");
                return vendorParam +
                        getNetworkCountryParam(context, TextUtils.isEmpty(vendorParam) ? "?" : "&");
            }

            return getNetworkTypeParam(context, "?") +
                    getNetworkVendorParam(context, "&") +
                    getNetworkCountryParam(context, "&");
        }
    }

    public static String getClientIpAddress(Context context) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        return String.format("%d.%d.%d.%d",
                (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }
}
