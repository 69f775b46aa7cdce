/*
 * Collects device, user, locale and playback details into one static string map, then copies a
 * fixed set of its entries into a new JSONObject that is handed to
 * PlaybackStateStore.INSTANCE.sendQualityTrackingLog. Each public send method, except
 * sendUserReport (which delegates to sendQualityLog), follows the same order. It calls
 * addCategoryParams first, which clears the error-only playback keys and sets the category, then
 * addDeviceParams and addUserParams, then at most one report-specific filler, and finally builds
 * the JSON. Most entries are written as an empty string when missing or empty. Because
 * reportParams is shared by every call and only partly cleared, a value left by one report stays
 * in the map until a later call overwrites or removes it. Failures are logged under LineLog's ETC
 * category instead of thrown, except in sendBasicReport, where only the fillers and the Mcc lookup
 * are guarded.
 */
package com.linecorp.linetv.common.event;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.d.h_2;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.dns.DeviceInfo;
import com.linecorp.linetv.common.dns.MemoryInfo;
import com.linecorp.linetv.common.event.report.ErrorReportInfo;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.event.report.LineTVAppPlayMeta;
import com.linecorp.linetv.common.event.report.LoginErrorReport;
import com.linecorp.linetv.common.event.report.PlayerReportInfo;
import com.linecorp.linetv.common.event.report.ReportTextBuilder;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.lvplayer.PlayerError;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.facade.PlaybackStateStore;
import com.linecorp.linetv.proxy.LiveStreamerMgr;
import com.linecorp.linetv.setting.LanguageManager;
import com.linecorp.linetv.setting.LocaleItem;
import com.linecorp.linetv.sdk.core.player.type.LVType;
import com.linecorp.linetv.support.CodecCapabilityUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every member is static, so reports are built through the class itself and all of them share
 * reportParams.
 */
public class LogReporter extends ReportTextBuilder {
    /**
     * Scratch map from report key to string value, filled by the add*Params helpers and read back
     * by the send methods. It is public and static, so its contents outlive a call, and keys set
     * for one report kind (login, SNS, quality) remain until overwritten. HashMap accepts null
     * values, so a null from a source such as getSocialUserId is stored as null and later sent as
     * "" by the TextUtils.isEmpty checks.
     */
    public static HashMap<String, String> reportParams = new HashMap<String, String>();

    /**
     * Starts every report. It first drops the four keys that only the error branches of
     * addQualityParams and addPlayerParams set, so a report without player error details does not
     * carry an earlier report's PlayUrl, ErrorCode or OEM values. It then records category,
     * identity summary, screen trail, network and locale. Any exception stops the remaining puts
     * and is only logged, so the keys after the failing step keep their previous values.
     */
    private static void addCategoryParams(String mainCategory, String subCategorty) {
        try {
            reportParams.remove("PlayUrl");
            reportParams.remove("ErrorCode");
            reportParams.remove("OEM_EXTRA");
            reportParams.remove("OEM_WHAT");
            // Category params
            reportParams.put("MainCategory", mainCategory);
            // A null subCategory removes any SubCategory left from an earlier login report;
            // sendLoginLog sends that key only when it is present in the map.
            if (subCategorty != null)
                reportParams.put("SubCategory", subCategorty);
            else
                reportParams.remove("SubCategory");
            // One string joining social user id, vid token and login flag with " : ", for example
            // "u1 : v1 : true"; a null id appears as the text "null" through string concatenation.
            reportParams.put("UserId", LoginManager.getSocialUserId() + " : " + LoginManager.getVidToken() + " : "
                    + LoginManager.isLoggedIn());
            // The screen trail is rebuilt from the application on every report, not cached here.
            reportParams.put("UserTrace", LineTvApplication.buildScreenHistoryString());
            reportParams.put("NetworkType", NetworkUtil.getNetworkType());
            LocaleItem currentLanguage = LanguageManager.getLanguage();
            // Only the language part of the selected locale is kept, e.g. "en"; if getLanguage or
            // getLocale returns null, the NullPointerException is caught below and CountryCode is
            // not updated for this report.
            reportParams.put("locale", currentLanguage.getLocale().getLanguage());
            // The country code comes from the client lifecycle's locale info, not from the
            // language setting stored just above.
            String countryCode =  ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso();
            reportParams.put("CountryCode", countryCode);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Stores the raw login values under their own keys. The AccessToken key takes getUserId and
     * the Cookie key takes getAccessToken, and the senders copy them out under those same key
     * names. An exception from any LoginManager call skips the rest of the puts.
     */
    private static void addUserParams() {
        try {
            // User params
            reportParams.put("Mid", LoginManager.getSocialUserId());
            reportParams.put("Vid", LoginManager.getVidToken());
            reportParams.put("IsLogin", LoginManager.isLoggedIn() + "");
            reportParams.put("AccessToken", LoginManager.getUserId());
            reportParams.put("Cookie", LoginManager.getAccessToken());
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * The device figures the other params leave out (brand, board, device, display, product, build
     * id, tags, type), as "key=value" pairs joined by ", ".
     */
    private static String getEtcPhoneInfo() {
        // Builds its own DeviceInfo from the application context, separate from the one in
        // addDeviceParams, so each report constructs DeviceInfo twice; a null field is written as
        // the text "null".
        DeviceInfo d = new DeviceInfo(LineTvApplication.getAppContext());
        return "Brand=" + d.brand + ", Board=" + d.board + ", Device=" + d.device + ", Display=" + d.display
                + ", Product=" + d.product + ", BuildId=" + d.buildId + ", Tags=" + d.tags + ", Type=" + d.type;
    }

    /**
     * Fills app version, OS release, model, the Rooted flag, memory figures and extra device info.
     * BatteryStatus is blanked here; every sender uses its own batteryStatus argument instead of
     * this entry.
     */
    private static void addDeviceParams() {
        try {
            //Device Params
            DeviceInfo deviceInfo = new DeviceInfo(LineTvApplication.getAppContext());
            reportParams.put("AppVersion", deviceInfo.appVersion);
            reportParams.put("PlatForm", deviceInfo.release);
            reportParams.put("DeviceModel", deviceInfo.model);
            // The a() result is turned into text by concatenation with an empty string, whatever
            // its type.
            reportParams.put("Rooted", "" + new h_2().a()); //lib
            reportParams.put("BatteryStatus", "");
            // getMemoryMb is called once per entry. Index 2 feeds UsedMemory and index 1 feeds
            // AvailableMemory, each with " MB" appended, so 512 becomes "512 MB". A shorter array
            // throws and skips EtcPhoneInfo.
            reportParams.put("UsedMemory", MemoryInfo.getMemoryMb(LineTvApplication.getAppContext())[2] + " MB");
            reportParams.put("AvailableMemory", MemoryInfo.getMemoryMb(LineTvApplication.getAppContext())[1] + " MB");
            reportParams.put("EtcPhoneInfo", getEtcPhoneInfo());
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Sends a codec capability report: category CodecInfo with no subcategory, device and user
     * fields, the Mcc, and whatever CodecCapabilityUtil.putCodecs adds. It does nothing below API
     * level 16 (JELLY_BEAN). The JSON building and sending are not wrapped in a try, so an
     * exception there reaches the caller.
     */
    public static void sendBasicReport(String batteryStatus) {
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
    		return;
    	}
        // The CodecInfo category with a null subcategory also removes any SubCategory left from a
        // login report.
        addCategoryParams(EventType.CodecInfo.name(), null);
        addDeviceParams();
        addUserParams();
        try {
            // Mcc is fetched only in this report. If the lookup fails, the put is skipped and an
            // Mcc entry from an earlier call, if any, is what gets sent.
            String mcc = ClientLifecycle.INSTANCE.getLocaleInfo().getMcc();
            reportParams.put("Mcc", mcc);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }

        JSONObject json = new JSONObject();

        //category params
        RequestUtil.putParam(json, "MainCategory", reportParams.get("MainCategory"));
        // TextUtils.isEmpty maps a null or missing entry to "", so each key is sent as a string.
        // MainCategory above skips this check because addCategoryParams has just set it from an
        // enum name.
        RequestUtil.putParam(json, "UserId", TextUtils.isEmpty(reportParams.get("UserId")) ? "" : reportParams.get("UserId"));
        RequestUtil.putParam(json, "UserTrace", TextUtils.isEmpty(reportParams.get("UserTrace")) ? "" : reportParams.get("UserTrace"));
        RequestUtil.putParam(json, "NetworkType", TextUtils.isEmpty(reportParams.get("NetworkType")) ? "" : reportParams.get("NetworkType"));
        RequestUtil.putParam(json, "CountryCode", TextUtils.isEmpty(reportParams.get("CountryCode")) ? "" : reportParams.get("CountryCode"));

        //device params
        RequestUtil.putParam(json, "AppVersion", TextUtils.isEmpty(reportParams.get("AppVersion")) ? "" : reportParams.get("AppVersion"));
        RequestUtil.putParam(json, "PlatForm", TextUtils.isEmpty(reportParams.get("PlatForm")) ? "" : reportParams.get("PlatForm"));
        // Battery status comes from the argument, not from the map entry that addDeviceParams
        // blanks.
        RequestUtil.putParam(json, "BatteryStatus", TextUtils.isEmpty(batteryStatus) ? "" : batteryStatus);
        RequestUtil.putParam(json, "DeviceModel", TextUtils.isEmpty(reportParams.get("DeviceModel")) ? "" : reportParams.get("DeviceModel"));
        RequestUtil.putParam(json, "Rooted", TextUtils.isEmpty(reportParams.get("Rooted")) ? "" : reportParams.get("Rooted"));
        RequestUtil.putParam(json, "UsedMemory", TextUtils.isEmpty(reportParams.get("UsedMemory")) ? "" : reportParams.get("UsedMemory"));
        RequestUtil.putParam(json, "AvailableMemory", TextUtils.isEmpty(reportParams.get("AvailableMemory")) ? "" : reportParams.get("AvailableMemory"));
        RequestUtil.putParam(json, "EtcPhoneInfo", TextUtils.isEmpty(reportParams.get("EtcPhoneInfo")) ? "" : reportParams.get("EtcPhoneInfo"));

        //user params
        RequestUtil.putParam(json, "UserMid", TextUtils.isEmpty(reportParams.get("Mid")) ? "" : reportParams.get("Mid"));
        RequestUtil.putParam(json, "UserVid", TextUtils.isEmpty(reportParams.get("Vid")) ? "" : reportParams.get("Vid"));
        RequestUtil.putParam(json, "UserLogined", TextUtils.isEmpty(reportParams.get("IsLogin")) ? "" : reportParams.get("IsLogin"));
        RequestUtil.putParam(json, "AccessToken", TextUtils.isEmpty(reportParams.get("AccessToken")) ? "" : reportParams.get("AccessToken"));
        RequestUtil.putParam(json, "Mcc", TextUtils.isEmpty(reportParams.get("Mcc")) ? "" : reportParams.get("Mcc"));

        // The codec entries go into the same JSON object before it is handed off, so the report
        // leaves as one object.
        new CodecCapabilityUtil().putCodecs(json);

        PlaybackStateStore.INSTANCE.sendQualityTrackingLog(json);
    }

    /**
     * Adds playback details from a PlayerReportInfo: title, quality, auto-play, orientation,
     * resolution, start position and proxy flag. URL, error codes and bandwidth are added only for
     * the TELVINEX renderer category. A null report or a null getCurrentQualityInfo() throws; the
     * exception is caught and logged twice, and the keys not yet reached keep earlier values.
     */
    private static void addQualityParams(PlayerReportInfo report) {
        try {
            //quality params
            reportParams.put("PlayTitle", (report.playerInfo != null && report.playerInfo.contentName != null) ? report.playerInfo.contentName.replaceAll("\"", "") : "null");
            // Quality index 0 is reported as "Auto"; any other index reports the current quality's
            // original height with "p", e.g. 720 gives "720p".
            reportParams.put("VideoQuality", (report.playerInfo != null) ? ((report.playerInfo.qualityIndex == 0) ? "Auto" : report.playerInfo.getCurrentQualityInfo().originalHeight + "p") : "null");
            // The error-detail keys are written only for the TELVINEX renderer category. For other
            // renderers, PlayUrl, ErrorCode and the OEM keys stay removed by addCategoryParams and
            // are sent as empty strings.
            if (report != null && report.playerInfo != null && report.playerConfig != null && report.playerConfig.getCategory() == PlayerConstants.RendererType.TELVINEX) {
                // For PD, for ABS at any quality index, and for every other stream type alike,
                // PlayUrl is the current quality's url field.
                if (report.playerInfo.playType.streamType == PlayerConstants.StreamType.PD) {
                    reportParams.put("PlayUrl", (report.playerInfo != null) ? report.playerInfo.getCurrentQualityInfo().url : "null");
                }
                else if (report.playerInfo.playType.streamType == PlayerConstants.StreamType.ABS) {
                    if (report.playerInfo.qualityIndex == 0)
                        reportParams.put("PlayUrl", (report.playerInfo != null) ? report.playerInfo.getCurrentQualityInfo().url : "null");
                    else
                        reportParams.put("PlayUrl", (report.playerInfo != null) ? report.playerInfo.getCurrentQualityInfo().url : "null");
                }
                else {
                    reportParams.put("PlayUrl", (report.playerInfo != null) ? report.playerInfo.getCurrentQualityInfo().url : "null");
                }
                // OEM_EXTRA and OEM_WHAT are the values in PlayerError's static lastCode and
                // lastValue fields at the moment of the call.
                reportParams.put("OEM_EXTRA", PlayerError.lastCode + "");
                reportParams.put("OEM_WHAT", PlayerError.lastValue + "");
                reportParams.put("ErrorCode", (report.playerConfig != null) ? report.playerConfig.getCode() + "" : "null");
                // -1 stands for no estimate; see estimateBandwidth.
                reportParams.put("EstimatedBandWidth", estimateBandwidth() + "");
            }
            // AutoPlay is read from report.settingEnabled, while its guard checks playerInfo; with
            // no player info it is "false".
            reportParams.put("AutoPlay", (report.playerInfo != null) ? report.settingEnabled + "" : "false");
            // Orientation is sent as the enum constant's name.
            reportParams.put("Orientation", (report.screenInfo != null) ? report.screenInfo.name() : "null");
            reportParams.put("Resolution", (report.screenSize != null) ? report.screenSize : "null");

            // CurrentPlayTime is taken from the playerInfo startPosition field.
            reportParams.put("CurrentPlayTime", (report.playerInfo != null) ? report.playerInfo.startPosition + "" : "null");
            // IsProxy depends on stream type. For PD content outside the ADVERTISEMENT controller,
            // it tells whether playUrl starts with the first fixed local prefix. PD ads get the
            // literal "AD_false". Any other stream type, or missing player info, goes to the else
            // branch, which checks the second local prefix or gives "false". E.g. a PD video whose
            // playUrl begins with the first prefix yields "true".
            if (report.playerInfo != null && report.playerInfo.playType.streamType == PlayerConstants.StreamType.PD) {
                if (report.playerInfo.playType.playerType != PlayerViewController.ControllerType.ADVERTISEMENT)
                    reportParams.put("IsProxy", (report.playerInfo != null) ? report.playerInfo.getCurrentQualityInfo().playUrl.startsWith("http://localhost:9190/play.mp4") + "" : "false");
                else
                    reportParams.put("IsProxy", "AD_false");
            }
            else
                reportParams.put("IsProxy", (report.playerInfo != null) ? report.playerInfo.getCurrentQualityInfo().playUrl.startsWith("http://127.0.0.1:10000/global") + "" : "false");
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            // The second log call records the same throwable again with a fixed tag naming the
            // builder.
            LineLog.logCategory(LineLog.LogCategory.ETC, "QualityLogInformationSender #basicQualityDataPlayerUserReportBuilder(...)", e);
        }
    }

    /**
     * Fills the same keys as addQualityParams, but from a LineTVAppPlayMeta used by sendPlayerLog.
     * The error-detail keys are written only when getErrorCode() is non-null. A null info throws
     * on the first put and is caught, leaving every player key from earlier reports in place
     * except the four that addCategoryParams cleared.
     */
    private static void addPlayerParams(LineTVAppPlayMeta info) {
        try {
            //quality params
            reportParams.put("PlayTitle", (info.getPlayInfo() != null && info.getPlayInfo().getTitle() != null) ? info.getPlayInfo().getTitle().replaceAll("\"", "") : "null");
            // Index 0 gives "Auto"; otherwise the current quality's height with "p" appended, e.g.
            // 1080 gives "1080p".
            reportParams.put("VideoQuality", (info.getPlayInfo() != null) ? ((info.getPlayInfo().getQualityIndex() == 0) ? "Auto" : info.getPlayInfo().getCurrentQualityInfo().getHeight() + "p") : "null");
            if (info != null && info.getPlayInfo() != null && info.getErrorCode() != null) {
                // PlayUrl by stream type: PD and other types use getPlayUrl. HLS uses
                // getAutoAdoptiveStreamingUrl when the quality index is 0 (Auto) and getPlayUrl
                // for a chosen quality.
                if (info.getPlayInfo().getStreamingType() == LVType.StreamingType.PD) {
                    reportParams.put("PlayUrl", (info.getPlayInfo() != null) ? info.getPlayInfo().getCurrentQualityInfo().getPlayUrl() : "null");
                } else if (info.getPlayInfo().getStreamingType() == LVType.StreamingType.HLS) {
                    if (info.getPlayInfo().getQualityIndex() == 0) {
                        reportParams.put("PlayUrl", (info.getPlayInfo() != null) ? info.getPlayInfo().getCurrentQualityInfo().getAutoAdoptiveStreamingUrl() : "null");
                    } else {
                        reportParams.put("PlayUrl", (info.getPlayInfo() != null) ? info.getPlayInfo().getCurrentQualityInfo().getPlayUrl() : "null");
                    }
                } else {
                    reportParams.put("PlayUrl", (info.getPlayInfo() != null) ? info.getPlayInfo().getCurrentQualityInfo().getPlayUrl() : "null");
                }
                reportParams.put("OEM_EXTRA", PlayerError.lastCode + "");
                reportParams.put("OEM_WHAT", PlayerError.lastValue + "");
                // The error code object becomes text by concatenation; the inner null check always
                // passes because the enclosing if already requires a non-null code.
                reportParams.put("ErrorCode", (info.getErrorCode() != null) ? info.getErrorCode() + "" : "null");
                reportParams.put("EstimatedBandWidth", estimateBandwidth() + "");
            }
            // AutoPlay comes from isAutoPlay() but is guarded by getPlayInfo(), giving "false"
            // when there is no play info.
            reportParams.put("AutoPlay", (info.getPlayInfo() != null) ? info.isAutoPlay() + "" : "false");
            reportParams.put("Orientation", (info.getScreenOrientation() != null) ? info.getScreenOrientation() : "null");
            reportParams.put("Resolution", (info.getResolution() != null) ? info.getResolution() : "null");
            // CurrentPlayTime and IsProxy come straight from the meta object; unlike
            // addQualityParams, IsProxy is not derived from a URL prefix here.
            reportParams.put("CurrentPlayTime", info.getCurrentPlayTime() + "");
            reportParams.put("IsProxy", info.isProxy() + "");
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.logCategory(LineLog.LogCategory.ETC, "QualityLogInformationSender #basicQualityDataPlayerUserReportBuilder(...)", e);
        }
    }

    /**
     * Copies five ExtraReportInfo fields under SNS key names: detail to SnsMethodName, url to
     * SnsErrorMessage, title to SnsErrorCode, stackTrace to SnsRequestApiUrl and sent to
     * SnsIsScheme. Concatenating with "" turns a null field into the text "null". A null
     * reportInfo throws before any put and is caught.
     */
    private static void addSnsParams(ExtraReportInfo reportInfo) {
        try {
            //sns params
            reportParams.put("SnsMethodName", reportInfo.detail + "");
            reportParams.put("SnsErrorMessage", reportInfo.url + "");
            reportParams.put("SnsErrorCode", reportInfo.title + "");
            reportParams.put("SnsRequestApiUrl", reportInfo.stackTrace + "");
            reportParams.put("SnsIsScheme", reportInfo.sent + "");
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Writes error details for the login kind named by subCategory. LoginType.LineLogin fills the
     * SDK and last-profile keys, LoginType.NaverLogin fills the InVid keys, and any other value,
     * including null, writes nothing. These keys are never cleared, so entries from an earlier
     * report of the other kind stay in the map; sendLoginLog reads only the set that matches
     * subCategory.
     */
    private static void addLoginParams(LoginErrorReport report, String subCategory) {
        try {
            if (subCategory != null && subCategory.equals(LoginType.LineLogin.name())) {
                //line login error params
                reportParams.put("LoginErrorMessage", report.errorMessage + "");
                // String.valueOf turns the code into text and a null object field into "null"; a
                // code of 401 becomes "401".
                reportParams.put("LoginErrorCode", String.valueOf(report.errorCode));
                reportParams.put("InSdkexpire", String.valueOf(report.sdkExpire));
                reportParams.put("inSdkAccessToken", String.valueOf(report.sdkAccessToken));
                reportParams.put("InMid", String.valueOf(report.mid));
                reportParams.put("LastAccessToken", String.valueOf(report.lastAccessToken));
                reportParams.put("LastNickName", String.valueOf(report.lastNickName));
                reportParams.put("LastProfileUrl", String.valueOf(report.lastProfileUrl));
            } else if (subCategory != null && subCategory.equals(LoginType.NaverLogin.name())) {
                //naver login error params
                reportParams.put("LoginErrorMessage", report.errorMessage + "");
                reportParams.put("LoginErrorCode", String.valueOf(report.errorCode));
                //inVidUserInfo
                reportParams.put("InVidMid", String.valueOf(report.mid));
                reportParams.put("InVidNagerId", String.valueOf(report.naverId));
                reportParams.put("InVidPictureUrl", String.valueOf(report.pictureUrl));
                reportParams.put("InVidNickName", String.valueOf(report.nickname));
                //inVidUserJson
                reportParams.put("InVidRawContent", String.valueOf(report.rtnData));
                reportParams.put("InVidUrl", String.valueOf(report.vidUrl));
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Builds and sends a login failure report: category Login with the given subCategory, device
     * and user fields, the login keys for LineLogin or NaverLogin, and the stack trace of
     * extraInfo. All four fillers run before the JSON is built, since every put below reads the
     * map they fill.
     */
    public static void sendLoginLog(LoginErrorReport reportParam, String subCategory, Throwable extraInfo, String batteryStatus) {
        try {
            addCategoryParams(EventType.Login.name(), subCategory);
            addDeviceParams();
            addUserParams();
            addLoginParams(reportParam, subCategory);

            JSONObject json = new JSONObject();

            //category params
            RequestUtil.putParam(json, "MainCategory", reportParams.get("MainCategory"));
            // SubCategory is sent only when addCategoryParams stored one, that is, when
            // subCategory is non-null; an empty subCategory is stored but sent as "".
            if (reportParams.get("SubCategory") != null) {
                RequestUtil.putParam(json, "SubCategory", TextUtils.isEmpty(subCategory) ? "" : reportParams.get("SubCategory"));
            }
            RequestUtil.putParam(json, "UserId", TextUtils.isEmpty(reportParams.get("UserId")) ? "" : reportParams.get("UserId"));
            RequestUtil.putParam(json, "UserTrace", TextUtils.isEmpty(reportParams.get("UserTrace")) ? "" : reportParams.get("UserTrace"));
            RequestUtil.putParam(json, "NetworkType", TextUtils.isEmpty(reportParams.get("NetworkType")) ? "" : reportParams.get("NetworkType"));
            RequestUtil.putParam(json, "Locale", TextUtils.isEmpty(reportParams.get("locale")) ? "" : reportParams.get("locale"));
            RequestUtil.putParam(json, "CountryCode", TextUtils.isEmpty(reportParams.get("CountryCode")) ? "" : reportParams.get("CountryCode"));

            //device params
            RequestUtil.putParam(json, "AppVersion", TextUtils.isEmpty(reportParams.get("AppVersion")) ? "" : reportParams.get("AppVersion"));
            RequestUtil.putParam(json, "PlatForm", TextUtils.isEmpty(reportParams.get("PlatForm")) ? "" : reportParams.get("PlatForm"));
            RequestUtil.putParam(json, "BatteryStatus", TextUtils.isEmpty(batteryStatus) ? "" : batteryStatus);
            RequestUtil.putParam(json, "DeviceModel", TextUtils.isEmpty(reportParams.get("DeviceModel")) ? "" : reportParams.get("DeviceModel"));
            RequestUtil.putParam(json, "Rooted", TextUtils.isEmpty(reportParams.get("Rooted")) ? "" : reportParams.get("Rooted"));
            RequestUtil.putParam(json, "UsedMemory", TextUtils.isEmpty(reportParams.get("UsedMemory")) ? "" : reportParams.get("UsedMemory"));
            RequestUtil.putParam(json, "AvailableMemory", TextUtils.isEmpty(reportParams.get("AvailableMemory")) ? "" : reportParams.get("AvailableMemory"));
            RequestUtil.putParam(json, "EtcPhoneInfo", TextUtils.isEmpty(reportParams.get("EtcPhoneInfo")) ? "" : reportParams.get("EtcPhoneInfo"));

            //user params
            RequestUtil.putParam(json, "UserMid", TextUtils.isEmpty(reportParams.get("Mid")) ? "" : reportParams.get("Mid"));
            RequestUtil.putParam(json, "UserVid", TextUtils.isEmpty(reportParams.get("Vid")) ? "" : reportParams.get("Vid"));
            RequestUtil.putParam(json, "UserLogined", TextUtils.isEmpty(reportParams.get("IsLogin")) ? "" : reportParams.get("IsLogin"));
            RequestUtil.putParam(json, "AccessToken", TextUtils.isEmpty(reportParams.get("AccessToken")) ? "" : reportParams.get("AccessToken"));
            RequestUtil.putParam(json, "Cookie", TextUtils.isEmpty(reportParams.get("Cookie")) ? "" : reportParams.get("Cookie"));

            // The key set chosen here mirrors the branch addLoginParams took for the same
            // subCategory, so only entries filled in this call are read.
            if (subCategory != null && subCategory.equals(LoginType.LineLogin.name())) {
                RequestUtil.putParam(json, "LoginErrorMessage", TextUtils.isEmpty(reportParams.get("LoginErrorMessage")) ? "" : reportParams.get("LoginErrorMessage"));
                RequestUtil.putParam(json, "LoginInSdkExpire", TextUtils.isEmpty(reportParams.get("InSdkexpire")) ? "" : reportParams.get("InSdkexpire"));
                RequestUtil.putParam(json, "LoginInSdkAccessToken", TextUtils.isEmpty(reportParams.get("inSdkAccessToken")) ? "" : reportParams.get("inSdkAccessToken"));
                RequestUtil.putParam(json, "LoginInMid", TextUtils.isEmpty(reportParams.get("InMid")) ? "" : reportParams.get("InMid"));
                RequestUtil.putParam(json, "LoginLastAccessToken", TextUtils.isEmpty(reportParams.get("LastAccessToken")) ? "" : reportParams.get("LastAccessToken"));
                RequestUtil.putParam(json, "LoginLastNickName", TextUtils.isEmpty(reportParams.get("LastNickName")) ? "" : reportParams.get("LastNickName"));
                RequestUtil.putParam(json, "LoginLastProfileUrl", TextUtils.isEmpty(reportParams.get("LastProfileUrl")) ? "" : reportParams.get("LastProfileUrl"));
            } else if (subCategory != null && subCategory.equals(LoginType.NaverLogin.name())) {
                RequestUtil.putParam(json, "LoginErrorMessage", TextUtils.isEmpty(reportParams.get("LoginErrorMessage")) ? "" : reportParams.get("LoginErrorMessage"));
                RequestUtil.putParam(json, "LoginErrorCode", TextUtils.isEmpty(reportParams.get("LoginErrorCode")) ? "" : reportParams.get("LoginErrorCode"));
                RequestUtil.putParam(json, "LoginInVIdMid", TextUtils.isEmpty(reportParams.get("InVidMid")) ? "" : reportParams.get("InVidMid"));
                RequestUtil.putParam(json, "LoginInNaverId", TextUtils.isEmpty(reportParams.get("InVidNagerId")) ? "" : reportParams.get("InVidNagerId"));
                RequestUtil.putParam(json, "LoginInVidPictureUrl", TextUtils.isEmpty(reportParams.get("InVidPictureUrl")) ? "" : reportParams.get("InVidPictureUrl"));
                RequestUtil.putParam(json, "LoginInVidNickName", TextUtils.isEmpty(reportParams.get("InVidNickName")) ? "" : reportParams.get("InVidNickName"));
                RequestUtil.putParam(json, "LoginInVidRawContent", TextUtils.isEmpty(reportParams.get("InVidRawContent")) ? "" : reportParams.get("InVidRawContent"));
                RequestUtil.putParam(json, "LoginInVidUrl", TextUtils.isEmpty(reportParams.get("InVidUrl")) ? "" : reportParams.get("InVidUrl"));
            }
            // Log.getStackTraceString returns an empty string for a null throwable, so a report
            // without extraInfo sends Exception as ""; the trace is built twice.
            RequestUtil.putParam(json, "Exception", TextUtils.isEmpty(Log.getStackTraceString(extraInfo)) ? "" : Log.getStackTraceString(extraInfo));

            PlaybackStateStore.INSTANCE.sendQualityTrackingLog(json);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Throwable e) {
            // Catching Throwable after Exception also swallows Errors such as OutOfMemoryError, so
            // a failing report does not propagate to the caller.
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Reports a network failure under category Network with device and user fields, plus the
     * message of reportParam when one is given.
     */
    public static void sendNetworkLog(ErrorReportInfo reportParam, String batteryStatus, Throwable extraInfo) {
        try {
            addCategoryParams(EventType.Network.name(), null);
            addDeviceParams();
            addUserParams();

            JSONObject json = new JSONObject();

            //category params
            RequestUtil.putParam(json, "MainCategory", reportParams.get("MainCategory"));
            RequestUtil.putParam(json, "UserId", TextUtils.isEmpty(reportParams.get("UserId")) ? "" : reportParams.get("UserId"));
            RequestUtil.putParam(json, "UserTrace", TextUtils.isEmpty(reportParams.get("UserTrace")) ? "" : reportParams.get("UserTrace"));
            RequestUtil.putParam(json, "NetworkType", TextUtils.isEmpty(reportParams.get("NetworkType")) ? "" : reportParams.get("NetworkType"));
            RequestUtil.putParam(json, "Locale", TextUtils.isEmpty(reportParams.get("locale")) ? "" : reportParams.get("locale"));
            RequestUtil.putParam(json, "CountryCode", TextUtils.isEmpty(reportParams.get("CountryCode")) ? "" : reportParams.get("CountryCode"));

            //device params
            RequestUtil.putParam(json, "AppVersion", TextUtils.isEmpty(reportParams.get("AppVersion")) ? "" : reportParams.get("AppVersion"));
            RequestUtil.putParam(json, "PlatForm", TextUtils.isEmpty(reportParams.get("PlatForm")) ? "" : reportParams.get("PlatForm"));
            RequestUtil.putParam(json, "BatteryStatus", TextUtils.isEmpty(batteryStatus) ? "" : batteryStatus);
            RequestUtil.putParam(json, "DeviceModel", TextUtils.isEmpty(reportParams.get("DeviceModel")) ? "" : reportParams.get("DeviceModel"));
            RequestUtil.putParam(json, "Rooted", TextUtils.isEmpty(reportParams.get("Rooted")) ? "" : reportParams.get("Rooted"));
            RequestUtil.putParam(json, "UsedMemory", TextUtils.isEmpty(reportParams.get("UsedMemory")) ? "" : reportParams.get("UsedMemory"));
            RequestUtil.putParam(json, "AvailableMemory", TextUtils.isEmpty(reportParams.get("AvailableMemory")) ? "" : reportParams.get("AvailableMemory"));
            RequestUtil.putParam(json, "EtcPhoneInfo", TextUtils.isEmpty(reportParams.get("EtcPhoneInfo")) ? "" : reportParams.get("EtcPhoneInfo"));

            //user params
            RequestUtil.putParam(json, "UserMid", TextUtils.isEmpty(reportParams.get("Mid")) ? "" : reportParams.get("Mid"));
            RequestUtil.putParam(json, "UserVid", TextUtils.isEmpty(reportParams.get("Vid")) ? "" : reportParams.get("Vid"));
            RequestUtil.putParam(json, "UserLogined", TextUtils.isEmpty(reportParams.get("IsLogin")) ? "" : reportParams.get("IsLogin"));
            RequestUtil.putParam(json, "AccessToken", TextUtils.isEmpty(reportParams.get("AccessToken")) ? "" : reportParams.get("AccessToken"));
            RequestUtil.putParam(json, "Cookie", TextUtils.isEmpty(reportParams.get("Cookie")) ? "" : reportParams.get("Cookie"));

            // With a null reportParam both URL keys are left out of the JSON. requestUrl receives
            // message without the empty check, so a null message is passed to putParam as is.
            if (reportParam != null) {
                RequestUtil.putParam(json, "DNSLookupUrl", TextUtils.isEmpty(reportParam.message) ? "" : reportParam.message);
                RequestUtil.putParam(json, "requestUrl", reportParam.message);
            }

            PlaybackStateStore.INSTANCE.sendQualityTrackingLog(json);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Reports playback quality or a player error using reportParam.playerType as MainCategory, so
     * the caller picks the category; sendUserReport sets it to UserReport before calling. A null
     * reportParam throws on the first line and is caught, so nothing is sent.
     */
    public static void sendQualityLog(PlayerReportInfo reportParam, String batteryStatus) {
        try {
            addCategoryParams(reportParam.playerType, null);
            addDeviceParams();
            addUserParams();
            // addQualityParams must run after addCategoryParams, which removes the error keys it
            // may refill.
            addQualityParams(reportParam);

            JSONObject json = new JSONObject();

            //category params
            RequestUtil.putParam(json, "MainCategory", reportParams.get("MainCategory"));
            RequestUtil.putParam(json, "UserId", TextUtils.isEmpty(reportParams.get("UserId")) ? "" : reportParams.get("UserId"));
            RequestUtil.putParam(json, "UserTrace", TextUtils.isEmpty(reportParams.get("UserTrace")) ? "" : reportParams.get("UserTrace"));
            RequestUtil.putParam(json, "NetworkType", TextUtils.isEmpty(reportParams.get("NetworkType")) ? "" : reportParams.get("NetworkType"));
            RequestUtil.putParam(json, "Locale", TextUtils.isEmpty(reportParams.get("locale")) ? "" : reportParams.get("locale"));
            RequestUtil.putParam(json, "CountryCode", TextUtils.isEmpty(reportParams.get("CountryCode")) ? "" : reportParams.get("CountryCode"));

            //device params
            RequestUtil.putParam(json, "AppVersion", TextUtils.isEmpty(reportParams.get("AppVersion")) ? "" : reportParams.get("AppVersion"));
            RequestUtil.putParam(json, "PlatForm", TextUtils.isEmpty(reportParams.get("PlatForm")) ? "" : reportParams.get("PlatForm"));
            RequestUtil.putParam(json, "BatteryStatus", TextUtils.isEmpty(batteryStatus) ? "" : batteryStatus);
            RequestUtil.putParam(json, "DeviceModel", TextUtils.isEmpty(reportParams.get("DeviceModel")) ? "" : reportParams.get("DeviceModel"));
            RequestUtil.putParam(json, "Rooted", TextUtils.isEmpty(reportParams.get("Rooted")) ? "" : reportParams.get("Rooted"));
            RequestUtil.putParam(json, "UsedMemory", TextUtils.isEmpty(reportParams.get("UsedMemory")) ? "" : reportParams.get("UsedMemory"));
            RequestUtil.putParam(json, "AvailableMemory", TextUtils.isEmpty(reportParams.get("AvailableMemory")) ? "" : reportParams.get("AvailableMemory"));
            RequestUtil.putParam(json, "EtcPhoneInfo", TextUtils.isEmpty(reportParams.get("EtcPhoneInfo")) ? "" : reportParams.get("EtcPhoneInfo"));

            //user params
            RequestUtil.putParam(json, "UserMid", TextUtils.isEmpty(reportParams.get("Mid")) ? "" : reportParams.get("Mid"));
            RequestUtil.putParam(json, "UserVid", TextUtils.isEmpty(reportParams.get("Vid")) ? "" : reportParams.get("Vid"));
            RequestUtil.putParam(json, "UserLogined", TextUtils.isEmpty(reportParams.get("IsLogin")) ? "" : reportParams.get("IsLogin"));
            RequestUtil.putParam(json, "AccessToken", TextUtils.isEmpty(reportParams.get("AccessToken")) ? "" : reportParams.get("AccessToken"));
            RequestUtil.putParam(json, "Cookie", TextUtils.isEmpty(reportParams.get("Cookie")) ? "" : reportParams.get("Cookie"));

            //extra OEM logs
            RequestUtil.putParam(json, "PlayUrl", TextUtils.isEmpty(reportParams.get("PlayUrl")) ? "" : reportParams.get("PlayUrl"));
            RequestUtil.putParam(json, "VideoQuality", TextUtils.isEmpty(reportParams.get("VideoQuality")) ? "" : reportParams.get("VideoQuality"));
            // The map's ErrorCode entry is sent under the name PlayerErrorCode.
            RequestUtil.putParam(json, "PlayerErrorCode", TextUtils.isEmpty(reportParams.get("ErrorCode")) ? "" : reportParams.get("ErrorCode"));
            RequestUtil.putParam(json, "AutoPlay", TextUtils.isEmpty(reportParams.get("AutoPlay")) ? "" : reportParams.get("AutoPlay"));
            RequestUtil.putParam(json, "Resolution", TextUtils.isEmpty(reportParams.get("Resolution")) ? "" : reportParams.get("Resolution"));
            RequestUtil.putParam(json, "CurrentPlayTime", TextUtils.isEmpty(reportParams.get("CurrentPlayTime")) ? "" : reportParams.get("CurrentPlayTime"));
            RequestUtil.putParam(json, "IsProxy", TextUtils.isEmpty(reportParams.get("IsProxy")) ? "" : reportParams.get("IsProxy"));

            // OEM_WHAT and OEM_EXTRA are sent as OemWhat and OemExtra.
            RequestUtil.putParam(json, "OemWhat", TextUtils.isEmpty(reportParams.get("OEM_WHAT")) ? "" : reportParams.get("OEM_WHAT"));
            RequestUtil.putParam(json, "OemExtra", TextUtils.isEmpty(reportParams.get("OEM_EXTRA")) ? "" : reportParams.get("OEM_EXTRA"));

            PlaybackStateStore.INSTANCE.sendQualityTrackingLog(json);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Uses the same JSON layout as sendQualityLog, filled from a LineTVAppPlayMeta through
     * addPlayerParams and always under the fixed category SDKPlayerReport.
     */
    public static void sendPlayerLog(LineTVAppPlayMeta info, String batteryStatus) {
        try {
            addCategoryParams("SDKPlayerReport", null);
            addDeviceParams();
            addUserParams();
            addPlayerParams(info);

            JSONObject json = new JSONObject();

            //category params
            RequestUtil.putParam(json, "MainCategory", reportParams.get("MainCategory"));
            RequestUtil.putParam(json, "UserId", TextUtils.isEmpty(reportParams.get("UserId")) ? "" : reportParams.get("UserId"));
            RequestUtil.putParam(json, "UserTrace", TextUtils.isEmpty(reportParams.get("UserTrace")) ? "" : reportParams.get("UserTrace"));
            RequestUtil.putParam(json, "NetworkType", TextUtils.isEmpty(reportParams.get("NetworkType")) ? "" : reportParams.get("NetworkType"));
            RequestUtil.putParam(json, "Locale", TextUtils.isEmpty(reportParams.get("locale")) ? "" : reportParams.get("locale"));
            RequestUtil.putParam(json, "CountryCode", TextUtils.isEmpty(reportParams.get("CountryCode")) ? "" : reportParams.get("CountryCode"));

            //device params
            RequestUtil.putParam(json, "AppVersion", TextUtils.isEmpty(reportParams.get("AppVersion")) ? "" : reportParams.get("AppVersion"));
            RequestUtil.putParam(json, "PlatForm", TextUtils.isEmpty(reportParams.get("PlatForm")) ? "" : reportParams.get("PlatForm"));
            RequestUtil.putParam(json, "BatteryStatus", TextUtils.isEmpty(batteryStatus) ? "" : batteryStatus);
            RequestUtil.putParam(json, "DeviceModel", TextUtils.isEmpty(reportParams.get("DeviceModel")) ? "" : reportParams.get("DeviceModel"));
            RequestUtil.putParam(json, "Rooted", TextUtils.isEmpty(reportParams.get("Rooted")) ? "" : reportParams.get("Rooted"));
            RequestUtil.putParam(json, "UsedMemory", TextUtils.isEmpty(reportParams.get("UsedMemory")) ? "" : reportParams.get("UsedMemory"));
            RequestUtil.putParam(json, "AvailableMemory", TextUtils.isEmpty(reportParams.get("AvailableMemory")) ? "" : reportParams.get("AvailableMemory"));
            RequestUtil.putParam(json, "EtcPhoneInfo", TextUtils.isEmpty(reportParams.get("EtcPhoneInfo")) ? "" : reportParams.get("EtcPhoneInfo"));

            //user params
            RequestUtil.putParam(json, "UserMid", TextUtils.isEmpty(reportParams.get("Mid")) ? "" : reportParams.get("Mid"));
            RequestUtil.putParam(json, "UserVid", TextUtils.isEmpty(reportParams.get("Vid")) ? "" : reportParams.get("Vid"));
            RequestUtil.putParam(json, "UserLogined", TextUtils.isEmpty(reportParams.get("IsLogin")) ? "" : reportParams.get("IsLogin"));
            RequestUtil.putParam(json, "AccessToken", TextUtils.isEmpty(reportParams.get("AccessToken")) ? "" : reportParams.get("AccessToken"));
            RequestUtil.putParam(json, "Cookie", TextUtils.isEmpty(reportParams.get("Cookie")) ? "" : reportParams.get("Cookie"));

            //player params
            RequestUtil.putParam(json, "PlayUrl", TextUtils.isEmpty(reportParams.get("PlayUrl")) ? "" : reportParams.get("PlayUrl"));
            RequestUtil.putParam(json, "VideoQuality", TextUtils.isEmpty(reportParams.get("VideoQuality")) ? "" : reportParams.get("VideoQuality"));
            RequestUtil.putParam(json, "PlayerErrorCode", TextUtils.isEmpty(reportParams.get("ErrorCode")) ? "" : reportParams.get("ErrorCode"));
            RequestUtil.putParam(json, "AutoPlay", TextUtils.isEmpty(reportParams.get("AutoPlay")) ? "" : reportParams.get("AutoPlay"));
            RequestUtil.putParam(json, "Resolution", TextUtils.isEmpty(reportParams.get("Resolution")) ? "" : reportParams.get("Resolution"));
            RequestUtil.putParam(json, "CurrentPlayTime", TextUtils.isEmpty(reportParams.get("CurrentPlayTime")) ? "" : reportParams.get("CurrentPlayTime"));
            RequestUtil.putParam(json, "IsProxy", TextUtils.isEmpty(reportParams.get("IsProxy")) ? "" : reportParams.get("IsProxy"));

            RequestUtil.putParam(json, "OemWhat", TextUtils.isEmpty(reportParams.get("OEM_WHAT")) ? "" : reportParams.get("OEM_WHAT"));
            RequestUtil.putParam(json, "OemExtra", TextUtils.isEmpty(reportParams.get("OEM_EXTRA")) ? "" : reportParams.get("OEM_EXTRA"));

            PlaybackStateStore.INSTANCE.sendQualityTrackingLog(json);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Sends the common category, device and user fields under a caller-chosen MainCategory plus
     * one referrer string. A null mainCategory is stored as null and reaches putParam without the
     * empty check.
     */
    public static void sendReferrerLog(String mainCategory, String referrer, String batteryStatus) {
        try {
            addCategoryParams(mainCategory, null);
            addDeviceParams();
            addUserParams();

            JSONObject json = new JSONObject();

            //category params
            RequestUtil.putParam(json, "MainCategory", reportParams.get("MainCategory"));
            RequestUtil.putParam(json, "UserId", TextUtils.isEmpty(reportParams.get("UserId")) ? "" : reportParams.get("UserId"));
            RequestUtil.putParam(json, "UserTrace", TextUtils.isEmpty(reportParams.get("UserTrace")) ? "" : reportParams.get("UserTrace"));
            RequestUtil.putParam(json, "NetworkType", TextUtils.isEmpty(reportParams.get("NetworkType")) ? "" : reportParams.get("NetworkType"));
            RequestUtil.putParam(json, "Locale", TextUtils.isEmpty(reportParams.get("locale")) ? "" : reportParams.get("locale"));
            RequestUtil.putParam(json, "CountryCode", TextUtils.isEmpty(reportParams.get("CountryCode")) ? "" : reportParams.get("CountryCode"));

            //device params
            RequestUtil.putParam(json, "AppVersion", TextUtils.isEmpty(reportParams.get("AppVersion")) ? "" : reportParams.get("AppVersion"));
            RequestUtil.putParam(json, "PlatForm", TextUtils.isEmpty(reportParams.get("PlatForm")) ? "" : reportParams.get("PlatForm"));
            RequestUtil.putParam(json, "BatteryStatus", TextUtils.isEmpty(batteryStatus) ? "" : batteryStatus);
            RequestUtil.putParam(json, "DeviceModel", TextUtils.isEmpty(reportParams.get("DeviceModel")) ? "" : reportParams.get("DeviceModel"));
            RequestUtil.putParam(json, "Rooted", TextUtils.isEmpty(reportParams.get("Rooted")) ? "" : reportParams.get("Rooted"));
            RequestUtil.putParam(json, "UsedMemory", TextUtils.isEmpty(reportParams.get("UsedMemory")) ? "" : reportParams.get("UsedMemory"));
            RequestUtil.putParam(json, "AvailableMemory", TextUtils.isEmpty(reportParams.get("AvailableMemory")) ? "" : reportParams.get("AvailableMemory"));
            RequestUtil.putParam(json, "EtcPhoneInfo", TextUtils.isEmpty(reportParams.get("EtcPhoneInfo")) ? "" : reportParams.get("EtcPhoneInfo"));

            //user params
            RequestUtil.putParam(json, "UserMid", TextUtils.isEmpty(reportParams.get("Mid")) ? "" : reportParams.get("Mid"));
            RequestUtil.putParam(json, "UserVid", TextUtils.isEmpty(reportParams.get("Vid")) ? "" : reportParams.get("Vid"));
            RequestUtil.putParam(json, "UserLogined", TextUtils.isEmpty(reportParams.get("IsLogin")) ? "" : reportParams.get("IsLogin"));
            RequestUtil.putParam(json, "AccessToken", TextUtils.isEmpty(reportParams.get("AccessToken")) ? "" : reportParams.get("AccessToken"));
            RequestUtil.putParam(json, "Cookie", TextUtils.isEmpty(reportParams.get("Cookie")) ? "" : reportParams.get("Cookie"));

            //referrer param
            RequestUtil.putParam(json, "referrer", TextUtils.isEmpty(referrer) ? "" : referrer);

            PlaybackStateStore.INSTANCE.sendQualityTrackingLog(json);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Overwrites the caller's reportParam.playerType with UserReport, so the object keeps that
     * value after the call, then reuses sendQualityLog. sendQualityLog catches its own failures,
     * so these catches only see a null reportParam failing on the assignment.
     */
    public static void sendUserReport(PlayerReportInfo reportParam, String batteryStatus) {
        try {
            reportParam.playerType = EventType.UserReport.name();
            sendQualityLog(reportParam, batteryStatus);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Sends an SNS error report under MainCategory Login with no SubCategory, reusing the common
     * fields and the five SNS keys filled by addSnsParams.
     */
    public static void sendSnsLog(ExtraReportInfo reportParam, String batteryStatus) {
        try {
            addCategoryParams(EventType.Login.name(), null);
            addDeviceParams();
            addUserParams();
            addSnsParams(reportParam);

            JSONObject json = new JSONObject();

            //category params
            RequestUtil.putParam(json, "MainCategory", reportParams.get("MainCategory"));
            RequestUtil.putParam(json, "UserId", TextUtils.isEmpty(reportParams.get("UserId")) ? "" : reportParams.get("UserId"));
            RequestUtil.putParam(json, "UserTrace", TextUtils.isEmpty(reportParams.get("UserTrace")) ? "" : reportParams.get("UserTrace"));
            RequestUtil.putParam(json, "NetworkType", TextUtils.isEmpty(reportParams.get("NetworkType")) ? "" : reportParams.get("NetworkType"));
            RequestUtil.putParam(json, "Locale", TextUtils.isEmpty(reportParams.get("locale")) ? "" : reportParams.get("locale"));
            RequestUtil.putParam(json, "CountryCode", TextUtils.isEmpty(reportParams.get("CountryCode")) ? "" : reportParams.get("CountryCode"));

            //device params
            RequestUtil.putParam(json, "AppVersion", TextUtils.isEmpty(reportParams.get("AppVersion")) ? "" : reportParams.get("AppVersion"));
            RequestUtil.putParam(json, "PlatForm", TextUtils.isEmpty(reportParams.get("PlatForm")) ? "" : reportParams.get("PlatForm"));
            RequestUtil.putParam(json, "BatteryStatus", TextUtils.isEmpty(batteryStatus) ? "" : batteryStatus);
            RequestUtil.putParam(json, "DeviceModel", TextUtils.isEmpty(reportParams.get("DeviceModel")) ? "" : reportParams.get("DeviceModel"));
            RequestUtil.putParam(json, "Rooted", TextUtils.isEmpty(reportParams.get("Rooted")) ? "" : reportParams.get("Rooted"));
            RequestUtil.putParam(json, "UsedMemory", TextUtils.isEmpty(reportParams.get("UsedMemory")) ? "" : reportParams.get("UsedMemory"));
            RequestUtil.putParam(json, "AvailableMemory", TextUtils.isEmpty(reportParams.get("AvailableMemory")) ? "" : reportParams.get("AvailableMemory"));
            RequestUtil.putParam(json, "EtcPhoneInfo", TextUtils.isEmpty(reportParams.get("EtcPhoneInfo")) ? "" : reportParams.get("EtcPhoneInfo"));

            //user params
            RequestUtil.putParam(json, "UserMid", TextUtils.isEmpty(reportParams.get("Mid")) ? "" : reportParams.get("Mid"));
            RequestUtil.putParam(json, "UserVid", TextUtils.isEmpty(reportParams.get("Vid")) ? "" : reportParams.get("Vid"));
            RequestUtil.putParam(json, "UserLogined", TextUtils.isEmpty(reportParams.get("IsLogin")) ? "" : reportParams.get("IsLogin"));
            RequestUtil.putParam(json, "AccessToken", TextUtils.isEmpty(reportParams.get("AccessToken")) ? "" : reportParams.get("AccessToken"));
            RequestUtil.putParam(json, "Cookie", TextUtils.isEmpty(reportParams.get("Cookie")) ? "" : reportParams.get("Cookie"));

            //sns params
            RequestUtil.putParam(json, "SnsMethodName", TextUtils.isEmpty(reportParams.get("SnsMethodName")) ? "" : reportParams.get("SnsMethodName"));
            RequestUtil.putParam(json, "SnsErrorMessage", TextUtils.isEmpty(reportParams.get("SnsErrorMessage")) ? "" : reportParams.get("SnsErrorMessage"));
            RequestUtil.putParam(json, "SnsErrorCode", TextUtils.isEmpty(reportParams.get("SnsErrorCode")) ? "" : reportParams.get("SnsErrorCode"));
            RequestUtil.putParam(json, "SnsRequestApiUrl", TextUtils.isEmpty(reportParams.get("SnsRequestApiUrl")) ? "" : reportParams.get("SnsRequestApiUrl"));
            // The map key SnsIsScheme is sent under the JSON name SnsIsSchemed.
            RequestUtil.putParam(json, "SnsIsSchemed", TextUtils.isEmpty(reportParams.get("SnsIsScheme")) ? "" : reportParams.get("SnsIsScheme"));
            RequestUtil.putParam(json, "SnsVolleyErrorMessage", TextUtils.isEmpty(reportParams.get("SnsVolleyErrorMessage")) ? "" : reportParams.get("SnsVolleyErrorMessage"));

            PlaybackStateStore.INSTANCE.sendQualityTrackingLog(json);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Asks LiveStreamerMgr for an estimate in kbps and turns every failure into -1.
     * UnsatisfiedLinkError, which the JVM throws when a native method cannot be linked, is an
     * Error and so needs its own catch, since catch Exception would not take it.
     */
    private static int estimateBandwidth() {
        int bandwidthKbps;
        try {
            bandwidthKbps = LiveStreamerMgr.INSTANCE.getEstimatedBandwidthKbps();
        } catch (UnsatisfiedLinkError e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            return -1;
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            return -1;
        }
        // A reading of 0 is also treated as no estimate, so 2500 is returned as 2500 but 0 becomes
        // -1, the same value as a failure.
        if (bandwidthKbps != 0)
            return bandwidthKbps;
        else
            return -1;
    }
}
