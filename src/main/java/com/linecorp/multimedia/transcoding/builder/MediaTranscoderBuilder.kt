/*
 * Gathers a source and target path, an optional trim range, a track selector, an optional limit
 * policy and a listener. start passes the TranscodingCoreInfo, policy and listener to a
 * MediaTranscoder and returns its Future, so all settings go in before start.
 */
package com.linecorp.multimedia.transcoding.builder

import com.linecorp.multimedia.transcoding.MediaCodecTrancoderListener
import com.linecorp.multimedia.transcoding.extension.TranscodingCoreInfo
import com.linecorp.recorder.BasicTrackSelector
import com.linecorp.recorder.TrimRange
import com.linecorp.recorder.policy.CustomLimitPolicy
import java.util.concurrent.Future

class MediaTranscoderBuilder(originalFilePath: String, targetFilePath: String) {

    /**
     * Must be assigned before start, since reading an unset lateinit property throws.
     */
    lateinit var listener: MediaCodecTrancoderListener
    var customLimitPolicy: CustomLimitPolicy? = null

    private val mediaTranscoder: MediaTranscoder = MediaTranscoder()
    private val transcodingCoreInfo = TranscodingCoreInfo(originalFilePath, targetFilePath)

    private var mimeType = 1

    fun setTrimRange(trimRange: TrimRange?) {
        transcodingCoreInfo.setTrimRange(trimRange)
        // A null range is passed on to the core info without validation.
        trimRange?.validate()
    }

    fun setTrackSelector(trackSelector: BasicTrackSelector) {
        transcodingCoreInfo.setTrackSelector(trackSelector)
    }

    fun start(): Future<Void> {
        return mediaTranscoder.transcode(transcodingCoreInfo, customLimitPolicy, listener)
    }
}
