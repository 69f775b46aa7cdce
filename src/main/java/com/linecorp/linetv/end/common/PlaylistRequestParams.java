package com.linecorp.linetv.end.common;

/**
 * What the music playlist page asks for: the clip, playlist and tag it was opened with (from the
 * end screen's intent), the contents type of the tag, and where in the list playback resumes.
 * The playlist page and the player move clipNo, playlistNo, clipIndex and startOffset as the
 * playing entry changes.
 */
public class PlaylistRequestParams {
    public int clipNo;
    public int tagId;
    public String contentsType;
    public String imageUrl;
    public int playlistNo;
    public int clipIndex;
    public int startOffset;

    public PlaylistRequestParams(int clipNo, int tagId, String contentsType, String imageUrl, int playlistNo) {
        this.clipNo = clipNo;
        this.tagId = tagId;
        this.contentsType = contentsType;
        this.imageUrl = imageUrl;
        this.playlistNo = playlistNo;
    }
}
