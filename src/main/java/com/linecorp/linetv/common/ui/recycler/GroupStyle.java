package com.linecorp.linetv.common.ui.recycler;

public enum GroupStyle {
    CLIP_GROUP,
    PLAYLIST_GROUP;
}
