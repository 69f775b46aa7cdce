/*
 * Click handler that reads the item view model stored on the clicked view under
 * R.id.tag_viewmodel. Only when it is a SearchItemViewModel does it pass that model's playlist and
 * position to onTagClick; a missing or different model is ignored.
 */
package com.linecorp.linetv.search;

import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.clip.response.Playlist;

public abstract class TagClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        final BaseItem item = (BaseItem) v.getTag(R.id.tag_viewmodel);
        if (item != null && item instanceof SearchItemViewModel) {
            onTagClick(((SearchItemViewModel)item).getItem(), item.getPosition());
        }
    }

    public abstract void onTagClick(Playlist clipTag, int position);
}
