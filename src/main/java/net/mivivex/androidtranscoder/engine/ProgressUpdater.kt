/*
 * Reports transcoding progress in microseconds from the video track, or from the audio track when
 * video is disabled. It gives the full duration once the chosen track has finished.
 */
package net.mivivex.androidtranscoder.engine

import com.linecorp.multimedia.transcoding.lib.cruiser.engine.TrackTranscoder

class ProgressUpdater(
    private val videoTrackTranscoder: TrackTranscoder,
    private val audioTrackTranscoder: TrackTranscoder
) {
    private var durationUs: Long = 0

    fun getDurationUs(): Long {
        return durationUs
    }

    fun setDurationUs(durationUs: Long) {
        this.durationUs = durationUs
    }

    fun getRecordedTimeUs(): Long {
        // With no duration set, or with neither track enabled, the stored duration is returned as
        // is, which is 0 when unset.
        if (durationUs == 0L || !(videoTrackTranscoder.isEnabled() || audioTrackTranscoder.isEnabled())) {
            return durationUs
        }

        //    progress of the audio track when the video track is not enabled

        if (!videoTrackTranscoder.isEnabled()) {
            return when {
                audioTrackTranscoder.isFinished() -> durationUs
                else -> audioTrackTranscoder.getWrittenPresentationTimeUs()
            }
        }

        //    progress of the video track
        return when {
            // Video is used whenever it is enabled, even when audio is enabled too.
            videoTrackTranscoder.isFinished() -> durationUs
            else -> videoTrackTranscoder.getWrittenPresentationTimeUs()
        }
    }
}
