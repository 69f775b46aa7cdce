package com.linecorp.linetv.end.ui.playlist;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.ui.group.item.SingleItem;
import com.linecorp.linetv.model.BaseModel;

/**
 * A playlist shown as one entry of a group in the end screen's play queue; its model is the
 * playlist.
 */
public class PlaylistDisplayItem extends SingleItem {
    private final Playlist playlist;

    public PlaylistDisplayItem(ViewType type, Playlist playlist) {
        super(type);
        this.playlist = playlist;
    }

    @Override
    public BaseModel getModel() {
        return playlist;
    }
}
