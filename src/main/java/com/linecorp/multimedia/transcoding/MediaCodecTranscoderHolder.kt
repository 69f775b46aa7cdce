/*
 * Starts a transcode of either kind and keeps its handle so that cancel can stop it. transcode
 * checks both paths, then builds the track selector and an optional trim range. It takes the
 * cruiser path only when the type index equals CodecType.CRUISER's ordinal, and the MediaCodec
 * path otherwise. Each call overwrites only the handle for the path it takes, and cancel acts on
 * both handles.
 */
package com.linecorp.multimedia.transcoding

import android.util.Log
import com.linecorp.errorlog.DebugConfig
import com.linecorp.multimedia.transcoding.extension.Transcoder as MediaCodecInfo
import com.linecorp.multimedia.transcoding.extension.TranscodingCoreInfo
import com.linecorp.multimedia.transcoding.extension.TranscodingTask as TranscodingInfo
import com.linecorp.recorder.BasicTrackSelector
import com.linecorp.recorder.TrimRange
import com.linecorp.recorder.Transcoder
import java.util.concurrent.Future

class MediaCodecTranscoderHolder {

    companion object {
        private const val TAG = "MediaCodecTranscoder"
    }

    /**
     * Null until a non-cruiser transcode starts, and also null when the builder returns null. It
     * keeps its value across later cruiser calls.
     */
    var mediaCodecTranscoder: Transcoder? = null
    var cruiserTranscoderFuture: Future<Void>? = null

    fun transcode(transcodingTypeIndex: Int,
                  transcodingInfo: TranscodingInfo,
                  mediaCodecInfo: MediaCodecInfo,
                  mediaCodecTrancoderListener: MediaCodecTrancoderListener
    ) {
        if (DebugConfig.enabled) {
            Log.d(
                    TAG, "transcodingWithMediaCodec() called with: type = [" + CodecType.getCodecType(transcodingTypeIndex).name + "], transcodingInfo = [" + transcodingInfo + "], mediaTranscodingInfo = [" + mediaCodecInfo + "]"
            )
        }

        // Without both paths nothing starts. The listener is told of the failure with an empty
        // message, so the callback gets Failed and the worker waiting for the task goes on.
        if (transcodingInfo.originalFilePath == null || transcodingInfo.targetFilePath == null) {
            mediaCodecTrancoderListener.onFail(TranscodingCoreInfo(transcodingInfo.originalFilePath, transcodingInfo.targetFilePath), Exception(""))
            return
        }

        val transcodingCoreInfo = TranscodingCoreInfo(transcodingInfo.originalFilePath, transcodingInfo.targetFilePath)
        // The first argument is true unless audioDisabled is set, so the selector carries the
        // audio choice.
        transcodingCoreInfo.trackSelector = BasicTrackSelector(!mediaCodecInfo.audioDisabled, true)
        if (MediaCodecInfo.needsTrim(mediaCodecInfo)) {
            // Set only when needsTrim holds, and startMs and endMs are passed with PREVIOUS_SYNC
            // mode.
            transcodingCoreInfo.trimRange = TrimRange(mediaCodecInfo.startMs, mediaCodecInfo.endMs, TrimRange.Mode.PREVIOUS_SYNC)
        }

        if (transcodingTypeIndex == CodecType.CRUISER.ordinal) {
            cruiserTranscoderFuture = MediaCodecTranscoderFactory.getCruiserTranscoder(
                    transcodingCoreInfo, mediaCodecInfo, mediaCodecTrancoderListener
            )
        } else {
            mediaCodecTranscoder = MediaCodecTranscoderFactory.getMediaCodecTrascoder(
                transcodingCoreInfo,
                mediaCodecInfo,
                transcodingInfo.surface,
                mediaCodecTrancoderListener
            )
        }
    }

    fun cancel(transcodingInfo: TranscodingInfo) {
        if (DebugConfig.enabled) {
            Log.d(TAG, "cancel transcodingInfo= $transcodingInfo")
        }

        // cancel(true) may interrupt a running task. The transcodingInfo argument is used only for
        // logging.
        cruiserTranscoderFuture?.cancel(true)

        mediaCodecTranscoder?.stop()
    }
}
