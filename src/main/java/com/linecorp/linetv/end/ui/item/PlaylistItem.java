package com.linecorp.linetv.end.ui.item;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.ui.group.item.SingleItem;
import com.linecorp.linetv.model.BaseModel;

/**
 * One "next playlist" entry of the music playlist; its model is the playlist, and moving onto it
 * asks for that playlist's clip.
 */
public class PlaylistItem extends SingleItem {
    private Playlist playlist;

    public PlaylistItem(ViewType type) {
        super(type);
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public BaseModel getModel() {
        return playlist;
    }

    public int getClipNo() {
        return playlist != null ? playlist.clipNo : 0;
    }

    public int getPlaylistNo() {
        return playlist != null ? playlist.playlistNo : 0;
    }
}
