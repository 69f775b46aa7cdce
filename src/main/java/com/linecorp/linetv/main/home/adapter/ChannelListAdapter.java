/*
 * Channel row backed by a ClipSetItem, whose items list holds ClipInfo entries. A null entry
 * stands for the load-more cell. The item count, view types and binding all cast data to
 * ClipSetItem, so only that type may be passed to setData. Tapping a clip reports it to the
 * StationActionListener, together with rank, tagPosition, imageUrl and category from the set. The
 * constructor adds the pager touch handling on top of the inherited scroll loading.
 */
package com.linecorp.linetv.main.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.main.StationActionListener;
import com.linecorp.linetv.main.home2.LoadMoreListener;

public class ChannelListAdapter extends BaseChannelAdapter {
    public ChannelListAdapter(Activity activity, RecyclerView root_view) {
        super(activity, root_view);

        attachTouchListener(root_view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        if(data != null) {
            // A null data gives zero items, so RecyclerView never asks for view types before
            // setData.
            return ((com.linecorp.linetv.main.ui.music.item.ClipSetItem)data).items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setItemListener(StationActionListener listener) {
        itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the load-more cell. With five entries whose last is null, positions
        // 0 to 3 are clips and position 4 is the more cell.
        if(((com.linecorp.linetv.main.ui.music.item.ClipSetItem)data).items.get(position) == null) {
            return VIEW_TYPE_MORE;
        }
        else {
            return VIEW_TYPE_CHANNEL;
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder h, final int position) {
        if (data == null) {
            return;
        }

        try {
            // Load-more cells are ContentViewHolders and fall through here without binding.
            if (h instanceof ItemViewHolder) {

                final ItemViewHolder holder = (ItemViewHolder) h;

                final com.linecorp.linetv.clipmodel.ClipInfo clip = ((com.linecorp.linetv.main.ui.music.item.ClipSetItem)data).items.get(position);
                // The click listener is replaced on every bind, so a recycled holder always
                // reports its current position and clip. A null clip is still passed to bind but
                // gets no new listener.
                if (clip != null) {
                    ((ChannelItemView) holder.item).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (itemListener != null) {
                                // These fields are read at click time, not bind time, so a tap
                                // after setData reports the new set's values.
                                int row = ((com.linecorp.linetv.main.ui.music.item.ClipSetItem)data).rank;
                                int module = ((com.linecorp.linetv.main.ui.music.item.ClipSetItem)data).tagPosition;
                                String title = ((com.linecorp.linetv.main.ui.music.item.ClipSetItem)data).imageUrl;
                                String categoryName = ((com.linecorp.linetv.main.ui.music.item.ClipSetItem)data).category;
                                itemListener.onStationClipSelected(module, position, row, title, categoryName, clip);
                            }
                        }
                    });
                }
                ((ChannelItemView) holder.item).bind(clip);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }
}
