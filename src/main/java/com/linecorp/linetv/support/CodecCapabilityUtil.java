/*
 * Reads the device's video decoders through MediaCodecList and reports their H.264 and H.265
 * capabilities as request data. queryCodecs builds a list of CodecInfo records, each with a codec
 * name, a type tag, its profile/level pairs and the largest frame size those levels allow.
 * appendCodecs and putCodecs each call it afresh and flatten every record into three keys built
 * from the codec name: one writes raw text into a StringBuilder, the other fills a JSONObject.
 * Private switch tables turn platform constants into names and AVC levels into frame sizes.
 * Neither output method throws; failures are logged and the partly filled output is returned.
 */
package com.linecorp.linetv.support;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.network.client.api2.RequestUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodecCapabilityUtil {
    private final String deviceKey = "device";
    private final String osKey = "os";
    private final String osVersionKey = "osv";
    private final String countryKey = "cc";
    private final String codecsKey = "codecs";
    private final String codecKey = "codec";
    private final String omxNameKey = "OMXName";
    private final String maxFrameSizeKey = "maxDecodableFrameSize";
    /**
     * Key under which appendCodecs nests a codec's profile/level array; profileKey and levelKey
     * name the two fields of each entry in that array, in both output methods.
     */
    private final String profileLevelsKey = "profileLevels";
    private final String profileKey = "profile";
    private final String levelKey = "level";

    /**
     * One raw profile/level pair as the platform reports it; both ints are
     * MediaCodecInfo.CodecProfileLevel constants, turned into names only when output is built.
     */
    public class ProfileLevel {
        public int profile;
        public int level;

        public ProfileLevel(int _profile, int _level) {
            this.profile = _profile;
            this.level = _level;
        }
    }

    /**
     * Summary of one decoder. codecType is the tag "H_264" or "H_265" set in queryCodecs, and the
     * output methods use it to pick the AVC or HEVC name tables. maxFrameSize starts at 0 and only
     * grows as levels are added. profileLevels keeps the platform's order and is not deduplicated.
     */
    public class CodecInfo {
        public String codecType;
        public String codecName;
        public int maxFrameSize = 0;
        public ArrayList<ProfileLevel> profileLevels;

        CodecInfo(String codecType, String codecName) {
            this.profileLevels = new ArrayList<>();
            this.codecType = codecType;
            this.codecName = codecName;
        }

        public void addProfileLevel(ProfileLevel profileLevel) {
            this.profileLevels.add(profileLevel);
        }
    }

    /**
     * Works in two passes: it first sorts every decoder into an AVC or HEVC list, then builds a
     * CodecInfo for each one from its capabilities for that MIME type. All H_264 records come
     * before all H_265 records in the result. Exceptions from the platform calls propagate to the
     * caller.
     */
    public ArrayList<CodecInfo> queryCodecs() throws Exception {
        ArrayList<CodecInfo> rtVal = new ArrayList<>();

        // get device codec info
        int numCodecs = MediaCodecList.getCodecCount();
        // The same index is reused by both gathering loops below, each of which resets it to 0.
        int i = 0;

        ArrayList<MediaCodecInfo> h264Codecs = new ArrayList<>();
        ArrayList<MediaCodecInfo> h265Codecs = new ArrayList<>();
        while (i < numCodecs) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // Encoders are skipped, and i must be advanced on this path as well or the while loop
            // would never end.
            if (codecInfo.isEncoder()) {
                i++;
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            // A decoder goes into at most one list: the loop breaks at the first supported type
            // that is AVC or HEVC, so a decoder listing both is filed under whichever comes first
            // in getSupportedTypes().
            for (int j = 0; j < types.length; j++) {
                if (types[j].equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    h264Codecs.add(codecInfo);
                    break;
                } else if (types[j].equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                    h265Codecs.add(codecInfo);
                    break;
                }
            }
            i++;
        }

        // gather avc codec infos
        for (i = 0; i < h264Codecs.size(); i++) {
            MediaCodecInfo codecInfo = h264Codecs.get(i);
            if (codecInfo == null) continue;
            String codecName = codecInfo.getName();
            // Decoders whose name starts with this prefix are left out of the report entirely.
            if (codecName.startsWith("OMX.google")) continue;

            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            CodecInfo codec = new CodecInfo("H_264", codecName);

            // The frame size kept is the largest over all reported levels. Example: AVCLevel31 and
            // AVCLevel4 give 3600*256 = 921600 and 8192*256 = 2097152, so maxFrameSize ends at
            // 2097152. Levels missing from the table return -1 and never raise it above 0, and a
            // codec reporting no levels keeps 0.
            for (int j = 0; j < capabilities.profileLevels.length; j++) {
                int profile = capabilities.profileLevels[j].profile;
                int level = capabilities.profileLevels[j].level;

                codec.maxFrameSize = Math.max(codec.maxFrameSize, levelToMaxFrameSize(level));
                codec.addProfileLevel(new ProfileLevel(profile, level));
            }

            rtVal.add(codec);
        }

        // gather hevc codec infos
        for (i = 0; i < h265Codecs.size(); i++) {
            MediaCodecInfo codecInfo = h265Codecs.get(i);
            if (codecInfo == null) continue;
            String codecName = codecInfo.getName();
            if (codecName.startsWith("OMX.google")) continue;

            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            CodecInfo codec = new CodecInfo("H_265", codecName);

            for (int j = 0; j < capabilities.profileLevels.length; j++) {
                int profile = capabilities.profileLevels[j].profile;
                int level = capabilities.profileLevels[j].level;

                // HEVC sizes come from a helper in the player utilities rather than the local AVC
                // table; the same running maximum applies.
                codec.maxFrameSize = Math.max(codec.maxFrameSize, com.linecorp.linetv.sdk.core.player.util.VideoCodecCapabilityUtil.hevcLevelToMaxFrameSize(level));
                codec.addProfileLevel(new ProfileLevel(profile, level));
            }

            rtVal.add(codec);
        }

        return rtVal;
    }

    /**
     * Appends three members per codec, each starting with a comma, so the builder must already
     * hold an open JSON object with at least one member and the caller must close it. Example: a
     * decoder named a.b.c of type H_264 adds
     * ,"a_b_c_H_264":"H_264","MaxDecodableFrameSize_a_b_c":<size>,"profileLevels_a_b_c":[...]. The
     * same builder is returned. After an exception, the text already appended stays, which can
     * stop part-way through one codec.
     */
    public StringBuilder appendCodecs(StringBuilder builder) {
        try {
            ArrayList<CodecInfo> codecs = queryCodecs();
            JSONArray allCodecs = new JSONArray();

            for (int i = 0; i < codecs.size(); i++) {
                JSONObject oneCodec = new JSONObject();
                CodecInfo codec = codecs.get(i);

                // Dots in the codec name become underscores in every key. Only the first key
                // carries the type tag; the other two carry the name alone.
                builder.append(",\"" + codec.codecName.replace(".", "_") + "_" + codec.codecType + "\":");
                builder.append("\"" + codec.codecType + "\"");
                builder.append(",\"MaxDecodableFrameSize_" + codec.codecName.replace(".", "_") + "\":");
                builder.append(codec.maxFrameSize);

                JSONArray array = new JSONArray();
                for (int j = 0; j < codec.profileLevels.size(); j++) {
                    JSONObject profileLevel = new JSONObject();
                    ProfileLevel profleLevelData = codec.profileLevels.get(j);
                    // Any type other than H_264 is named with the HEVC tables; a profile or level
                    // that a table does not list is written as an empty string.
                    profileLevel.put(profileKey, codec.codecType.equals("H_264") ? avcProfileName(profleLevelData.profile) : hevcProfileName(profleLevelData.profile));
                    profileLevel.put(levelKey, codec.codecType.equals("H_264") ? avcLevelName(profleLevelData.level) : hevcLevelName(profleLevelData.level));

                    array.put(profileLevel);
                }
                oneCodec.put(profileLevelsKey, array);
                allCodecs.put(oneCodec);

                builder.append(",\"profileLevels_");
                builder.append(codec.codecName.replace(".", "_") + "\":");
                // The array's JSON text goes in unquoted, so the member value is a real JSON
                // array.
                builder.append(TextUtils.isEmpty(array.toString()) ? "\"\"" : array.toString());
            }
        } catch (JSONException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            LineLog.error("VideoCodecCapabilityUtil", e.getMessage(), e);
        }
        return builder;
    }

    /**
     * Writes the same three keys per codec as appendCodecs, but through RequestUtil.putParam into
     * the given object, with the profile/level list as a JSONArray value instead of text. The same
     * object is returned, holding whatever was put before any exception.
     */
    public JSONObject putCodecs(JSONObject param) {
        try {
            ArrayList<CodecInfo> codecs = queryCodecs();

            for (int i = 0; i < codecs.size(); i++) {
                new JSONObject();
                CodecInfo codec = codecs.get(i);

                RequestUtil.putParam(param, codec.codecName.replace(".", "_") + "_" + codec.codecType, codec.codecType);
                RequestUtil.putParam(param, "MaxDecodableFrameSize_" + codec.codecName.replace(".", "_"), codec.maxFrameSize);

                JSONArray array = new JSONArray();
                for (int j = 0; j < codec.profileLevels.size(); j++) {
                    JSONObject profileLevel = new JSONObject();
                    ProfileLevel profleLevelData = codec.profileLevels.get(j);
                    profileLevel.put(profileKey, codec.codecType.equals("H_264") ? avcProfileName(profleLevelData.profile) : hevcProfileName(profleLevelData.profile));
                    profileLevel.put(levelKey, codec.codecType.equals("H_264") ? avcLevelName(profleLevelData.level) : hevcLevelName(profleLevelData.level));

                    array.put(profileLevel);
                }

                RequestUtil.putParam(param, "profileLevels_" + codec.codecName.replace(".", "_"), array);
            }
        } catch (JSONException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            LineLog.error("VideoCodecCapabilityUtil", e.getMessage(), e);
        }
        return param;
    }

    /**
     * Maps an AVC level constant to the largest frame it allows, in pixels: each case is a
     * macroblock count times 16*16, the pixel area of one macroblock. Example: AVCLevel31 gives
     * 3600*256 = 921600, the area of 1280x720, and AVCLevel1 or AVCLevel1b gives 99*256 = 25344.
     * An unlisted level returns -1.
     */
    private static int levelToMaxFrameSize(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                return 396 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                return 396 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                return 396 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                return 396 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                return 792 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                return 1620 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                return 1620 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                return 3600 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                return 5120 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                return 8192 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                return 8192 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                return 8704 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                return 22080 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                return 36864 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                return 99 * 16 * 16;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return 99 * 16 * 16;
        }
        return -1;
    }

    /**
     * Returns the constant's own field name for each listed AVC level, and an empty string for any
     * other value, which then shows up as an empty level in the output.
     */
    private String avcLevelName(int level) {
        switch (level) {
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
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                return "AVCLevel1";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return "AVCLevel1b";
        }
        return "";
    }

    /**
     * Covers both tiers from level 1 to 6.2; any other value yields an empty string.
     */
    private String hevcLevelName(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1:
                return "HEVCHighTierLevel1";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2:
                return "HEVCHighTierLevel2";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21:
                return "HEVCHighTierLevel21";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3:
                return "HEVCHighTierLevel3";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31:
                return "HEVCHighTierLevel31";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4:
                return "HEVCHighTierLevel4";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41:
                return "HEVCHighTierLevel41";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5:
                return "HEVCHighTierLevel5";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51:
                return "HEVCHighTierLevel51";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52:
                return "HEVCHighTierLevel52";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6:
                return "HEVCHighTierLevel6";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel61:
                return "HEVCHighTierLevel61";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel62:
                return "HEVCHighTierLevel62";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1:
                return "HEVCMainTierLevel1";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2:
                return "HEVCMainTierLevel2";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21:
                return "HEVCMainTierLevel21";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3:
                return "HEVCMainTierLevel3";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31:
                return "HEVCMainTierLevel31";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4:
                return "HEVCMainTierLevel4";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41:
                return "HEVCMainTierLevel41";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5:
                return "HEVCMainTierLevel5";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51:
                return "HEVCMainTierLevel51";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52:
                return "HEVCMainTierLevel52";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6:
                return "HEVCMainTierLevel6";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61:
                return "HEVCMainTierLevel61";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62:
                return "HEVCMainTierLevel62";
        }
        return "";
    }

    /**
     * Only seven AVC profiles are named; any other value gives an empty string.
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
        }
        return "";
    }

    /**
     * Only Main and Main10 are named; every other HEVC profile value is written as an empty
     * string.
     */
    private String hevcProfileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:
                return "HEVCProfileMain";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:
                return "HEVCProfileMain10";
        }
        return "";
    }
}
