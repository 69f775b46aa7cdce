/*
 * Builds and starts one of two transcoders from the same inputs: the paths, track selector and
 * trim range from TranscodingCoreInfo, and the limit policy from outputOptions of the extension
 * Transcoder, which is imported under the name MediaCodecInfo. The recorder Transcoder is started
 * on creation, and the cruiser path returns a Future.
 */
package com.linecorp.multimedia.transcoding

import android.view.Surface
import com.linecorp.multimedia.transcoding.builder.MediaTranscoderBuilder
import com.linecorp.multimedia.transcoding.extension.Transcoder as MediaCodecInfo
import com.linecorp.multimedia.transcoding.extension.TranscodingCoreInfo
import com.linecorp.recorder.Transcoder
import java.util.concurrent.Future

object MediaCodecTranscoderFactory {

    /**
     * Returns null when build() does. Otherwise it starts the transcoder with the surface and
     * listener before returning it, so the caller receives a running instance.
     */
    fun getMediaCodecTrascoder(
            transcodingCoreInfo: TranscodingCoreInfo,
            mediaCodecInfo: MediaCodecInfo,
            surface: Surface?,
            listener: MediaCodecTrancoderListener,
    ): com.linecorp.recorder.Transcoder? {

        return Transcoder.Builder(transcodingCoreInfo.inputPath, transcodingCoreInfo.outputPath)
                .setOutputOptions(transcodingCoreInfo.trackSelector)
                .setLimitPolicy(mediaCodecInfo.outputOptions)
                .addEffect(transcodingCoreInfo.trimRange)
                .setOptimized(true)
                .build()
                ?.apply {
                    start(surface, listener)
                }
    }

    fun getCruiserTranscoder(transcodingCoreInfo: TranscodingCoreInfo,
                             mediaCodecInfo: MediaCodecInfo,
                             listener: MediaCodecTrancoderListener
    ): Future<Void> {

        // The Future from start() is the only handle returned, and the holder cancels through it.
        val builder = MediaTranscoderBuilder(transcodingCoreInfo.inputPath, transcodingCoreInfo.outputPath)
        builder.listener = listener
        builder.customLimitPolicy = mediaCodecInfo.outputOptions
        builder.setTrackSelector(transcodingCoreInfo.trackSelector)
        builder.setTrimRange(transcodingCoreInfo.trimRange)
        return builder.start()
    }
}
