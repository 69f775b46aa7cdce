/*
 * Feeds a Playlist into the playlist card's slots. The name slot shows the clip count, the title
 * comes back as a spannable, and the label slot returns the thumbnail URL. Each getter returns an
 * empty value when no item is bound.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.linecorp.linetv.common.ui.item.card.ClipListPlaylistItem;
import com.linecorp.linetv.clip.response.Playlist;

public class SearchItemViewModel extends ClipListPlaylistItem<Playlist> {

    public SearchItemViewModel(Context context) {
        super(context);
    }

    @Override
    public String getPlaylistName() {
        if (getItem() == null) {
            return "";
        }
        // The clip count is turned into text; for example, 12 becomes "12".
        return getItem().clipCount + "";
    }

    @Override
    public Spanned getSpannedTitle() {
        if (getItem()== null || getItem().title == null) {
            return new SpannableString("");
        }else{
            return new SpannableString(getItem().title);
        }
    }

    @Override
    public String getLabel(){
        if (getItem() == null) {
            return "";
        }
        return getItem().thumbnailUrl;
    }
}
