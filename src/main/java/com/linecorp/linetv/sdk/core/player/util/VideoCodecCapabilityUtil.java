/*
 * Lists the device's H.264 and H.265 decoders, leaving out those named with the OMX.google prefix.
 * For each one it records its profile/level pairs and the largest frame size in pixels those
 * levels allow, then writes the list out as text. getVideoCodecCapa queries MediaCodecList on
 * every call and sorts decoders by MIME type. setVideoH264 and setVideoH265 then build the
 * VideoCodecCapability entries. The getVideoCodecCapaList overloads turn profile and level
 * constants into names through the switch helpers, and nothing is cached between calls.
 */
package com.linecorp.linetv.sdk.core.player.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCodecCapabilityUtil {

    private static final String TAG = "VideoCodecCapabilityUtil";
    private static final String PROFILE_KEY = "profile";
    private static final String LEVEL_KEY = "level";
    private static final String PROFILE_LEVEL_KEY = "profileLevels";

    public static final String VIDEO_H264 = "H_264";
    public static final String VIDEO_H264_MIME = "video/avc";
    public static final String VIDEO_H265 = "H_265";
    public static final String VIDEO_H265_MIME = "video/hevc";

    /**
     * Builds one entry per listed AVC decoder, in list order. maxDecodableFrameSize starts at 0
     * and only grows through Math.max, e.g. levels AVCLevel31 and AVCLevel4 give max(921600,
     * 2097152) = 2097152.
     */
    private void setVideoH264(ArrayList<MediaCodecInfo> mediaCodecInfos, ArrayList<VideoCodecCapability> codecCapabilityList) {
        for (int i = 0; i < mediaCodecInfos.size(); i++) {
            MediaCodecInfo info = mediaCodecInfos.get(i);
            // Null entries are skipped rather than failing the whole scan.
            if (info == null) {
                continue;
            }

            String name = info.getName();
            // Decoders whose names start with OMX.google are left out of the result entirely.
            if (!name.startsWith("OMX.google")) {
                // Every info here was listed for video/avc by getVideoCodecCapa, so it reports
                // capabilities for that type.
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(VIDEO_H264_MIME);
                VideoCodecCapability videoCodecCapability = new VideoCodecCapability(VIDEO_H264, name);
                for (int k = 0; k < capabilities.profileLevels.length; k++) {
                    int profile = capabilities.profileLevels[k].profile;
                    int level = capabilities.profileLevels[k].level;
                    videoCodecCapability.maxDecodableFrameSize = Math.max(videoCodecCapability.maxDecodableFrameSize, avcLevelToMaxFrameSize(level));
                    videoCodecCapability.addProfileLevel(new ProfileLevel(profile, level));
                }
                codecCapabilityList.add(videoCodecCapability);
            }
        }
    }

    /**
     * Same steps as setVideoH264 but for video/hevc, sized with hevcLevelToMaxFrameSize; e.g. a
     * decoder reporting only HEVCMainTierLevel41 gets 2228224.
     */
    private void setVideoH265(ArrayList<MediaCodecInfo> mediaCodecInfos, ArrayList<VideoCodecCapability> codecCapabilityList) {
        for (int i = 0; i < mediaCodecInfos.size(); i++) {
            MediaCodecInfo info = mediaCodecInfos.get(i);
            if (info == null) {
                continue;
            }
            String name = info.getName();
            if (!name.startsWith("OMX.google")) {
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(VIDEO_H265_MIME);
                VideoCodecCapability videoCodecCapability = new VideoCodecCapability(VIDEO_H265, name);
                for (int k = 0; k < capabilities.profileLevels.length; k++) {
                    int profile = capabilities.profileLevels[k].profile;
                    int level = capabilities.profileLevels[k].level;
                    videoCodecCapability.maxDecodableFrameSize = Math.max(videoCodecCapability.maxDecodableFrameSize, hevcLevelToMaxFrameSize(level));
                    videoCodecCapability.addProfileLevel(new ProfileLevel(profile, level));
                }
                codecCapabilityList.add(videoCodecCapability);
            }
        }
    }

    /**
     * Maximum luma picture size in pixels for an HEVC level, either tier. Unknown levels give -1.
     */
    public static int hevcLevelToMaxFrameSize(int level) {
        // Main and high tier of one level share a limit, and several levels share a row, e.g.
        // levels 5, 5.1 and 5.2 all give 8912896.
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1:
                return 36864;
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2:
                return 122880;
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21:
                return 245760;
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3:
                return 552960;
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31:
                return 983040;
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4:
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41:
                return 2228224;
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5:
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51:
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52:
                return 8912896;
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6:
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel61:
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62:
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel62:
                return 35651584;
            default:
                return -1;
        }
    }

    /**
     * Works in two passes: it first files each decoder under AVC or HEVC, then builds entries, so
     * the result lists all H.264 entries before any H.265 entry.
     */
    public ArrayList<VideoCodecCapability> getVideoCodecCapa() {

        ArrayList<VideoCodecCapability> videoCodecCapabilityList = new ArrayList<>();
        int codecCount = MediaCodecList.getCodecCount();
        ArrayList<MediaCodecInfo> avcCodecList = new ArrayList<>();
        ArrayList<MediaCodecInfo> hevcCodecList = new ArrayList<>();

        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo infos = MediaCodecList.getCodecInfoAt(i);
            // Encoders are skipped, so only decoders are reported.
            if (infos.isEncoder()) {
                continue;
            }
            // isSet ends the type scan at the first match, so a decoder that lists both MIME types
            // lands only in the list for whichever type comes first in its array.
            boolean isSet = false;
            String[] types = infos.getSupportedTypes();
            for (int k = 0; k < types.length && !isSet; k++) {
                if (types[k].equals(VIDEO_H264_MIME)) {
                    avcCodecList.add(infos);
                    isSet = true;
                } else if (types[k].equals(VIDEO_H265_MIME)) {
                    hevcCodecList.add(infos);
                    isSet = true;
                }
            }
        }

        setVideoH264(avcCodecList, videoCodecCapabilityList);
        setVideoH265(hevcCodecList, videoCodecCapabilityList);
        return videoCodecCapabilityList;
    }

    /**
     * Appends three members per entry: codec, max frame size and profile levels. Each fragment
     * starts with a comma and none opens or closes a brace, so the caller's builder must already
     * hold an open object with at least one member and must close it. Example: decoder
     * c2.example.avc.decoder adds
     * ,"c2_example_avc_decoder_H_264":"H_264","MaxDecodableFrameSize_c2_example_avc_decoder":2097152,"profileLevels_c2_example_avc_decoder":[...].
     */
    public StringBuilder getVideoCodecCapaList(StringBuilder stringBuilder) {
        try {
            ArrayList<VideoCodecCapability> videoCodecCapa = getVideoCodecCapa();
            JSONArray jsonArr = new JSONArray();

            for (int i = 0; i < videoCodecCapa.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                VideoCodecCapability capability = videoCodecCapa.get(i);

                stringBuilder.append(",\"" + capability.mOMXName.replace(".", "_") + "_" + capability.mCodec + "\":");// codec name / value
                stringBuilder.append("\"" + capability.mCodec + "\"");
                stringBuilder.append(",\"MaxDecodableFrameSize_" + capability.mOMXName.replace(".", "_") + "\":");    // max decode framesize / value
                stringBuilder.append(capability.maxDecodableFrameSize);

                JSONArray jsonArray = new JSONArray();
                JSONObject profileObject;
                for (int k = 0; k < capability.mProfileLevel.size(); k++) {
                    profileObject = new JSONObject();
                    ProfileLevel profileLevel = capability.mProfileLevel.get(k);
                    // Any codec label other than H_264 is named through the HEVC tables, and
                    // unknown constants come out as empty strings.
                    String profile = capability.mCodec.equals(VIDEO_H264) ? avcProfileName(profileLevel.mProfile) : hevcProfileName(profileLevel.mProfile);
                    String level = capability.mCodec.equals(VIDEO_H264) ? avcLevelName(profileLevel.mLevel) : hevcLevelName(profileLevel.mLevel);
                    profileObject.put(PROFILE_KEY, profile);
                    profileObject.put(LEVEL_KEY, level);
                    jsonArray.put(profileObject);
                }
                jsonObject.put(PROFILE_LEVEL_KEY, jsonArray);
                jsonArr.put(jsonObject);

                stringBuilder.append(",\"" + PROFILE_LEVEL_KEY + "_");
                stringBuilder.append(capability.mOMXName.replace(".", "_") + "\":");    // profileLevel / value
                // The profile list is written as the JSON array's own text, e.g.
                // [{"profile":"AVCProfileHigh","level":"AVCLevel4"}].
                stringBuilder.append(StringUtils.INSTANCE.isEmpty(jsonArray.toString()) ? "\"\"" : jsonArray.toString());
            }
        } catch (JSONException e) {
            LVAppLogManager.INSTANCE.debug(TAG, e+"", null);
        } catch (Exception e) {
            LVAppLogManager.INSTANCE.debug(TAG, e + "", null);
        }
        return stringBuilder;
    }


    /**
     * Returns the same object it was given; any exception during the scan is logged and swallowed.
     */
    public JSONObject getVideoCodecCapaList(JSONObject jsonObject) {
        try {
            ArrayList<VideoCodecCapability> videoCodecCapa = getVideoCodecCapa();

            for (int i = 0; i < videoCodecCapa.size(); i++) {
                VideoCodecCapability capability = videoCodecCapa.get(i);

                JSONArray jsonArray = new JSONArray();
                JSONObject profileObject;
                for (int k = 0; k < capability.mProfileLevel.size(); k++) {
                    profileObject = new JSONObject();
                    ProfileLevel profileLevel = capability.mProfileLevel.get(k);
                    String profile = capability.mCodec.equals(VIDEO_H264) ? avcProfileName(profileLevel.mProfile) : hevcProfileName(profileLevel.mProfile);
                    String level = capability.mCodec.equals(VIDEO_H264) ? avcLevelName(profileLevel.mLevel) : hevcLevelName(profileLevel.mLevel);
                    profileObject.put(PROFILE_KEY, profile);
                    profileObject.put(LEVEL_KEY, level);
                    jsonArray.put(profileObject);
                }
            }
        } catch (JSONException e) {
            LVAppLogManager.INSTANCE.debug(TAG, e+"", null);
        } catch (Exception e) {
            LVAppLogManager.INSTANCE.debug(TAG, e + "", null);
        }

        return jsonObject;
    }


    /**
     * One decoder's entry: codec label (H_264 or H_265), decoder name, largest frame size across
     * its levels, and its profile/level pairs. As an inner class, each instance is tied to the
     * util instance that built it.
     */
    public class VideoCodecCapability {
        String mCodec;
        String mOMXName;
        /**
         * Stays 0 when the decoder lists no profile levels or only levels the size tables do not
         * know, because their -1 never beats 0 in Math.max.
         */
        int maxDecodableFrameSize = 0;
        /**
         * Filled by addProfileLevel in the order the platform listed the pairs, and duplicates are
         * kept.
         */
        ArrayList<ProfileLevel> mProfileLevel = new ArrayList<>();

        VideoCodecCapability(String codec, String OMXName) {
            mCodec = codec;
            mOMXName = OMXName;
        }

        public void addProfileLevel(ProfileLevel profile) {
            mProfileLevel.add(profile);
        }
    }

    /**
     * Holds the raw MediaCodecInfo.CodecProfileLevel constants; they are turned into names only
     * when output is written.
     */
    public class ProfileLevel {
        int mProfile;
        int mLevel;

        public ProfileLevel(int profile, int level) {
            mProfile = profile;
            mLevel = level;
        }
    }

    /**
     * Maps AVC level constants to their constant names; levels not listed here, such as
     * AVCLevel52, give an empty string.
     */
    private String avcLevelName(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                return "AVCLevel1";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return "AVCLevel1b";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                return "AVCLevel11";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                return "AVCLevel12";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                return "AVCLevel13";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                return "AVCLevel2";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                return "AVCLevel21";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                return "AVCLevel22";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                return "AVCLevel3";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                return "AVCLevel31";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                return "AVCLevel32";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                return "AVCLevel4";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                return "AVCLevel41";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                return "AVCLevel42";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                return "AVCLevel5";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                return "AVCLevel51";
            default:
                return "";
        }
    }

    /**
     * Returns the level's frame-size limit as a macroblock count times 16×16 pixels, e.g.
     * AVCLevel31 gives 3600 × 256 = 921600. Levels 1 and 1b, 1.1 through 2, 2.2 and 3, and 4 and
     * 4.1 share limits. Unlisted levels give -1, which never wins in setVideoH264 because the
     * running maximum starts at 0.
     */
    private static int avcLevelToMaxFrameSize(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return 99 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                return 396 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                return 792 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                return 1620 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                return 3600 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                return 5120 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                return 8192 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                return 8704 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                return 22080 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                return 36864 * 16 * 16;
            default:
                return -1;
        }
    }

    /**
     * Covers seven AVC profiles; any other profile constant, such as
     * AVCProfileConstrainedBaseline, yields an empty string.
     */
    private String avcProfileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                return "AVCProfileBaseline";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                return "AVCProfileMain";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                return "AVCProfileExtended";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                return "AVCProfileHigh";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                return "AVCProfileHigh10";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                return "AVCProfileHigh422";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                return "AVCProfileHigh444";
            default:
                return "";
        }
    }

    /**
     * Each tier and level pair gets its own name, unlike the frame-size table, where the two tiers
     * share a value; unlisted values give an empty string.
     */
    private String hevcLevelName(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1:
                return "HEVCMainTierLevel1";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1:
                return "HEVCHighTierLevel1";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2:
                return "HEVCMainTierLevel2";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2:
                return "HEVCHighTierLevel2";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21:
                return "HEVCMainTierLevel21";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21:
                return "HEVCHighTierLevel21";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3:
                return "HEVCMainTierLevel3";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3:
                return "HEVCHighTierLevel3";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31:
                return "HEVCMainTierLevel31";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31:
                return "HEVCHighTierLevel31";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4:
                return "HEVCMainTierLevel4";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4:
                return "HEVCHighTierLevel4";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41:
                return "HEVCMainTierLevel41";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41:
                return "HEVCHighTierLevel41";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5:
                return "HEVCMainTierLevel5";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5:
                return "HEVCHighTierLevel5";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51:
                return "HEVCMainTierLevel51";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51:
                return "HEVCHighTierLevel51";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52:
                return "HEVCMainTierLevel52";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52:
                return "HEVCHighTierLevel52";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6:
                return "HEVCMainTierLevel6";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6:
                return "HEVCHighTierLevel6";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61:
                return "HEVCMainTierLevel61";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel61:
                return "HEVCHighTierLevel61";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62:
                return "HEVCMainTierLevel62";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel62:
                return "HEVCHighTierLevel62";
            default:
                return "";
        }
    }

    /**
     * Only Main and Main10 are named, so any other HEVC profile constant shows up as an empty
     * string in the output.
     */
    private String hevcProfileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:
                return "HEVCProfileMain";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:
                return "HEVCProfileMain10";
            default:
                return "";
        }
    }
}
