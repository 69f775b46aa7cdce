/*
 * Applies a CustomLimitPolicy to a source's track formats and stores the capped formats on a
 * TranscodeParams.Overrides. Each video or audio track is copied with MediaTrackFormat.copy and
 * given the policy's MIME type. Only its values that are above the policy's limits are lowered.
 * Video is also resized through CustomLimitPolicy.calculateVideoWidthAndHeight.
 */
package com.linecorp.recorder.policy

import com.linecorp.recorder.TranscodeParams
import com.linecorp.recorder.track.MediaTrackFormat

object CustomLimitPolicyMediaTrackFormatAdapter {

    fun onAdaptTranscodingInfo(
        customLimitPolicy: CustomLimitPolicy,
        inputFormats: Array<MediaTrackFormat>,
        adaptiveInfo: TranscodeParams.Overrides
    ) {
        // Tracks that are neither video nor audio are skipped. If there are several tracks of one
        // kind, the last one processed is what stays in adaptiveInfo.
        inputFormats.forEach {
            if (it.isVideo) {
                val videoTrackFormat = MediaTrackFormat.copy(it)
                videoTrackFormat.mimeType = customLimitPolicy.videoMimeType

                // Values at or below a limit are left alone, so a 24 fps source stays at 24 with a
                // 30 fps limit.
                if (it.frameRate > customLimitPolicy.videoMaxFps) {
                    videoTrackFormat.frameRate = customLimitPolicy.videoMaxFps
                }
                if (it.bitRateValue > customLimitPolicy.videoMaxBitRate) {
                    videoTrackFormat.withBitRate(customLimitPolicy.videoMaxBitRate)
                }

                val originVideoWidth = it.width.toFloat()
                val originVideoHeight = it.height.toFloat()

                // Sizing uses the stored width and height. For a 90 or 270 degree rotation they
                // are swapped afterwards and the rotation is cleared, so a 1920x1080 track at 90
                // degrees with 960x540 bounds ends as 540x960 with rotation 0.
                val scaledSizes = CustomLimitPolicy.calculateVideoWidthAndHeight(customLimitPolicy, originVideoWidth, originVideoHeight)
                videoTrackFormat.width = scaledSizes[0]
                videoTrackFormat.height = scaledSizes[1]

                if (videoTrackFormat.rotation == 90 || videoTrackFormat.rotation == 270) {
                    val tmp = videoTrackFormat.width
                    videoTrackFormat.width = videoTrackFormat.height
                    videoTrackFormat.height = tmp
                }
                videoTrackFormat.rotation = 0
                adaptiveInfo.videoFormat = videoTrackFormat

                adaptiveInfo.videoWidth = customLimitPolicy.videoEncodeProfile
                adaptiveInfo.videoHeight = customLimitPolicy.videoEncodeProfileLevel
                adaptiveInfo.bitRate = customLimitPolicy.videoKeyFrameInterval
            } else if (it.isAudio) {
                val audioTrackFormat = MediaTrackFormat.copy(it)
                audioTrackFormat.mimeType = customLimitPolicy.audioMimeType
                // Bit rate, sample rate and channel count are each capped separately against the
                // policy's audio limits.
                if (it.bitRate > customLimitPolicy.audioMaxBitRate) {
                    audioTrackFormat.bitRate = customLimitPolicy.audioMaxBitRate
                }
                if (it.sampleRate > customLimitPolicy.audioMaxSampleRate) {
                    audioTrackFormat.sampleRate = customLimitPolicy.audioMaxSampleRate
                }
                if (it.channelCount > customLimitPolicy.audioMaxNumChannel) {
                    audioTrackFormat.channelCount = customLimitPolicy.audioMaxNumChannel
                }
                adaptiveInfo.audioFormat = audioTrackFormat
            }
        }
    }
}
