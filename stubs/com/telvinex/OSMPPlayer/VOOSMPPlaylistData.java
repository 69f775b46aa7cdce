/*
 * Stand-in for the OSMP player engine's downloaded-playlist report (com.telvinex.OSMPPlayer), which
 * no registry serves: the playlist's type and text.
 */
package com.telvinex.OSMPPlayer;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE;

public class VOOSMPPlaylistData {
    private final VO_OSMP_SRC_PLAYLIST_TYPE playlistType;
    private final String data;

    public VOOSMPPlaylistData(VO_OSMP_SRC_PLAYLIST_TYPE playlistType, String data) {
        this.playlistType = playlistType;
        this.data = data;
    }

    public VO_OSMP_SRC_PLAYLIST_TYPE getPlaylistType() {
        return playlistType;
    }

    public String getData() {
        return data;
    }
}
