/*
 * Runs the horizontal channel rows that fetch more items when the user scrolls near the end or
 * taps the trailing load-more cell. Subclasses supply the item count, the view type for each
 * position and bindItem. This class creates holders for the three view types, switches the
 * load-more cell between text and spinner, and watches scrolling. The inherited loading flag gates
 * scroll requests: a request sets it, and only resetLoading or setData clears it. Callers must
 * call one of them once a load finishes, or no further scroll-triggered loads start.
 */
package com.linecorp.linetv.main.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.main.HorizontalLoadMoreView;
import com.linecorp.linetv.main.StationActionListener;
import com.linecorp.linetv.main.home2.ContentViewHolder;
import com.linecorp.linetv.main.home2.LoadMoreListener;

public abstract class BaseChannelAdapter extends BaseHomeAdapter {
    protected StationActionListener itemListener;
    protected LoadMoreListener loadMoreListener;


    /**
     * Attached only to load-more cells. A tap marks the adapter as clicked and asks for more data.
     * It neither checks nor sets loading, so it can fire while a scroll-triggered request is still
     * pending.
     */
    protected final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (loadMoreListener != null) {
                clicked = true;
                loadMoreListener.onLoadMore(data, BaseChannelAdapter.this);
            }
        }
    };

    /**
     * The scroll listener is attached here, so every subclass gets load-more behaviour. The
     * RecyclerView must already have its layout manager, because the manager is captured once at
     * attach time.
     */
    public BaseChannelAdapter(Activity activity, RecyclerView root_view) {
        super(activity, root_view);

        attachScrollListener(root_view);
    }

    public abstract void setLoadMoreListener(LoadMoreListener listener);

    public abstract void setItemListener(StationActionListener listener);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater lif = LayoutInflater.from(parent.getContext());
        // Only these three view types produce a holder; any other type yields null, so subclasses
        // must report only these from getItemViewType.
        if (viewType == VIEW_TYPE_CHANNEL) {
            return ItemInflater.createViewHolder(new ChannelItemView(parent.getContext()), lif, parent, false);
        }
        else if (viewType == VIEW_TYPE_TEXT) {
            return ItemInflater.createViewHolder(new ChannelTextView(parent.getContext()), lif, parent, false);
        }
        else if (viewType == VIEW_TYPE_MORE) {
            // The load-more cell gets a ContentViewHolder rather than an ItemViewHolder, which is
            // how subclass bindItem implementations tell it apart from real items.
            HorizontalLoadMoreView view = new HorizontalLoadMoreView(parent.getContext());
            view.setOnClickListener(itemClickListener);
            return new ContentViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Only load-more cells are ContentViewHolders, so the cast to HorizontalLoadMoreView
            // holds. bindItem still runs first for them.
            if (holder instanceof ContentViewHolder) {
                bindItem(holder, position);
                ContentViewHolder h2 = (ContentViewHolder) holder;

                if (refreshPending) {
                    ((HorizontalLoadMoreView)h2.itemView).showTextHolder();
                }
                else {
                    ((HorizontalLoadMoreView)h2.itemView).showLoading();
                }
                // refreshPending is consumed by one bind. After requestRefresh, the first
                // load-more cell bound shows its text, and every later bind shows the spinner
                // again.
                refreshPending = false;
            }
            else {
                bindItem(holder, position);
            }
        }
        catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Called for every position, including load-more cells, so implementations must ignore holders
     * that are not their own item type.
     */
    protected abstract void bindItem(RecyclerView.ViewHolder h, int position);

    protected final void attachScrollListener(RecyclerView root_view)  {
        // If the manager is null or not a LinearLayoutManager at this point, the listener never
        // triggers a load; a non-linear manager throws here instead.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) root_view.getLayoutManager();
        // scroll event 잡아서 새로운 데이터를 불러와야 할 시점을 찾음
        root_view.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (layoutManager != null) {
                        // Both calls can return RecyclerView.NO_POSITION (-1) when nothing is laid
                        // out, which the greater-than-zero checks below also exclude.
                        lastVisible = layoutManager.findLastVisibleItemPosition();
                        firstVisible = layoutManager.findFirstVisibleItemPosition();

                        // Neither index may be zero for a load to start. With preloadCount 3 and
                        // 20 items, any lastVisible of 17 or more triggers a load.
                        if (!loading && firstVisible > 0 && lastVisible > 0) {
                            if (layoutManager.getItemCount() <= (lastVisible + preloadCount)) {
                                if (loadMoreListener != null) {
                                    loadMoreListener.onLoadMore(data, BaseChannelAdapter.this);
                                }
                                // Set even when no listener is registered, so scrolling stays
                                // silent until resetLoading or setData is called.
                                loading = true;
                            }
                        }
                    }
                }catch(Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }
            }
        });
    }

    /**
     * Call after a load-more request has been answered, so that the next scroll near the end can
     * request again.
     */
    public void resetLoading() {
        loading = false;
    }

    /**
     * Affects only the next load-more cell bound; rebinding it, for example through
     * notifyDataSetChanged, is what makes the text appear.
     */
    public void requestRefresh() {
        refreshPending = true;
    }

    /**
     * Nothing in this class clears the flag after a load-more tap, so callers reset it through
     * this method.
     */
    public void setClicked(boolean isClicked) {
        clicked = isClicked;
    }

    public boolean isClicked() {
        return clicked;
    }
}
