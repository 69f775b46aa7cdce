/*
 * Filters a list of stream renditions down to the ones this device should be offered.
 * filterQualities runs each item through checks in order: fit to the screen or a fixed size cap,
 * hardware decoder size support, a per-device-model policy entry, and a supported quality name.
 * When the hardware check rejects an item, it logs a diagnostic that includes the device's codec
 * list from CodecCapabilityUtil.
 */
package com.linecorp.linetv.support;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DeviceInfo;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.badge.PlayInfo;
import com.linecorp.linetv.badge.ProfileInfo;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.config.ApiLevelFilter;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.policy.LVPlayerPolicy;
import com.linecorp.linetv.lvplayer.util.VideoResolutionUtil;

import org.json.JSONObject;

public class QualityFilter {

    /**
     * Builds a new list that keeps the original order; null input is returned unchanged. Because
     * && short-circuits, each later check, including the logging hardware check, runs only for
     * items that passed the earlier ones, and ignoreModel skips the policy check. Items that reach
     * the name check must have a non-null encodingOption.
     */
    public static JsonModelList<PlayInfo> filterQualities(JsonModelList<PlayInfo> profileInfos, int clipNo, boolean ignoreModel) {
        if (profileInfos != null) {
            JsonModelList<PlayInfo> profileInfoModel = new JsonModelList<>();
            for (PlayInfo item : profileInfos) {
                if (item != null
                        && isWithinScreenSize(item.width, item.height)
                        && isHardwareDecodable(item.width, item.height, clipNo, item.encodingOption)
                        && (ignoreModel || isAllowedByPolicy(item.encodingOption.profile, item.width, item.height))
                        && isSupportedName(item.encodingOption.name)) {
                    profileInfoModel.add(item);
                }
            }
            profileInfos = profileInfoModel;
        }
        return profileInfos;
    }

    /**
     * Passes if the video is within the fixed mandatory maximum, or if it fits the screen in
     * either orientation, comparing short side with short side and long with long. Example: on a
     * 1080x2340 screen, 1920x1080 passes because 1080<=1080 and 1920<=2340.
     */
    private static boolean isWithinScreenSize(int width, int height) {
        int devWidth = ScreenUtils.getWidth();
        int devHeight = ScreenUtils.getHeight();
        int screenShortSide = Math.min(devWidth, devHeight);
        int screenLongSide = Math.max(devWidth, devHeight);

        int maxWidth = com.linecorp.linetv.sdk.core.config.LVPlayerPolicy.PLAYER_VIDEO_MANDATORY_QUALITY_MAX_WIDTH;
        int maxHeight = com.linecorp.linetv.sdk.core.config.LVPlayerPolicy.PLAYER_VIDEO_MANDATORY_QUALITY_MAX_HEIGHT;

        boolean resolutionMatched = width <= maxWidth && height <= maxHeight;
        boolean dimensionsMatched = Math.min(width, height) <= screenShortSide &&
                Math.max(width, height) <= screenLongSide;

        return resolutionMatched || dimensionsMatched;
    }

    private static boolean isHardwareDecodable(int width, int height, int clipNo, ProfileInfo profile) {
        boolean supported = true;
        String encodingProfile;
        // With a software decoder every size passes and nothing is logged.
        if (DeviceInfo.getDecoderType() == PlayerConstants.CodecType.SW) {
            return supported;
        }

        // Only sizes larger than 720 on both sides are checked, so 1280x720 is never tested while
        // 1920x1080 is.
        if (width > 720 && height > 720) {
            supported = LVPlayerPolicy.isSizeDecodable(width, height);

            if (!supported) {
                JSONObject logObj = new JSONObject();
                try {
                    encodingProfile = "null";
                    if (profile != null) {
                        encodingProfile = profile.toString();
                    }

                    JSONObject clip = new JSONObject();
                    clip.put("clipNo", clipNo);
                    clip.put("width", width);
                    clip.put("height", height);
                    // The profile's toString() is parsed as a JSON object; if that throws, the
                    // catch logs it and logObj keeps only what was put before.
                    clip.put("encodingOption", new JSONObject(encodingProfile));
                    logObj.put("clipInfo", clip);

                    CodecCapabilityUtil codecUtil = new CodecCapabilityUtil();
                    JSONObject jsonData = new JSONObject();
                    codecUtil.putCodecs(jsonData);
                    logObj.put("codecList", jsonData);
                } catch (Exception e) {
                    LineLog.releaseError("EndApiRequestor", "filterQualityByDeviceHardwareDecoderSizeSupport() make json message fail", e);
                }

                // The rejection is logged even when building the message failed part-way.
                LineLog.logCategory(LineLog.LogCategory.ETC, "FHD_HW_CODEC_FILTER - " + logObj.toString(), new Throwable("FHD_HW_CODEC_FILTER"));
            }
        }

        return supported;
    }

    /**
     * With no matching model entry the item is allowed. An entry can require the BASE profile,
     * compared case-insensitively, and can reject videos larger than the screen using the same
     * side comparison as isWithinScreenSize, but without its fixed-size exemption.
     */
    private static boolean isAllowedByPolicy(String name, int width, int height) {
        boolean allowed = true;

        final ApiLevelFilter matchingModelEntry = ApiEndpoints.INSTANCE.getMatchingModelEntry();
        if (matchingModelEntry != null) {
            boolean filterBaseline = matchingModelEntry.filterBaseline;
            boolean filterResolution = matchingModelEntry.filterResolution;

            int devWidth = ScreenUtils.getWidth();
            int devHeight = ScreenUtils.getHeight();
            int screenShortSide = Math.min(devWidth, devHeight);
            int screenLongSide = Math.max(devWidth, devHeight);

            if (filterBaseline && !"BASE".equalsIgnoreCase(name)) {
                allowed = false;
            }

            if (filterResolution && (Math.min(width, height) > screenShortSide ||
                    Math.max(width, height) > screenLongSide)) {
                allowed = false;
            }
        }

        return allowed;
    }

    private static boolean isSupportedName(String qualityName) {
        return qualityName != null && VideoResolutionUtil.isSupportedQualityName(qualityName);
    }
}
