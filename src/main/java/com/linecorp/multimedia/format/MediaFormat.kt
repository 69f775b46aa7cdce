/*
 * Decides whether a track's MediaFormat can be passed through unchanged under a CustomLimitPolicy,
 * and builds new video or audio formats copied from an existing one. isNeededToPassThrough picks a
 * private video or audio check by MIME type. Each check stops at the first key that is missing
 * (read as 0) or over a policy limit, and accepts only when every test passes. The copy functions
 * return null when the source has no MIME type, and they fill absent keys with fixed defaults.
 */
package com.linecorp.multimedia.format

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Build
import com.linecorp.multimedia.transcoding.bytes.MediaTrackInfoGetter
import com.linecorp.recorder.policy.CustomLimitPolicy

/**
 * True from API 23 (M) on. Because it is a var, it can change at runtime, and while it is false no
 * video track passes through.
 */
internal var IS_SUPPORTED_KEY_LEVEL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

/**
 * While this is false, the audio check rejects every track before it reads any key.
 */
internal var IS_SUPPORTED_KEY_PROFILE: Boolean = true

// Without a policy the track is always passed through; otherwise only AVC video and AAC audio within the limits are.
internal fun MediaFormat.isNeededToPassThrough(customLimitPolicy: CustomLimitPolicy?): Boolean {
    if (customLimitPolicy == null) return true

    // getString returns null for a format without a MIME type, so such a track falls to the else
    // branch and is never passed through.
    return when (getString(MediaFormat.KEY_MIME)) {
        "video/avc" -> {
            isNeededToPassThroughVideo(this, customLimitPolicy)
        }
        "audio/mp4a-latm" -> {
            isNeededToPassThroughAudio(this, customLimitPolicy)
        }
        else -> {
            false
        }
    }
}

/**
 * Width and height come straight from the source, and other keys fall back when absent: for
 * example, 1,200,000 for bit rate and 30 for frame rate. Rotation is copied only when withRotation
 * is true. Profile and level are copied only when withProfile is true and the source has them, and
 * level additionally needs API 23 or later.
 */
internal fun MediaFormat.copyViedoFormat(withProfile: Boolean, withRotation: Boolean = true): MediaFormat? {
    return getString(MediaFormat.KEY_MIME)?.let {
        MediaFormat.createVideoFormat(it, getInteger(MediaFormat.KEY_WIDTH), getInteger(MediaFormat.KEY_HEIGHT))
            .apply {
                setInteger(MediaFormat.KEY_FRAME_RATE, MediaTrackInfoGetter.getIntegerOrDefault(this@copyViedoFormat, MediaFormat.KEY_FRAME_RATE, 30))
                setInteger(MediaFormat.KEY_BIT_RATE, MediaTrackInfoGetter.getIntegerOrDefault(this@copyViedoFormat, MediaFormat.KEY_BIT_RATE, 1200 * 1000))
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, MediaTrackInfoGetter.getIntegerOrDefault(this@copyViedoFormat, MediaFormat.KEY_I_FRAME_INTERVAL, 1))
                if (withRotation) {
                    setInteger(MediaFormat.KEY_ROTATION, MediaTrackInfoGetter.getIntegerOrDefault(this@copyViedoFormat, MediaFormat.KEY_ROTATION, 0))
                }
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaTrackInfoGetter.getIntegerOrDefault(this@copyViedoFormat, MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                if (this@copyViedoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    setLong(MediaFormat.KEY_DURATION, this@copyViedoFormat.getLong(MediaFormat.KEY_DURATION))
                }

                if (withProfile) {
                    if (this@copyViedoFormat.containsKey(MediaFormat.KEY_PROFILE)) {
                        setInteger(MediaFormat.KEY_PROFILE, this@copyViedoFormat.getInteger(MediaFormat.KEY_PROFILE))
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this@copyViedoFormat.containsKey(MediaFormat.KEY_LEVEL)) {
                        setInteger(MediaFormat.KEY_LEVEL, this@copyViedoFormat.getInteger(MediaFormat.KEY_LEVEL))
                    }
                }
            }
    }
}

/**
 * Sample rate and channel count are read from the source for createAudioFormat and then set again
 * with fallbacks of 48000 and 2, while bit rate falls back to 96000.
 */
internal fun MediaFormat.copyAudioFormat(): MediaFormat? {
    return getString(MediaFormat.KEY_MIME)?.let {
        MediaFormat.createAudioFormat(it, getInteger(MediaFormat.KEY_SAMPLE_RATE), getInteger(MediaFormat.KEY_CHANNEL_COUNT))
            .apply {
                setInteger(MediaFormat.KEY_BIT_RATE, MediaTrackInfoGetter.getIntegerOrDefault(this@copyAudioFormat, MediaFormat.KEY_BIT_RATE, 96 * 1000))
                setInteger(MediaFormat.KEY_SAMPLE_RATE, MediaTrackInfoGetter.getIntegerOrDefault(this@copyAudioFormat, MediaFormat.KEY_SAMPLE_RATE, 48 * 1000))
                setInteger(MediaFormat.KEY_CHANNEL_COUNT, MediaTrackInfoGetter.getIntegerOrDefault(this@copyAudioFormat, MediaFormat.KEY_CHANNEL_COUNT, 2))
            }
    }
}

private fun isNeededToPassThroughVideo(format: MediaFormat, customLimitPolicy: CustomLimitPolicy): Boolean {
    if (!IS_SUPPORTED_KEY_LEVEL) return false

    if (MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_ROTATION, 0) != 0) return false

    val width = MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_WIDTH, 0).toFloat()
    val height = MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_HEIGHT, 0).toFloat()

    // fitSize gives the largest size the policy allows for this track, and the check fails if
    // either dimension is bigger.
    val (maxWidth, maxHeight) = CustomLimitPolicy.fitSize(customLimitPolicy, width, height)
    if (width > maxWidth || height > maxHeight) return false

    val frameRate = MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_FRAME_RATE, 0)
    // A missing frame rate reads as 0 and is rejected. A frame rate equal to videoMaxFps still
    // passes: with a limit of 30, a 30 fps track passes and a 60 fps track fails.
    if (frameRate == 0 || frameRate > customLimitPolicy.videoMaxFps) return false

    val bitRate = MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_BIT_RATE, 0)
    if (bitRate == 0 || bitRate > customLimitPolicy.videoMaxBitRate) return false

    // Only Baseline profile at exactly AVCLevel32 qualifies, so any other level, higher or lower,
    // is rejected.
    if (MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_PROFILE, 0) != MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline) return false

    return MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_LEVEL, 0) == MediaCodecInfo.CodecProfileLevel.AVCLevel32
}

private fun isNeededToPassThroughAudio(format: MediaFormat, customLimitPolicy: CustomLimitPolicy): Boolean {
    if (!IS_SUPPORTED_KEY_PROFILE) return false

    val aacProfile = MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_AAC_PROFILE, 0)
    // Only AAC-LC audio qualifies, and a missing profile reads as 0 and fails.
    if (aacProfile == 0 || aacProfile != MediaCodecInfo.CodecProfileLevel.AACObjectLC) return false

    val bitRate = MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_BIT_RATE, 0)
    // Bit rate, sample rate and channel count must each be present and no greater than their
    // policy limit, and a value equal to the limit passes.
    if (bitRate == 0 || bitRate > customLimitPolicy.audioMaxBitRate) return false

    val sampleRate = MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_SAMPLE_RATE, 0)
    if (sampleRate == 0 || sampleRate > customLimitPolicy.audioMaxSampleRate) return false

    val channelCount = MediaTrackInfoGetter.getIntegerOrDefault(format, MediaFormat.KEY_CHANNEL_COUNT, 0)
    if (channelCount == 0 || channelCount > customLimitPolicy.audioMaxNumChannel) return false

    return true
}
