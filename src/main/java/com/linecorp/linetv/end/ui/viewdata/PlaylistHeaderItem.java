package com.linecorp.linetv.end.ui.viewdata;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.RecommendChannelViewData;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.RecommendChannelModel;

import java.util.List;

/**
 * The "similar to this channel" row of the playlist page: the channels of the recommend answer in
 * one horizontal list, with their scores when the answer asks to display them.
 */
public class PlaylistHeaderItem extends BaseViewData {

    /** The channels as the recommend-channel list adapter shows them. */
    public final RecommendChannelViewData channels;

    public PlaylistHeaderItem(long timestamp, List<RecommendChannelModel> channelList, boolean displayScore) {
        super(ViewType.VIEWTYPE_RECOMMEND_CHANNEL);
        this.childType = ViewType.VIEWTYPE_RECOMMEND_CHANNEL;
        this.channels = new RecommendChannelViewData(ViewType.VIEWTYPE_RECOMMEND_CHANNEL, timestamp, displayScore);
        this.channels.items.addAll(channelList);
    }

    /** The list with scores is the one shown when the answer displays them. */
    public boolean isExpanded() {
        return channels.getDisplayPoint();
    }

    /** Each recommend answer has its own timestamp, so the row rebinds its list only for a new one. */
    public long getDataVersion() {
        return channels.getTimestamp();
    }

    /**
     * The two lists of layout channel_cbf_recyclerview, and the data version last bound to them
     * (-1 before the first bind).
     */
    public static class RecommendChannelHolder {
        private final RecyclerView expandedList;
        private final RecyclerView collapsedList;
        private long dataVersion = -1;

        public RecommendChannelHolder(View view) {
            expandedList = view.findViewById(R.id.recyclerview_point);
            collapsedList = view.findViewById(R.id.recyclerview_nopoint);
        }

        public RecyclerView getExpandedList() {
            return expandedList;
        }

        public RecyclerView getCollapsedList() {
            return collapsedList;
        }

        public long getDataVersion() {
            return dataVersion;
        }

        public void setDataVersion(long dataVersion) {
            this.dataVersion = dataVersion;
        }
    }
}
