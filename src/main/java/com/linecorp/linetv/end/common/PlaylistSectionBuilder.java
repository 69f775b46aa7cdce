package com.linecorp.linetv.end.common;

/**
 * What building the music playlist's rows (TagListBuilder.buildItems) found: the index of the
 * playing clip among the clip rows (-1 when none), the number of clip rows and the number of other
 * playlists offered after them.
 */
public class PlaylistSectionBuilder {
    private int selectedIndex = -1;
    private int clipCount;
    private int playlistCount;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setClipCount(int clipCount) {
        this.clipCount = clipCount;
    }

    public void setPlaylistCount(int playlistCount) {
        this.playlistCount = playlistCount;
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    /** The clip rows' count, the total the header's position counts against. */
    public int getItemCount() {
        return clipCount;
    }
}
