/*
 * Playlist card for LiveChannelAdapter, drawn as a circle. The title comes from the playlist
 * title, and the label slot shows thumbnailUrl. The playlist-name slot shows clipCount through
 * StringUtil.formatNumberWithComma. Without an item, every accessor returns an empty string or
 * null.
 */
package com.linecorp.linetv.main.home.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.ui.item.card.ClipSmallPlaylistItem;
import com.linecorp.linetv.common.util.StringUtil;

public class ChannelTextView extends ClipSmallPlaylistItem<Playlist> {

    public ChannelTextView(Context context) {
        super(context);
    }

    public SpannableString getTitle() {
        if(getItem() == null) {
            return new SpannableString("");
        }
        else {
            return new SpannableString(getItem().title);
        }
    }

    @Override
    public String getLabel() {
        if(getItem() == null) {
            return null;
        }
        else {
            return getItem().thumbnailUrl;
        }
    }

    @Override
    public boolean isCircle() {
        return true;
    }

    @Override
    public String getPlaylistName() {
        if(getItem() == null) {
            return "";
        }
        else {
            return StringUtil.formatNumberWithComma(getItem().clipCount);
        }
    }

    @Override
    public Spanned getSpannedTitle() {
        // Uses the plain title text, so no styling spans are added.
        return getTitle();
    }

    @Override
    public boolean isFlagged() {
        return false;
    }
}
