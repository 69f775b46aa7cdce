/*
 * Adapts a PlaylistItem for the extra-small playlist card. The title comes from the item's title,
 * getLabel returns its thumbnailUrl, and the playlist-name slot shows clipCount formatted by
 * StringUtil. With no item, the title is empty, the label null and the name empty.
 */
package com.linecorp.linetv.end.ui.viewdata;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.linecorp.linetv.common.ui.item.card.ClipXsmallPlaylistItem;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.clip.response.PlaylistItem;

public class ClipTitleViewData extends ClipXsmallPlaylistItem<PlaylistItem> {

    /**
     * Delegates to getTitleSpannable, so each call builds a fresh SpannableString.
     */
    @Override
    public Spanned getSpannedTitle() {
        return getTitleSpannable();
    }

    public ClipTitleViewData(Context context) {
        super(context);
    }

    public SpannableString getTitleSpannable() {
        if(this.getItem() == null) {
            return new SpannableString("");
        } else {
            return new SpannableString(this.getItem().title);
        }
    }

    @Override
    public String getLabel() {
        if(this.getItem() == null) {
            return null;
        } else {
            return ((PlaylistItem)this.getItem()).thumbnailUrl;
        }
    }

    @Override
    public String getPlaylistName() {
        if(this.getItem() == null) {
            return "";
        } else {
            return StringUtil.formatNumberWithComma(((PlaylistItem)this.getItem()).clipCount);
        }
    }

    /**
     * Always true, whatever the item.
     */
    @Override
    public boolean isFlagged() {
        return true;
    }
}
