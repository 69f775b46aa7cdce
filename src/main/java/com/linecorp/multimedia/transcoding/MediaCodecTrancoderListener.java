/*
 * Receives a run's start with the source metadata, its progress as recorded time against total
 * duration in microseconds, and its end by completion or failure.
 */
package com.linecorp.multimedia.transcoding;

import com.linecorp.multimedia.transcoding.extension.TranscodingCoreInfo;
import com.linecorp.recorder.media.MediaMetaInfo;

/**
 * Events of one transcoding run.
 */
public interface MediaCodecTrancoderListener {
    void onStart(TranscodingCoreInfo coreInfo, MediaMetaInfo metaInfo);

    void onComplete(TranscodingCoreInfo coreInfo);

    void onProgress(TranscodingCoreInfo coreInfo, long recordedPresentationTimeUs, long durationUs);

    void onFail(TranscodingCoreInfo coreInfo, Throwable e);
}
