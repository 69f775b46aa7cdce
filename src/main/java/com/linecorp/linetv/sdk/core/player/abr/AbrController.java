/*
 * Keeps the bitrate-adaptation state that a track selection reads: per-track buffer guide lines,
 * per-track utilities with a derived gamma point, the HLS target segment duration and a
 * discontinuity flag. As a Player.EventListener it takes the target duration from an HLS manifest
 * and sets the flag on a position jump, which callers poll and reset with clearDiscontinuity.
 * computeBufferGuideLines must run before getBufferGuideLine, and calOffsetUtility before
 * getUtilityByIndex, because both arrays start null.
 */
package com.linecorp.linetv.sdk.core.player.abr;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.linecorp.linetv.sdk.mapping.TimerConfig;
import com.linecorp.linetv.sdk.trackselection.BufferRulesTrackSelection;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

public final class AbrController implements Player.EventListener {
    /**
     * The single Defaults instance; Defaults has a private constructor, so no other instance is
     * created here.
     */
    public static final Defaults Companion = new Defaults();
    private static int DEFAULT_MIN_RESERVOIR_MS = 10000;
    private static int DEFAULT_MAX_RESERVOIR_MS = 30000;
    private static int switchTimeMs = 10000;
    private static String ABR_TAG = "LVABRController";
    /**
     * Static and not final, so every AbrController shares one min and one max reserve, starting at
     * 10000 and 30000.
     */
    private static int minReserveTime = DEFAULT_MIN_RESERVOIR_MS;
    private static int maxReserveTime = DEFAULT_MAX_RESERVOIR_MS;
    private static int DEFAULT_MIN_BUFFER_TIME = 10;
    private static int MINIMUM_BUFFER_PER_BITRATE_LEVEL_S = 2;
    private static int MINIMUM_BUFFER_S = 12;
    private int arbAlgorithm = TimerConfig.Companion.getDefaultAbrAlgorithm();
    private boolean discontinuity;
    private double gamaPoint;
    private long[] bufferGuideLine;
    private double[] utilities;
    private long targetDurationUS = 4000L;

    public final int getArbAlgorithm() {
        return this.arbAlgorithm;
    }

    public final void setArbAlgorithm(int arbAlgorithm) {
        this.arbAlgorithm = arbAlgorithm;
    }

    public final double getGamaPoint() {
        return this.gamaPoint;
    }

    public final boolean getDiscontinuity() {
        return this.discontinuity;
    }

    public final void clearDiscontinuity() {
        this.discontinuity = false;
    }

    public final long getTargetDurationUS() {
        return this.targetDurationUS;
    }

    public final int getSwitchTimeMS() {
        return switchTimeMs;
    }

    public final int getMinReserveTimeUS() {
        return minReserveTime;
    }

    public final int getMaxReserveTimeUS() {
        return maxReserveTime;
    }

    // Spreads each track's reserve time linearly between the min and max reserve by bitrate.
    public final void computeBufferGuideLines(int length, BufferRulesTrackSelection trackSelection) {
        // The array is reused when long enough, so slots at or past length keep values from an
        // earlier call; length must be at least 1, since format length - 1 is read.
        if (this.bufferGuideLine == null || this.bufferGuideLine.length < length) {
            this.bufferGuideLine = new long[length];
        }

        // Index 0 is taken as the highest bitrate and length - 1 as the lowest; bitrates 3000000,
        // 1000000 and 500000 with reserves 10000 to 30000 give 30000, 14000 and 10000.
        long minBitrate = trackSelection.getFormat(length - 1).bitrate;
        long maxMinBitrate = trackSelection.getFormat(0).bitrate - minBitrate;
        int maxMinReserve = maxReserveTime - minReserveTime;

        for (int index = 0; index < length; ++index) {
            // Equal bitrates make the range zero, so every slot gets the minimum reserve instead
            // of a division by zero; the product is computed in long.
            bufferGuideLine[index] = maxMinBitrate == 0 ? minReserveTime : minReserveTime + maxMinReserve * (trackSelection.getFormat(index).bitrate - minBitrate) / maxMinBitrate;
            LVAppLogManager.INSTANCE.verbose(ABR_TAG, "bufferGuideLine getFormat(i).bitrate : " + trackSelection.getFormat(index).bitrate);
        }

    }

    public final long getBufferGuideLine(int index) {
        return this.bufferGuideLine[index];
    }

    public final void calOffsetUtility(int index, int length, Format format) {
        // Utility is ln(bitrate) - ln(ln(bitrate)); a bitrate of 1000000 gives about 13.82 - 2.63
        // = 11.19, while a bitrate of 1 or less gives an infinite or NaN result.
        double utilityOffset = -Math.log(Math.log((double)format.bitrate));
        // Allocated only on the first call; if a later call passes a larger length, the array is
        // too short, so this write and the gamaPoint update are both skipped.
        if (this.utilities == null) {
            this.utilities = new double[length];
        }

        double[] values = this.utilities;
        if (values != null) {
            if (values.length >= length) {
                values[index] = Math.log((double)format.bitrate) + utilityOffset;
                LVAppLogManager.INSTANCE.verbose(ABR_TAG, "bolaData : " + values[index] + " utilityOffset :" + utilityOffset);
            }
        }

        // Recomputed on every call from the last slot, so gamaPoint is final only after the
        // utility at length - 1 has been written.
        this.calGamaPoint(length);
    }

    private final void calGamaPoint(int length) {
        // Target is max(12, 10 + 2 * length); with 3 tracks it is 16, so gamaPoint = last utility
        // - 1 / (16 / 2 - 1) = last utility - 1/7.
        double bufferTarget = Math.max((double)MINIMUM_BUFFER_S, (double)(DEFAULT_MIN_BUFFER_TIME + MINIMUM_BUFFER_PER_BITRATE_LEVEL_S * length));
        LVAppLogManager.INSTANCE.verbose(ABR_TAG, "utilities?.size : " + (this.utilities != null ? this.utilities.length : null) + "  length : " + length);
        if (this.utilities != null) {
            if (this.utilities.length >= length) {
                double lastUtility = this.utilities[length - 1];
                double utilityOffset = lastUtility - 1.0D / (bufferTarget / (double)2 - 1.0D);
                this.gamaPoint = utilityOffset;
            }
        }

    }

    public final double getUtilityByIndex(int index) {
        return this.utilities[index];
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        if (manifest instanceof HlsManifest) {
            LVAppLogManager.INSTANCE.verbose(ABR_TAG, "hls manifest");
            this.targetDurationUS = ((HlsManifest)manifest).mediaPlaylist.targetDurationUs;
        } else {
            LVAppLogManager.INSTANCE.verbose(ABR_TAG, "not hls manifest");
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        this.discontinuity = true;
    }

    public final double getBolaVP(double bolaBp) {
        // A bolaBp of 4 gives 0.5; a bolaBp of 0 gives positive infinity rather than an exception,
        // because this is double division.
        double bolaVp = 2.0D / bolaBp;
        return bolaVp;
    }

    public AbrController() {
    }

    public static final class Defaults {

        public final int getDefaultMinReserveMs() {
            return DEFAULT_MIN_RESERVOIR_MS;
        }

        public final int getDefaultMaxReserveMs() {
            return DEFAULT_MAX_RESERVOIR_MS;
        }

        public final int getSwitchTimeMs() {
            return switchTimeMs;
        }

        private Defaults() {
        }

    }
}
