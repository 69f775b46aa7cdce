package com.linecorp.linetv.main.widget;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.clipmodel.ClipInfo;

/**
 * The clip list of a play list on the clip end screen; its rows report to a PlayListItemListener.
 */
public class PlayListView {

    public interface PlayListItemListener {
        /** The list needs its next page. */
        void onEvent(BaseItem model);

        void onItemClicked(int pos, ClipInfo model);

        /** An empty row was bound at this position. */
        void onEmpty(int pos);
    }
}
