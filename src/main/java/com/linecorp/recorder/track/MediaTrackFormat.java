/*
 * Wraps an Android MediaFormat together with a MandatoryValues snapshot of its mime type and audio
 * or video parameters. The snapshot is read once at construction, and keys that are missing, or
 * that are zero or negative where they must be positive, are filled with fixed fallback numbers.
 * Getters and setters then work on the snapshot only; the wrapped MediaFormat changes only through
 * setByteBuffer. Output formats are rebuilt from the snapshot (toBaseFormat, toFormatWithProfile,
 * copy) or, for video, assembled from snapshot sizes plus keys and codec-specific buffers copied
 * out of the wrapped format (toMediaFormat). isValid checks the snapshot against per-kind range
 * rules.
 */
package com.linecorp.recorder.track;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.errorlog.AvcProfileNames;
import com.linecorp.errorlog.DebugConfig;
import com.linecorp.recorder.media.MediaCodecProfileUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Minimize {@link MediaFormat}, for always can read the mandatory values
 */
public class MediaTrackFormat {
    private static final String TAG = "MediaTrackFormat";

    //--------------------------------------------------------------------------------------
    // Builder methods
    //--------------------------------------------------------------------------------------
    public static MediaTrackFormat fromFormat(final MediaFormat format) {
        // readValues has already replaced absent or non-positive keys with its built-in fallbacks,
        // so the result is never missing a mandatory number.
        final MandatoryValues values = readValues(format);
        return new MediaTrackFormat(format, values);
    }

    /**
     * defaultFormat must be non-null whenever the mime type is audio or video, because its getters
     * are called in both branches.
     */
    public static MediaTrackFormat fromFormatWithDefaults(final MediaFormat format,
                                                          final MediaTrackFormat defaultFormat) {
        // The containsKey checks below look at the raw format, not the snapshot, so defaultFormat
        // only overrides the built-in fallbacks for keys that are absent. A key that is present
        // but non-positive keeps readValues' fallback: a bit rate of 0 becomes 2500000, not the
        // default track's bit rate. Example: a video format with no width gets 540 from
        // readValues, which is then replaced by a default width such as 720.
        final MandatoryValues values = readValues(format);
        final MediaTrackFormat trackFormat = new MediaTrackFormat(format, values);
        if (trackFormat.isVideo()) {
            if (!format.containsKey(MediaFormat.KEY_WIDTH)) {
                trackFormat.setWidth(defaultFormat.getWidth());
            }
            if (!format.containsKey(MediaFormat.KEY_HEIGHT)) {
                trackFormat.setHeight(defaultFormat.getHeight());
            }
            if (!format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                trackFormat.withBitRate(defaultFormat.getBitRateValue());
            }
            if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                trackFormat.setFrameRate(defaultFormat.getFrameRate());
            }
            if (!format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
                trackFormat.setKeyFrameInterval(defaultFormat.getKeyFrameInterval());
            }
            if (!format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                trackFormat.setColorFormat(defaultFormat.getColorFormat());
            }
            // Rotation is taken from defaultFormat unconditionally, even when the format carries
            // its own rotation key.
            trackFormat.setRotation(defaultFormat.getRotation());
        } else if (trackFormat.isAudio()) {
            if (!format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                // setBitRate and withBitRate write the same field, so audio and video defaults
                // land in one place.
                trackFormat.setBitRate(defaultFormat.getBitRate());
            }
            if (!format.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
                trackFormat.setAudioProfile(defaultFormat.getAudioProfile());
            }
            if (!format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                trackFormat.setChannelCount(defaultFormat.getChannelCount());
            }
            if (!format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                trackFormat.setSampleRate(defaultFormat.getSampleRate());
            }
        }

        return trackFormat;
    }

    /**
     * Only the snapshot is carried over; the new wrapped format is rebuilt from it, so csd
     * buffers, durations and other extra keys of the origin are dropped, and rotation is not
     * written into it because forInit is false.
     */
    public static MediaTrackFormat copy(final MediaTrackFormat origin) {
        final MandatoryValues values = origin.getValues().copy();
        final MediaFormat format = buildFormat(values, false);
        return new MediaTrackFormat(format, values);
    }

    /**
     * For most case, please use the static constructors {@code from}
     */
    private MediaTrackFormat(final MediaFormat format,
                             final MandatoryValues values) {
        // The two are not kept in sync later: setters change values only, and toString prints
        // both, which may differ.
        this.format = format;
        this.values = values;
    }


    //--------------------------------------------------------------------------------------
    // members
    //--------------------------------------------------------------------------------------
    private final MediaFormat format;
    private final MandatoryValues values;


    /**
     * For video, width and height come from the snapshot while the optional keys and
     * codec-specific data come from the wrapped format. For any other mime type the wrapped
     * instance itself is returned, so changes made by the caller also change this object's format.
     */
    public MediaFormat toMediaFormat() {
        if (isVideo()) {
            final MediaFormat base = new MediaFormat();
            base.setString(MediaFormat.KEY_MIME, values.mimeType);
            base.setInteger(MediaFormat.KEY_WIDTH, values.width);
            base.setInteger(MediaFormat.KEY_HEIGHT, values.height);

            if (format.containsKey("max-input-size")) {
                base.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }

            if (format.containsKey("max-width")) {
                base.setInteger(MediaFormat.KEY_MAX_WIDTH, format.getInteger(MediaFormat.KEY_MAX_WIDTH));
            }

            if (format.containsKey("max-height")) {
                base.setInteger(MediaFormat.KEY_MAX_HEIGHT, format.getInteger(MediaFormat.KEY_MAX_HEIGHT));
            }

            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                base.setLong(MediaFormat.KEY_DURATION, format.getLong(MediaFormat.KEY_DURATION));
            }

            // Walks csd-0, csd-1, … and stops at the first missing index, so a gap hides every
            // later buffer.
            for (int index = 0; format.containsKey("csd-" + index); index++) {
                final ByteBuffer oldBuffer = format.getByteBuffer("csd-" + index);

                final int oldPosition = oldBuffer.position();
                final int oldLimit = oldBuffer.limit();

                // Each buffer is duplicated with the same capacity and the same direct or heap
                // kind, so the returned format does not share memory with the wrapped one.
                final ByteBuffer newBuffer;
                if (oldBuffer.isDirect()) {
                    newBuffer = ByteBuffer.allocateDirect(oldBuffer.capacity());
                } else {
                    newBuffer = ByteBuffer.allocate(oldBuffer.capacity());
                }
                newBuffer.order(oldBuffer.order());
                // put copies only the bytes between the old buffer's position and limit and
                // advances its position; flip then sets the new limit to the count copied.
                // Example: position 0, limit 25 in a capacity-32 buffer gives a new buffer with
                // limit 25.
                newBuffer.put(oldBuffer);
                ((Buffer) newBuffer).flip();

                ((Buffer) oldBuffer).position(oldPosition);
                ((Buffer) oldBuffer).limit(oldLimit);

                // The old position and limit were restored first, so the wrapped format's buffers
                // can be read again on a later call.
                base.setByteBuffer("csd-" + index, newBuffer);
            }

            return base;
        } else {
            return format;
        }
    }

    /**
     * Uses encodeProfile and encodeProfileLevel from the snapshot, which are 0 unless set through
     * their setters, since readValues never fills them.
     */
    public MediaFormat toFormatWithProfile() {
        final MediaFormat format = buildFormat(values, false);
        final String mime = getMimeType();

        if (!isVideo()) {
            return format;
        }

        applyAvcProfile(format,
                this.getBitRateValue(),
                mime,
                this.getWidth(),
                this.getHeight(),
                values.encodeProfile,
                values.encodeProfileLevel);
        return format;
    }

    /**
     * Changes format only for the AVC mime type and only when MediaCodecProfileUtil returns a
     * profile; otherwise format is left as given.
     */
    @SuppressLint("InlinedApi")
    public static void applyAvcProfile(MediaFormat format,
                                       int bitRate,
                                       String mime,
                                       int width,
                                       int height,
                                       int encodeProfile,
                                       int encodeProfileLevel) {

        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
            // The second argument is the pixel count, e.g. 540 × 960 = 518400 for the fallback
            // size.
            final MediaCodecInfo.CodecProfileLevel profile = MediaCodecProfileUtil.selectProfile(
                    bitRate, width * height, encodeProfile, encodeProfileLevel
            );
            if (profile != null) {
                format.setInteger(
                        MediaFormat.KEY_PROFILE,
                        profile.profile
                );
                // The level is written only when positive, and a Throwable from setInteger is
                // caught so that a selected profile is still kept when the level cannot be set.
                try {
                    if (profile.level > 0) {
                        format.setInteger(
                                MediaFormat.KEY_LEVEL,
                                profile.level
                        );
                    }
                } catch (Throwable e) {
                    if (DebugConfig.enabled) Log.d(TAG, "can not set MediaFormat.KEY_LEVEL.");
                }
                // Logging happens only when DebugConfig.enabled is true, so release output is
                // silent here.
                if (DebugConfig.enabled)
                    Log.v(TAG, "Selected h264 video profile: " + AvcProfileNames.profileName(profile.profile) +
                            ", level : " + AvcProfileNames.levelName(profile.level));
            }
        }
    }

    /**
     * Rebuilds from the snapshot without profile, level, rotation or codec-specific data.
     */
    public MediaFormat toBaseFormat() {
        return buildFormat(values, false);
    }

    public MediaFormat getFormat() {
        return format;
    }

    private MandatoryValues getValues() {
        return values;
    }

    public void setMimeType(String mime) {
        this.values.mimeType = mime;
    }

    public String getMimeType() {
        return this.values.mimeType;
    }

    /**
     * Looks only at csd-0 in the wrapped format, not at later indexes or at buffers in formats
     * built from the snapshot.
     */
    public boolean hasCodecSpecificData() {
        return this.format.containsKey("csd-0");
    }

    /**
     * The only method that writes into the wrapped format; a buffer set under a csd-N name is
     * later copied by toMediaFormat.
     */
    public void setByteBuffer(String name, ByteBuffer value) {
        this.format.setByteBuffer(name, value);
    }

    //--------------------------------------------------------------------------------------
    // Getters and setters
    //--------------------------------------------------------------------------------------
    public boolean isAudio() {
        // A null mime type makes both isAudio and isVideo false, so such a track gets neither
        // branch in the methods below.
        return values.mimeType != null && values.mimeType.startsWith("audio");
    }

    public MediaTrackFormat setBitRate(int bitRate) {
        this.values.bitRate = bitRate;
        return this;
    }

    public MediaTrackFormat setSampleRate(int sampleRate) {
        this.values.audioSampleRate = sampleRate;
        return this;
    }


    public MediaTrackFormat setChannelCount(int channelCount) {
        this.values.channelCount = channelCount;
        return this;
    }

    public MediaTrackFormat setAudioProfile(int profile) {
        this.values.audioCodecProfile = profile;
        return this;
    }

    public int getBitRate() {
        return this.values.bitRate;
    }

    public int getSampleRate() {
        return this.values.audioSampleRate;
    }

    public int getChannelCount() {
        return this.values.channelCount;
    }

    public int getAudioProfile() {
        return values.audioCodecProfile;
    }

    public boolean isVideo() {
        return values.mimeType != null && values.mimeType.startsWith("video");
    }

    public MediaTrackFormat withBitRate(int bitRate) {
        this.values.bitRate = bitRate;
        return this;
    }

    public MediaTrackFormat setWidth(int width) {
        this.values.width = width;
        return this;
    }

    public MediaTrackFormat setHeight(int height) {
        this.values.height = height;
        return this;
    }

    public MediaTrackFormat setFrameRate(int frameRate) {
        this.values.frameRate = frameRate;
        return this;
    }

    public MediaTrackFormat setKeyFrameInterval(int keyFrameInterval) {
        this.values.keyFrameInterval = keyFrameInterval;
        return this;
    }

    public MediaTrackFormat setColorFormat(int colorFormat) {
        this.values.colorFormat = colorFormat;
        return this;
    }

    public MediaTrackFormat setRotation(int rotation) {
        this.values.rotation = rotation;
        return this;
    }

    public MediaTrackFormat setEncodeProfile(int encodeProfile) {
        this.values.encodeProfile = encodeProfile;
        return this;
    }

    public MediaTrackFormat setEncodeProfileLevel(int encodeProfileLevel) {
        this.values.encodeProfileLevel = encodeProfileLevel;
        return this;
    }

    public int getBitRateValue() {
        return this.values.bitRate;
    }

    public int getWidth() {
        return this.values.width;
    }

    public int getHeight() {
        return this.values.height;
    }

    /**
     * A quarter turn swaps the axes: rotation 90 on 1920 × 1080 gives a display width of 1080. Any
     * other value, including out-of-range ones, keeps the stored width.
     */
    public int getDisplayWidth() {
        if (values.rotation == 90 || values.rotation == 270) {
            return values.height;
        } else {
            return values.width;
        }
    }

    public int getDisplayHeight() {
        if (values.rotation == 90 || values.rotation == 270) {
            return values.width;
        } else {
            return values.height;
        }
    }

    public int getFrameRate() {
        return values.frameRate;
    }

    public int getKeyFrameInterval() {
        return values.keyFrameInterval;
    }

    public int getColorFormat() {
        return values.colorFormat;
    }

    public int getRotation() {
        return values.rotation;
    }

    /**
     * Mime types that are neither audio nor video pass once they are non-empty, because neither
     * block below runs.
     */
    public boolean isValid() {
        final String mimeType = getMimeType();
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        if (this.isVideo()) {
            if (this.getWidth() <= 0) {
                return false;
            }
            if (this.getHeight() <= 0) {
                return false;
            }
            if (this.getBitRateValue() <= 0) {
                return false;
            }
            if (this.getFrameRate() <= 0) {
                return false;
            }
            // Rotation must be exactly one of the four right angles; 45 or -90 fails.
            if (this.getRotation() != 0 &&
                    this.getRotation() != 90 &&
                    this.getRotation() != 180 &&
                    this.getRotation() != 270) {
                return false;
            }
            if (this.getKeyFrameInterval() <= 0) {
                return false;
            }
        }
        if (this.isAudio()) {
            if (this.getChannelCount() <= 0) {
                return false;
            }
            if (this.getSampleRate() <= 0) {
                return false;
            }
            if (this.getBitRate() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "MediaFormat: " + format.toString() + "\n" +
                "MandatoryValues: " + values;
    }

    //--------------------------------------------------------------------------------------
    // Static methods
    //--------------------------------------------------------------------------------------
    private static MandatoryValues readValues(final MediaFormat format) {
        // The mime type is dereferenced without a null check, so a null mime here throws
        // NullPointerException at startsWith.
        final MandatoryValues values = new MandatoryValues();

        values.mimeType = format.getString(MediaFormat.KEY_MIME);

        if (values.mimeType.startsWith("audio")) {
            // The last argument marks keys whose values must be positive; channel count, AAC
            // profile, width, height, color format and rotation accept zero or negative values as
            // read.
            values.bitRate = readIntOrDefault(format,
                    MediaFormat.KEY_BIT_RATE,
                    96 * 1000, true);
            values.audioCodecProfile = readIntOrDefault(format,
                    MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC,
                    false);
            values.channelCount = readIntOrDefault(format,
                    MediaFormat.KEY_CHANNEL_COUNT,
                    1, false);
            values.audioSampleRate = readIntOrDefault(format,
                    MediaFormat.KEY_SAMPLE_RATE,
                    48 * 1000, true);
        } else if (values.mimeType.startsWith("video")) {
            values.bitRate = readIntOrDefault(format,
                    MediaFormat.KEY_BIT_RATE,
                    2500000, true);
            // A stored width of 0 is kept rather than replaced, and isValid then rejects the
            // track.
            values.width = readIntOrDefault(format,
                    MediaFormat.KEY_WIDTH,
                    540, false);
            values.height = readIntOrDefault(format,
                    MediaFormat.KEY_HEIGHT,
                    960, false);
            values.frameRate = readIntOrDefault(format,
                    MediaFormat.KEY_FRAME_RATE,
                    24, true);
            values.keyFrameInterval = readIntOrDefault(format,
                    MediaFormat.KEY_I_FRAME_INTERVAL,
                    1, true);
            values.colorFormat = readIntOrDefault(format,
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, false);
            values.rotation = readIntOrDefault(format,
                    MediaFormat.KEY_ROTATION,
                    0, false);
        }

        return values;
    }

    /**
     * The encode profile fields are never written here. Every call in this class passes false for
     * forInit, so rotation never reaches a built format.
     */
    private static MediaFormat buildFormat(final MandatoryValues values,
                                           boolean forInit) {

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, values.mimeType);

        if (values.mimeType.startsWith("audio")) {
            format.setInteger(MediaFormat.KEY_BIT_RATE, values.bitRate);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, values.audioCodecProfile);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, values.channelCount);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, values.audioSampleRate);
        } else if (values.mimeType.startsWith("video")) {

            format.setInteger(MediaFormat.KEY_BIT_RATE, values.bitRate);

            format.setInteger(MediaFormat.KEY_WIDTH, values.width);
            format.setInteger(MediaFormat.KEY_HEIGHT, values.height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, values.frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, values.keyFrameInterval);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, values.colorFormat);
            if (forInit) {
                format.setInteger(MediaFormat.KEY_ROTATION, values.rotation);
            }
        }
        return format;
    }

    /**
     * Falls back when the key is absent, or when positive is true and the value is zero or below:
     * key present with -5 and positive true gives defaultValue, with positive false it gives -5.
     */
    private static int readIntOrDefault(final MediaFormat format,
                                        final String key,
                                        final int defaultValue,
                                        final boolean positive) {
        if (!format.containsKey(key)) {
            return defaultValue;
        } else {
            final int value = format.getInteger(key);
            if (positive && value <= 0) {
                return defaultValue;
            }
            return value;
        }
    }

    //--------------------------------------------------------------------------------------
    // MandatoryValues
    //  Holds all of the values are must be checked
    //--------------------------------------------------------------------------------------
    private static class MandatoryValues {
        /**
         * The fields are a String and primitive ints, so copying each field duplicates the whole
         * state.
         */
        String mimeType;

        int width;
        int height;
        int bitRate;
        int frameRate;
        int keyFrameInterval;
        int colorFormat;
        int rotation;

        int encodeProfile;
        int encodeProfileLevel;

        int audioCodecProfile;
        int channelCount;
        int audioSampleRate;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }

        @Override
        public String toString() {
            return "MandatoryValues{" +
                    "mimeType='" + mimeType + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", bitRate=" + bitRate +
                    ", frameRate=" + frameRate +
                    ", keyFrameInterval=" + keyFrameInterval +
                    ", colorFormat=" + colorFormat +
                    ", rotation=" + rotation +
                    ", encodeProfile=" + encodeProfile +
                    ", encodeProfileLevel=" + encodeProfileLevel +
                    ", audioCodecProfile=" + audioCodecProfile +
                    ", channelCount=" + channelCount +
                    ", audioSampleRate=" + audioSampleRate +
                    '}';
        }

        /**
         * Must list every field; a field added to the class but left out here would reset to its
         * default in copies made by MediaTrackFormat.copy.
         */
        protected MandatoryValues copy() {
            final MandatoryValues copy = new MandatoryValues();
            copy.mimeType = this.mimeType;
            copy.width = this.width;
            copy.height = this.height;
            copy.bitRate = this.bitRate;
            copy.frameRate = this.frameRate;
            copy.keyFrameInterval = this.keyFrameInterval;
            copy.colorFormat = this.colorFormat;
            copy.rotation = this.rotation;
            copy.encodeProfile = this.encodeProfile;
            copy.encodeProfileLevel = this.encodeProfileLevel;
            copy.audioCodecProfile = this.audioCodecProfile;
            copy.channelCount = this.channelCount;
            copy.audioSampleRate = this.audioSampleRate;
            return copy;
        }

    }

}
