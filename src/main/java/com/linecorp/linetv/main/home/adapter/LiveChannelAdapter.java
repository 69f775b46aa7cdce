/*
 * Playlist row backed by a ClipGridItem, whose items list holds Playlist entries. A null entry
 * stands for the load-more cell, and every other entry is a ChannelTextView. The item count, view
 * types and binding all cast data to ClipGridItem. Tapping a playlist reports it to the
 * StationActionListener, together with rank, position4, imageUrl and subtitle3 from the item. The
 * constructor adds the pager touch handling on top of the inherited scroll loading.
 */
package com.linecorp.linetv.main.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.main.StationActionListener;
import com.linecorp.linetv.main.clipdata.ClipGridItem;
import com.linecorp.linetv.main.home2.LoadMoreListener;

public class LiveChannelAdapter extends BaseChannelAdapter {

    public LiveChannelAdapter(Activity activity, RecyclerView root_view) {
        super(activity, root_view);

        // The touch listener is added alongside the scroll listener that the superclass
        // constructor attached.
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
            return ((com.linecorp.linetv.main.clipdata.ClipGridItem)data).items.size();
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
        // Null entries map to the load-more cell, so every ItemViewHolder reaching bindItem holds
        // a non-null playlist.
        if(((com.linecorp.linetv.main.clipdata.ClipGridItem)data).items.get(position) == null) {
            return VIEW_TYPE_MORE;
        }
        else {
            return VIEW_TYPE_TEXT;
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder h, final int position) {
        if (data == null) {
            return;
        }

        // Load-more cells are ContentViewHolders and are skipped.
        if (h instanceof ItemViewHolder) {

            try {
                final ItemViewHolder holder = (ItemViewHolder) h;

                // The playlist is bound before the listener is set. The listener is replaced on
                // each bind, so recycled holders report their current position.
                final Playlist playlist = ((com.linecorp.linetv.main.clipdata.ClipGridItem)data).items.get(position);
                ((ChannelTextView) holder.item).bind(playlist);
                ((ChannelTextView) holder.item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            // These fields are read from the current data at click time rather
                            // than captured at bind time.
                            int row = ((ClipGridItem) data).rank;
                            int module = ((ClipGridItem)data).position4;
                            String title = ((ClipGridItem)data).imageUrl;
                            String categoryName = ((ClipGridItem)data).subtitle3;
                            itemListener.onStationSelected(module, position, row, title, categoryName, playlist);
                        }
                    }
                });

            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }
        }
    }
}
