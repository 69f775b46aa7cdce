/*
 * Passes the station and position from the SearchStationItemView tagged on a clicked view to
 * onSearchResultClick.
 */
package com.linecorp.linetv.main;

import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.search.SearchStationItemView;

public abstract class SearchResultClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // There is no null or type check, so every view using this listener must carry this tag.
        SearchStationItemView viewItem = (SearchStationItemView) view.getTag(R.id.tag_viewmodel);
        onSearchResultClick(viewItem.getItem(), viewItem.getPosition());
    }

    public abstract void onSearchResultClick(StationInfo channel, int index);
}
