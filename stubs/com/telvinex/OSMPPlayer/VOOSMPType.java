/*
 * Stand-in for the OSMP player engine's type table (com.telvinex.OSMPPlayer.VOOSMPType), which no
 * registry serves. Only the constants the project names; return codes carry the values the
 * project's own lvplayer.PlayerError lists for them, the other numbers are this stand-in's own.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPType {

    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0),
        VO_OSMP_ERR_PARAMID(0x80000008),
        VO_OSMP_ERR_IMPLEMENT(0x8000000a),
        VO_OSMP_ERR_UNKNOWN(0x8000000e),
        VO_OSMP_ERR_JNI(0x8000000f),
        VO_OSMP_ERR_UNINITIALIZE(0x80000101),
        VO_OSMP_SRC_ERR_OPEN_SRC_FAIL(0x81000001),
        VO_OSMP_SRC_ERR_FORMAT_UNSUPPORT(0x81000006);

        private final int value;

        VO_OSMP_RETURN_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Bit flags: a video and an audio type are or-ed into one open parameter. */
    public enum VO_OSMP_DECODER_TYPE {
        VO_OSMP_DEC_VIDEO_SW(0x01),
        VO_OSMP_DEC_AUDIO_SW(0x02),
        VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED(0x04);

        private final int value;

        VO_OSMP_DECODER_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum VO_OSMP_PLAYER_ENGINE {
        VO_OSMP_VOME2_PLAYER
    }

    public enum VO_OSMP_SRC_FLAG {
        VO_OSMP_FLAG_SRC_OPEN_SYNC,
        VO_OSMP_FLAG_SRC_OPEN_ASYNC
    }

    public enum VO_OSMP_SRC_FORMAT {
        VO_OSMP_SRC_AUTO_DETECT
    }

    public enum VO_OSMP_STATUS {
        VO_OSMP_STATUS_INITIALIZING,
        VO_OSMP_STATUS_LOADING,
        VO_OSMP_STATUS_PLAYING,
        VO_OSMP_STATUS_PAUSED,
        VO_OSMP_STATUS_STOPPED
    }

    public enum VO_OSMP_ZOOM_MODE {
        VO_OSMP_ZOOM_LETTERBOX,
        VO_OSMP_ZOOM_PANSCAN,
        VO_OSMP_ZOOM_FITWINDOW
    }

    public enum VO_OSMP_PREFERENCE {
        VO_OSMP_PREF_NO_SEEK_PRECISE
    }

    public enum VO_OSMP_SRC_PLAYLIST_TYPE {
        VO_OSMP_SRC_HLS_MASTER_PLAYLIST,
        VO_OSMP_SRC_HLS_MEDIA_PLAYLIST
    }
}
