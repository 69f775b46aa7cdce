/*
 * Keeps one cached IP address per host in a private SharedPreferences file, under ADDRESS_<host>
 * for the address text and TIMESTAMP_<host> for the lookup time in milliseconds. storeDnsCache
 * writes entries after a lookup, hasValidDnsCache tells whether an entry is under ten minutes old,
 * and getCachedUrl rewrites a URL onto the cached address. The preference helpers are static
 * synchronized, so their reads and commits serialize on the class.
 */
package com.linecorp.linetv.common.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogLevel;

import java.net.InetAddress;

public class DnsLookupUtil {
    public static final String ADDRESS_KEY = "ADDRESS_";
    public static final String TIMESTAMP_KEY = "TIMESTAMP_";

    public DnsLookupUtil() {
        super();
    }

    /**
     * 10 * 60 * 1000 = 600,000 ms, the age at which an entry counts as stale.
     */
    private static final long UPDATE_THRESHOLD = 10 * 60 * 1000;	// 10 min

    /**
     * Clears every entry in "DnsLookup_Preference", a different file from the one getPrefs uses;
     * any exception is logged and swallowed.
     */
    public static synchronized void deleteLegacy(final Context ctx) {
        try {
            final SharedPreferences preferences = ctx.getSharedPreferences("DnsLookup_Preference", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.clear().commit();
            LineLog.debug("DNSLookupUtil", "deleteLegacy completed");
        }catch (final Exception dummy){
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "deleteLegacy : " + dummy.getMessage(), dummy);
        }
    }
    public static synchronized boolean contains(final Context ctx, final String key) {
        return getPrefs(ctx).contains(key);
    }

    /**
     * A NullPointerException, such as one from a null context in getPrefs, is logged and turned
     * into the default value.
     */
    public static synchronized long getLong(final Context ctx, final String key, final long def) {
        try {
            return getPrefs(ctx).getLong(key, def);
        } catch (final NullPointerException e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "getLong : " + e.getMessage(), e);
            return def;
        }
    }

    public static synchronized String getString(final Context ctx, final String key, final String def) {
        try {
            return getPrefs(ctx).getString(key, def);
        } catch (final NullPointerException e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "getString : " + e.getMessage(), e);
            return def;
        }
    }

    /**
     * Both keys of the host go in one commit, so the address and its timestamp are removed
     * together.
     */
    public static synchronized void removeHost(final Context ctx, final String host) {
        try {
            final SharedPreferences.Editor editor = getEditor(ctx);
            editor.remove(ADDRESS_KEY + host);
            editor.remove(TIMESTAMP_KEY + host);
            editor.commit();
        } catch (final NullPointerException e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "removeHost : " + e.getMessage(), e);
        }
    }

    /**
     * A null address throws inside the try, so the exception is logged and nothing is committed.
     */
    public static synchronized void putHost(final Context ctx, final String host, final InetAddress address, final long lookupTime) {
        try {
            final SharedPreferences.Editor editor = getEditor(ctx);
            editor.putString(ADDRESS_KEY + host, address.getHostAddress());
            editor.putLong(TIMESTAMP_KEY + host, lookupTime);
            editor.commit();

        } catch (final NullPointerException e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "removeHost : " + e.getMessage(), e);
        }
    }

    private static synchronized SharedPreferences.Editor getEditor(final Context ctx) throws NullPointerException {
        return getPrefs(ctx).edit();
    }

    private static synchronized SharedPreferences getPrefs(final Context ctx) throws NullPointerException {
        return ctx.getSharedPreferences("DnsLookupIPV6_Preference", Context.MODE_PRIVATE);
    }

    public static void storeDnsCache(final Context ctx, final InetAddress iAddress) {
        if (ctx == null || iAddress == null) {
            return;
        }
        try {
            final long lookupTime = System.currentTimeMillis();
            // The host name becomes the key. For an address built by InetAddress.getByName from a
            // name, that name is kept, which matches the host that hasValidDnsCache and
            // getCachedUrl parse from the URL.
            final String appKey = iAddress.getHostName();
            if (contains(ctx, ADDRESS_KEY + appKey)) {
                getString(ctx, ADDRESS_KEY + appKey, null);
                // A missing timestamp reads as 0, so the entry looks stale and is replaced.
                // Example: stored at 1,000,000 ms, a store at 1,500,000 is only 500,000 ms later
                // and leaves it unchanged; a store at 1,700,000 is 700,000 ms later and rewrites
                // it.
                final long timestamp = getLong(ctx, TIMESTAMP_KEY + appKey, 0);

                // replace the cached entry once it is older than the threshold
                if (System.currentTimeMillis() - timestamp > UPDATE_THRESHOLD) {
                    removeHost(ctx, appKey);
                    putHost(ctx, appKey, iAddress, lookupTime);
                }
            } else {
                // With no cached address for this host, the entry is written directly.
                putHost(ctx, appKey, iAddress, lookupTime);
            }
        } catch (final Exception e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "storeDNSCache : " + e.getMessage(), e);
        }
    }

    /* resolves the host part of the given url */
    public static InetAddress getIpByHostName(final String dns) {

        try {
            final Uri uri = Uri.parse(dns);
            final String host = uri.getHost();
            return InetAddress.getByName(host);
        } catch (final Exception e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "getIpByHostNameKey : " + e.getMessage(), e);
            LineLog.log(LogLevel.ERROR, "DNSLookupUtil","getIpByHostNameKey : " + e.getMessage());
        }
        return null;
    }

    /**
     * True only when an address exists, the timestamp is nonzero and the age is strictly below
     * 600,000 ms. It reads through the application context rather than a passed one.
     */
    public static boolean hasValidDnsCache(final String dns) {
        final Uri uri = Uri.parse(dns);
        final String host = uri.getHost();
        try {
            final String ip = getString(LineTvApplication.getAppContext(), ADDRESS_KEY + host, null);
            final long timestamp = getLong(LineTvApplication.getAppContext(), TIMESTAMP_KEY + host, 0);
            if(ip != null && timestamp!=0 && (System.currentTimeMillis() - timestamp < UPDATE_THRESHOLD)){
                return true;
            }
            return false;
        } catch (final Exception e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "hasValidDNSCache : " + e.getMessage(), e);
        }
        return false;
    }
    public static String getCachedUrl(final String dns) {
        final Uri uri = Uri.parse(dns);
        String replacedUrl = null;
        final String host = uri.getHost();
        try {
            final String ip = getString(LineTvApplication.getAppContext(), ADDRESS_KEY + host, null);
            if (ip != null && !uri.getPath().contains("ping")) {
                replacedUrl = ip + uri.getPath();
            }
            return replacedUrl;
        } catch (final Exception e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "hasValidDNSCache : " + e.getMessage(), e);
        }
        return replacedUrl;
    }

    /**
     * A null URL counts as not a ping URL. A path containing "ping" anywhere, such as
     * "/v1/pingback", returns false, and so does a URL whose path is null.
     */
    public static boolean isNotPingUrl(final String dns){
        if(dns == null) return true;
        final Uri uri = Uri.parse(dns);
        if(uri.getPath() != null ){
            if (uri.getPath().contains("ping"))
                return false;
            else
                return true;
        }
        return false;
    }
}
