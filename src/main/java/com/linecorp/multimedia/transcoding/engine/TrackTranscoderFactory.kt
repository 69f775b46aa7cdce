/*
 * Chooses how one source track reaches the output: copied unchanged, re-encoded as video, or
 * re-encoded as audio. Missing formats and unselected tracks return early through one shared
 * fallback call. Otherwise two private checks and the input format's own pass-through test pick
 * the transcoder.
 */
package com.linecorp.multimedia.transcoding.engine

import android.media.MediaExtractor
import android.media.MediaFormat
import com.linecorp.multimedia.format.isNeededToPassThrough
import com.linecorp.multimedia.transcoding.extension.TranscodingCoreInfo
import com.linecorp.multimedia.transcoding.decoration.VideoDecorationRenderInfo
import com.linecorp.recorder.policy.CustomLimitPolicy

object TrackTranscoderFactory {

    /**
     * Returns a no-op transcoder when a format or its mime type is missing,
     * or when the track is not selected.
     */
    fun createTrackTranscoder(
        trackType: QueuedMuxer.SampleType,
        selectedTrack: Int,
        trackSelected: Boolean,
        mediaExtractor: MediaExtractor,
        muxer: QueuedMuxer,
        transcodeInfo: TranscodingCoreInfo,
        inputFormat : MediaFormat?,
        limitInfo : CustomLimitPolicy?,
        outputFormat: MediaFormat?): TrackTranscoder {

        // After this elvis return, inputFormat is known to be non-null below.
        val inputMimeType = inputFormat?.getString(MediaFormat.KEY_MIME)
            ?: return e.b.a.a.b_2()

        val outputMimeType = outputFormat?.getString(MediaFormat.KEY_MIME)
            ?: return e.b.a.a.b_2()

        when {
            !trackSelected -> {
                return e.b.a.a.b_2()
            }
            // A selectedTrack of -1 returns the fallback even when trackSelected is true.
            selectedTrack == -1 -> {
                return e.b.a.a.b_2()
            }
        }

        val needToRenderDecoration = isNeedToRenderDecoration(transcodeInfo.videoDecorationRenderInfo, trackType)
        val needTransAudioFormat = isAudioFormatConversionNeeded(inputMimeType, outputMimeType, trackType)

        // Pass-through needs all three conditions. For example, an AUDIO track with
        // audio/mp4a-latm as both input and output mime and no renderable decorations is copied
        // only if isNeededToPassThrough is true; a different output mime forces
        // AudioTrackTranscoder.
        val trackTranscoder: TrackTranscoder =
            if (needToRenderDecoration.not() && needTransAudioFormat.not()
                && inputFormat.isNeededToPassThrough(limitInfo)) {
                PassThroughTrackTranscoder(
                    mediaExtractor,
                    selectedTrack,
                    muxer,
                    trackType,
                    transcodeInfo.transcodingOption
                )
            } else if (trackType == QueuedMuxer.SampleType.VIDEO) {
                VideoTrackTranscoder(
                    mediaExtractor,
                    selectedTrack,
                    outputFormat,
                    muxer,
                    transcodeInfo
                )

            } else {
                AudioTrackTranscoder(
                    mediaExtractor,
                    selectedTrack,
                    outputFormat,
                    muxer,
                    transcodeInfo.transcodingOption
                )
            }

        return trackTranscoder
    }

    private fun isAudioFormatConversionNeeded(
            inputMimeType: String,
            outputMimeType: String,
            trackType: QueuedMuxer.SampleType): Boolean {
        return (inputMimeType != outputMimeType && trackType == QueuedMuxer.SampleType.AUDIO)
    }

    /**
     * decoration가 설정되고 비디오 트랙이면서
     * 파이프라인을 사용해야 한다면 디코딩 해야 한다. 그렇지 않으면 SurfaceRendering이 아닌 최적화 경로를 사용한다.
     */
    private fun isNeedToRenderDecoration(videoDecorationRenderInfo: VideoDecorationRenderInfo,
                                         trackType: QueuedMuxer.SampleType): Boolean {
        // Returns false for audio tracks even when decorations are renderable, so audio can still
        // pass through.
        return videoDecorationRenderInfo.isRenderable() && trackType == QueuedMuxer.SampleType.VIDEO
    }
}
