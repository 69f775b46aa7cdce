/*
 * Chooses an H.264 profile and level from those advertised by the first AVC encoder found, for a
 * given bitrate and frame size in pixels. A static table gives each level's base bitrate and
 * frame-size limit, and getScale raises the bitrate limit per profile. selectProfile keeps every
 * advertised known profile whose scaled limits cover the request. An advertised exact
 * profile-and-level match wins outright; otherwise the candidates are sorted by one of two
 * comparators and the first suitable entry is returned. Logging happens only when
 * DebugConfig.enabled is set.
 */
package com.linecorp.recorder.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.util.Log;

import com.linecorp.errorlog.AvcProfileNames;
import com.linecorp.errorlog.DebugConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaCodecProfileUtil {
    private final static String TAG = "MediaCodecProfileUtil";

    /**
     * Rows must stay in ascending level order: findEntry returns the first row with a matching
     * level and falls back to the last row. Example: 1280x720 is 921,600 pixels, which fits
     * AVCLevel31 (3600 * 256) but not AVCLevel3 (414,720).
     */
    private static final List<CodecEntry> profiles = new ArrayList<CodecEntry>();

    static {
        // bitrate, max frame size(width * height), level
        profiles.add(new CodecEntry(64000, 99 * 256, CodecProfileLevel.AVCLevel1));
        profiles.add(new CodecEntry(128000, 99 * 256, CodecProfileLevel.AVCLevel1b));
        profiles.add(new CodecEntry(192000, 396 * 256, CodecProfileLevel.AVCLevel11));
        profiles.add(new CodecEntry(384000, 396 * 256, CodecProfileLevel.AVCLevel12));
        profiles.add(new CodecEntry(768000, 396 * 256, CodecProfileLevel.AVCLevel13));
        profiles.add(new CodecEntry(2000000, 396 * 256, CodecProfileLevel.AVCLevel2));
        profiles.add(new CodecEntry(4000000, 792 * 256, CodecProfileLevel.AVCLevel21));
        profiles.add(new CodecEntry(4000000, 1620 * 256, CodecProfileLevel.AVCLevel22));
        profiles.add(new CodecEntry(10000000, 1620 * 256, CodecProfileLevel.AVCLevel3));
        profiles.add(new CodecEntry(14000000, 3600 * 256, CodecProfileLevel.AVCLevel31));
        profiles.add(new CodecEntry(20000000, 5120 * 256, CodecProfileLevel.AVCLevel32));
        profiles.add(new CodecEntry(20000000, 8192 * 256, CodecProfileLevel.AVCLevel4));
        profiles.add(new CodecEntry(50000000, 8192 * 256, CodecProfileLevel.AVCLevel41));
        profiles.add(new CodecEntry(50000000, 8704 * 256, CodecProfileLevel.AVCLevel42));
        profiles.add(new CodecEntry(135000000, 22080 * 256, CodecProfileLevel.AVCLevel5));
        profiles.add(new CodecEntry(240000000, 36864 * 256, CodecProfileLevel.AVCLevel51));
    }

    /**
     * Returns null when no AVC encoder exists or when none of its known profile levels can carry
     * both bitrate and frameSize.
     */
    public static CodecProfileLevel selectProfile(int bitrate, int frameSize, int targetProfile,
                                                  int targetLevel) {
        if (DebugConfig.enabled) {
            Log.d(TAG, "getMinimumH264EncodingVideoProfile: " + targetProfile + "/" + targetLevel);
        }

        MediaCodecInfo avcCodecInfo = findCodec("video/avc", true);
        if (avcCodecInfo == null) {
            return null;
        }

        MediaCodecInfo.CodecCapabilities capabilities = avcCodecInfo.getCapabilitiesForType("video/avc");
        ArrayList<CodecProfileLevel> matchedProfiles = new ArrayList<CodecProfileLevel>(20);
        CodecProfileLevel found = null;
        // Profiles seen before an exact match may already be in matchedProfiles; the break makes
        // them irrelevant because found takes precedence.
        for (int orderIdx = 0; orderIdx < capabilities.profileLevels.length; orderIdx++) {
            CodecProfileLevel profile = capabilities.profileLevels[orderIdx];
            if (isUnknownProfile(profile)) {
                continue;
            }

            // If the expected profile and level are found, select that
            // profile.
            if (targetProfile > 0 && profile.profile == targetProfile && profile.level == targetLevel) {
                found = profile;

                if (DebugConfig.enabled) {
                    Log.d(TAG,
                            "profile and level are chosen : "
                                    + AvcProfileNames.profileName(found.profile) + ", level : "
                                    + AvcProfileNames.levelName(found.level));
                }
                break;
            }

            // Example: High at AVCLevel3 allows 10,000,000 * 1.25 = 12,500,000 bps and 414,720
            // pixels.
            int bpsLimit = getBitrateLimit(profile.profile, profile.level);
            int frameSizeLimit = getMaxFrameSize(profile.level);
            if (bitrate <= bpsLimit && frameSize <= frameSizeLimit) {
                matchedProfiles.add(profile);
            }
        }

        if (found != null) {
            // if found, don't need to search others
        } else if (matchedProfiles.size() == 0) {
            found = null;
            if (DebugConfig.enabled) {
                Log.d(TAG, "finding profile failed");
            }
        } else {
            if (targetProfile > 0) {
                // Profiles are sorted descending and levels ascending, so the first entry with
                // targetProfile is that profile's lowest fitting level.
                Collections.sort(matchedProfiles, new DescendingOrder());

                int selectedIdx = -1;
                for (int idx = 0; idx < matchedProfiles.size(); idx++) {
                    CodecProfileLevel profile = matchedProfiles.get(idx);

                    if (DebugConfig.enabled) {
                        Log.d(TAG, "finding : " + AvcProfileNames.profileName(profile.profile)
                                + ", level : " + AvcProfileNames.levelName(profile.level));
                    }

                    // If the expected profile is found, select the lowest level
                    // for that profile.
                    if (profile.profile == targetProfile) {
                        selectedIdx = idx;
                        if (DebugConfig.enabled) {
                            Log.d(TAG,
                                    "the exact profile (not level) is chosen : "
                                            + AvcProfileNames.profileName(profile.profile)
                                            + ", level : "
                                            + AvcProfileNames.levelName(profile.level));
                        }
                        break;
                    }
                }

                // If the exact profile is not found,
                // select the first profile in the sorted list (highest profile,
                // lowest level).
                if (selectedIdx == -1) {
                    // Index 0 holds the largest profile constant among the candidates, at its
                    // lowest fitting level.
                    selectedIdx = 0;

                    CodecProfileLevel profile = matchedProfiles.get(selectedIdx);
                    if (DebugConfig.enabled) {
                        Log.d(TAG,
                                "the close profile (neither level) is chosen : "
                                        + AvcProfileNames.profileName(profile.profile)
                                        + ", level : " + AvcProfileNames.levelName(profile.level));
                    }
                }

                found = matchedProfiles.get(selectedIdx);

            } else {
                // Both keys are sorted ascending, so index 0 is the smallest profile constant at
                // its lowest fitting level.
                Collections.sort(matchedProfiles, new AscendingOrder());

                found = matchedProfiles.get(0);

                if (DebugConfig.enabled) {
                    Log.d(TAG,
                            "least bps/frame size profile is chosen : "
                                    + AvcProfileNames.profileName(found.profile) + ", level : "
                                    + AvcProfileNames.levelName(found.level));
                }
            }
        }

        return found;
    }

    /**
     * Null, and any profile outside these seven AVC profiles, counts as unknown and is skipped by
     * selectProfile.
     */
    private static boolean isUnknownProfile(CodecProfileLevel p) {
        if (p == null) {
            return true;
        }

        if (p.profile == CodecProfileLevel.AVCProfileBaseline
                || p.profile == CodecProfileLevel.AVCProfileHigh
                || p.profile == CodecProfileLevel.AVCProfileHigh422
                || p.profile == CodecProfileLevel.AVCProfileHigh444
                || p.profile == CodecProfileLevel.AVCProfileExtended
                || p.profile == CodecProfileLevel.AVCProfileMain
                || p.profile == CodecProfileLevel.AVCProfileHigh10) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the first codec in MediaCodecList order whose encoder flag matches and which lists
     * contentType, compared ignoring case; returns null if there is none.
     */
    public static MediaCodecInfo findCodec(String contentType, boolean isEncoder) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder() != isEncoder) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(contentType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * This is the multiplier applied to a level's base bitrate; profiles not listed keep the base
     * rate.
     */
    private static float getScale(int profile) {
        switch (profile) {
            case CodecProfileLevel.AVCProfileBaseline:
                return 1.0f;
            case CodecProfileLevel.AVCProfileMain:
                return 1.0f;
            case CodecProfileLevel.AVCProfileExtended:
                return 1.0f;
            case CodecProfileLevel.AVCProfileHigh:
                return 1.25f;
            case CodecProfileLevel.AVCProfileHigh10:
                return 3.0f;
            case CodecProfileLevel.AVCProfileHigh422:
                return 4.0f;
            case CodecProfileLevel.AVCProfileHigh444:
                return 4.0f;
            default:
                return 1.0f;
        }
    }

    /**
     * Unknown levels use the last table row. The largest possible result, 240,000,000 * 4 =
     * 960,000,000, still fits in an int.
     */
    public static int getBitrateLimit(int profile, int level) {
        CodecEntry baseEntry = findEntry(level);
        return baseEntry.scaledBitrate(profile);
    }

    public static int getMaxFrameSize(int level) {
        return findEntry(level).getMaxFrameSize();
    }

    /**
     * Linear search by level code; an unlisted level falls back to AVCLevel51's limits.
     */
    private static CodecEntry findEntry(int level) {
        int last = profiles.size();
        for (int idx = 0; idx < last; idx++) {
            CodecEntry e = profiles.get(idx);
            if (e.levelCode == level) {
                return e;
            }
        }

        // just return the highest bps/frame size profile
        return profiles.get(last - 1);
    }

    private static class CodecEntry {
        private final int maxBitrate;
        private final int maxFrameSize;
        private final int levelCode;

        public CodecEntry(int maxBitrate, int maxFrameSize, int levelCode) {
            this.maxBitrate = maxBitrate;
            this.maxFrameSize = maxFrameSize;
            this.levelCode = levelCode;
        }

        public int scaledBitrate(int profile) {
            float max = getScale(profile);
            // The cast truncates any fraction left by the float multiply.
            return (int) (maxBitrate * max);
        }

        public int getMaxFrameSize() {
            return this.maxFrameSize;
        }
    }

    /**
     * Used by selectProfile when a target profile is given.
     */
    private static class DescendingOrder implements Comparator<CodecProfileLevel> {
        // Comparator sorting profiles in descending order, levels in ascending order.
        @Override
        public int compare(CodecProfileLevel o1, CodecProfileLevel o2) {
            return compareProfiles(o1, o2);
        }

        private int compareProfiles(CodecProfileLevel left, CodecProfileLevel right) {
            if (left.profile < right.profile) {
                return 1;
            } else if (left.profile > right.profile) {
                return -1;
            } else if (left.level < right.level) {
                return -1;
            } else if (left.level > right.level) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Used by selectProfile when no target profile is given.
     */
    private static class AscendingOrder implements Comparator<CodecProfileLevel> {
        // Comparator to support an ascending sort order.
        @Override
        public int compare(CodecProfileLevel o1, CodecProfileLevel o2) {
            return compareProfiles(o1, o2);
        }

        private int compareProfiles(CodecProfileLevel left, CodecProfileLevel right) {
            if (left.profile < right.profile) {
                return -1;
            } else if (left.profile > right.profile) {
                return 1;
            } else if (left.level < right.level) {
                return -1;
            } else if (left.level > right.level) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
