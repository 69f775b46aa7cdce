/*
 * Supplies the station pager with three fixed pages: home, channels and videos. setupPages builds
 * each page once, as a vertical RecyclerView, from the matching Section of the activity's data
 * holder. Each page gets its own StationSectionAdapter and a SpacingDecoration keyed by its page
 * index. Each adapter's load-more action is passed to the single SectionMoreListener, together
 * with that adapter and its section. setupPages must run before the pager asks for pages, because
 * instantiateItem indexes the page array that it fills.
 */
package com.linecorp.linetv.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.station.factory.StationHomeViewFactory;

public class StationPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public interface SectionMoreListener {
        void onMoreClicked(StationSectionAdapter adapter, Section section);
    }

    private Context context;
    private StationHomeActivity.ViewDataHolder pageSources;
    private StationHomeViewFactory contentBinder;

    /**
     * Indexed by page position 0 to 2; an entry stays null where its section was null.
     */
    private StationSectionAdapter[] adapters;
    private RecyclerView[] pageViews;
    /**
     * Stays 0 until setupPages runs, so the pager shows nothing before then. After that it is 3,
     * even when some sections were null.
     */
    private int pageCount;

    private SectionMoreListener listener;

    public StationPagerAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() { return pageCount; }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    public void setupPages(Context context, StationHomeActivity.ViewDataHolder pageSource, StationHomeViewFactory binder) {
        this.pageSources = pageSource;
        this.contentBinder = binder;

        this.adapters = new StationSectionAdapter[3];
        this.pageViews = new RecyclerView[3];

        for (int i = 0; i < 3; i++) {
            Section data = null;
            switch (i) {
                case 0:
                    data = pageSource.homeData;
                    break;
                case 1:
                    data = pageSource.channelsData;
                    break;
                case 2:
                    data = pageSource.videosData;
                    break;
            }

            if (data != null) {
                StationSectionAdapter adapter = new StationSectionAdapter(context, data, contentBinder);
                // Captured in each loop pass, so each page's callback reports its own adapter and
                // section.
                Section current = data;
                adapter.setLoadMoreListener(new LVRecyclerView.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The listener is read when load-more fires, not at setup, so setListener
                        // may be called after setupPages.
                        if (listener != null) {
                            listener.onMoreClicked(adapter, current);
                        }
                    }
                });

                RecyclerView recyclerView = new RecyclerView(context);
                // The page index decides whether the first row gets its extra top gap, which only
                // pages 0 and 1 do.
                recyclerView.addItemDecoration(new SpacingDecoration(i));
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

                pageViews[i] = recyclerView;
                adapters[i] = adapter;
            }
        }
        pageCount = 3;
    }

    /**
     * Jumps every built page back to its first row without animation; before setupPages it does
     * nothing.
     */
    public void scrollAllToTop() {
        if (pageViews == null) {
            return;
        }
        for (RecyclerView rc : pageViews) {
            if (rc != null) {
                rc.scrollToPosition(0);
            }
        }
    }

    public void setListener(SectionMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0 : return context.getResources().getString(R.string.Station_Home);
            case 1 : return context.getResources().getString(R.string.Station_Channels);
            case 2 : return context.getResources().getString(R.string.Station_Videos);
            default :return "";
        }
    }

    /**
     * refreshItems rebuilds each item list but does not notify, so the lists redraw only after
     * notifyDataSetChanged.
     */
    public void reloadAll() {
        for (StationSectionAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.refreshItems();
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The pager is notified first, then each page's list adapter; before setupPages the
        // adapter array is null and only the pager is notified.
        super.notifyDataSetChanged();

        if (adapters == null) {
            return;
        }
        for (StationSectionAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.getContext();
        View views = pageViews[position];
        // A null section still yields a page, shown as a blank View, so the count of 3 holds.
        if (views == null) {
            views = new View(container.getContext());
        }

        RecyclerView.LayoutParams params =
                new RecyclerView.LayoutParams(container.getLayoutParams());
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = RecyclerView.LayoutParams.MATCH_PARENT;

        // The page view itself is returned as the key object, which matches the identity check in
        // isViewFromObject.
        container.addView(views, params);
        return views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the RecyclerView stays in pageViews and is added again on the
        // next instantiateItem.
        container.removeView((View) object);
    }
}
