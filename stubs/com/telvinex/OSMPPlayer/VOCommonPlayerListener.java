/*
 * Stand-in for the OSMP player engine's event listener (com.telvinex.OSMPPlayer), which no registry
 * serves. The ids the project maps one to one (CPlayer.APP_UI_EVENT_ID) carry the same numbers;
 * the other numbers are this stand-in's own.
 */
package com.telvinex.OSMPPlayer;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public interface VOCommonPlayerListener {

    enum VO_OSMP_CB_EVENT_ID {
        VO_OSMP_CB_PLAY_COMPLETE(1),
        VO_OSMP_CB_VIDEO_START_BUFFER(3),
        VO_OSMP_CB_VIDEO_STOP_BUFFER(4),
        VO_OSMP_CB_AUDIO_START_BUFFER(5),
        VO_OSMP_CB_AUDIO_STOP_BUFFER(6),
        VO_OSMP_CB_VIDEO_ASPECT_RATIO(14),
        VO_OSMP_CB_VIDEO_SIZE_CHANGED(15),
        VO_OSMP_CB_VIDEO_RENDER_START(16),
        VO_OSMP_CB_CODEC_NOT_SUPPORT(17),
        VO_OSMP_SRC_CB_OPEN_FINISHED(33554448),
        VO_OSMP_SRC_CB_SEEK_COMPLETE(33554449),
        VO_OSMP_SRC_CB_PROGRAM_CHANGED(33554545),
        VO_OSMP_SRC_CB_PROGRAM_RESET(33554546),
        VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION(33554549),
        VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT(33554550),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO(33554560),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_SEEK2LASTCHUNK(33554561),
        VO_OSMP_SRC_CB_PREFERRED_AUDIO_LANGUAGE(33554562),
        VO_OSMP_SRC_CB_PREFERRED_SUBTITLE_LANGUAGE(33554563),
        VO_OSMP_AD_CB_AD_START(50331653),
        VO_OSMP_AD_CB_AD_END(50331654),
        VO_OSMP_AD_CB_VIDEO_PROGRESS(50331655),
        VO_OSMP_AD_CB_PLAYBACKINFO(50331658),
        VO_OSMP_AD_CB_SKIPPABLE(-2097151984);

        private final int value;

        VO_OSMP_CB_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Sub-events of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO (its first parameter). */
    enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE(1),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE(2),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK(3),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK(4);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum VO_OSMP_AVAILABLE_TRACK_TYPE {
        VO_OSMP_AVAILABLE_PUREAUDIO(0),
        VO_OSMP_AVAILABLE_PUREVIDEO(1),
        VO_OSMP_AVAILABLE_AUDIOVIDEO(2);

        private final int value;

        VO_OSMP_AVAILABLE_TRACK_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum VO_OSMP_CB_SYNC_EVENT_ID {
        VO_OSMP_CB_SYNC_AUTHENTICATION_DRM_SERVER_INFO
    }

    VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj);

    VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int param1, int param2, Object obj);
}
