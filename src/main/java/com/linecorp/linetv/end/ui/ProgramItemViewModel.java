/*
 * Adapts a Playlist into the extra-small playlist card base. The title becomes a spannable string,
 * the thumbnailUrl serves as the label, and clipCount, passed through formatNumberWithComma, fills
 * the playlist-name slot. Every card reports itself as flagged and expandable.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.ui.item.card.ClipXsmallPlaylistItem;
import com.linecorp.linetv.common.util.StringUtil;

public class ProgramItemViewModel extends ClipXsmallPlaylistItem<Playlist> {

    public ProgramItemViewModel(Context context) {
        super(context);
    }

    public SpannableString getSpannedTitle2() {
        // With no item bound, the title is empty rather than null.
        if(getItem() == null) return new SpannableString("");
        return new SpannableString(getItem().title);
    }

    @Override
    public Spanned getSpannedTitle() {
        return getSpannedTitle2();
    }

    @Override
    public String getLabel() {
        if(getItem() == null) return null;
        return getItem().thumbnailUrl;
    }

    @Override
    public String getPlaylistName() {
        if(getItem() == null) return "";
        return StringUtil.formatNumberWithComma(getItem().clipCount);
    }

    @Override
    public boolean isFlagged() {
        return true;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }
}
