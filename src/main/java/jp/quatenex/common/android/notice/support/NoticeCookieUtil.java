/*
 * Builds the LANUSERINFO cookie value from AppInfo and NoticeConfig as comma-separated key:value
 * pairs in a fixed order. The order is module version, app id, app version, the constant platform
 * "android", platform version, device, market id, language, country and user id. App and platform
 * versions first pass through VersionUtil.truncateVersion with a limit of 3. The joined string is
 * URL-encoded unless NoticeConfig disables encoding; LanLinkUtil sets the result as a cookie.
 */
package jp.quatenex.common.android.notice.support;

import java.net.URLEncoder;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.TagLogger;

public class NoticeCookieUtil {
    private static TagLogger log = new TagLogger("LAN-NoticeCookieUtil");

    public static String getLanUserInfo() {
        StringBuilder userinfos = new StringBuilder();

        String ver = AppInfo.getModuleVersion();
        String appid = NoticeConfig.getAppId();
        String appver = AppInfo.getAppVersion();
        String platformver = AppInfo.getPlatformVersion();
        appver = VersionUtil.truncateVersion(appver, 3);
        platformver = VersionUtil.truncateVersion(platformver, 3);
        String device = AppInfo.getDevice();
        String marketid = NoticeConfig.getMarketId();
        String lang = NoticeConfig.getLanguage();
        String nationcode = NoticeConfig.getCountry();
        String userid = NoticeConfig.getUserId();

        userinfos.append("moduleVer");
        userinfos.append(":");
        userinfos.append(ver);

        userinfos.append(",");
        userinfos.append("appId");
        userinfos.append(":");
        // Values are appended unchanged, so a null value becomes "null", and a comma or colon
        // inside a value is not escaped.
        userinfos.append(appid);

        userinfos.append(",");
        userinfos.append("appVer");
        userinfos.append(":");
        userinfos.append(appver);

        userinfos.append(",");
        userinfos.append("platform");
        userinfos.append(":");
        userinfos.append("android");

        userinfos.append(",");
        userinfos.append("platformVer");
        userinfos.append(":");
        userinfos.append(platformver);

        userinfos.append(",");
        userinfos.append("device");
        userinfos.append(":");
        userinfos.append(device);

        userinfos.append(",");
        userinfos.append("marketId");
        userinfos.append(":");
        userinfos.append(marketid);

        userinfos.append(",");
        userinfos.append("language");
        userinfos.append(":");
        userinfos.append(lang);

        userinfos.append(",");
        userinfos.append("country");
        userinfos.append(":");
        userinfos.append(nationcode);

        userinfos.append(",");
        userinfos.append("userId");
        userinfos.append(":");
        userinfos.append(userid);

        boolean skipEncode = NoticeConfig.isUserInfoEncodingDisabled();

        String userInfo = userinfos.toString();
        // With encoding disabled, the raw string, including its colons and commas, goes into the
        // cookie unchanged.
        if (skipEncode) {
            log.debug("getLanUserInfo not encodeing");
            return userInfo;
        } else {
            log.debug("getLanUserInfo encodeing");
            return encodeUserInfo(userInfo);
        }
    }

    private static String encodeUserInfo(String userinfo) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns ":" into
        // %3A, "," into %2C and spaces into "+". For example, "moduleVer:1.3.2,appId:x" becomes
        // "moduleVer%3A1.3.2%2CappId%3Ax".
        return URLEncoder.encode(userinfo);
    }
}
