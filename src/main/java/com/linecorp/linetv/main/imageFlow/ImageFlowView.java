/*
 * Drives a paging carousel of content, ads or live banners that advances itself every three
 * seconds. Items go into ImageFlowPagerAdapter. With more than one item, the pager starts at 1000
 * times the item count, and positions are reduced modulo the adapter count wherever an item or tab
 * index is needed. The timer loop runs through the page-change listener, which re-arms the
 * runnable whenever a page settles. The flags autoSliding, pageSelectedOnce and lastHandledIndex
 * are shared by start/stop, that listener and the Handler. For the SPOTLIGHT page type, an
 * impression is logged 300 ms after each page is shown.
 */
package com.linecorp.linetv.main.imageFlow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.main.BaseClickListener;
import com.linecorp.linetv.main.ContentClickListener;
import com.linecorp.linetv.main.LiveBannerClickListener;
import com.linecorp.linetv.main.MainPagerFragment;
import com.linecorp.linetv.main.MainViewFactory;
import com.linecorp.linetv.clipmodel.AdvertiseInfo;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class ImageFlowView extends LinearLayout {

    private static final String TAG = "MAINUI_ImageFlowView";

    /**
     * Sets the wait before each automatic advance, counted from the moment a page fully settles.
     */
    private static final int DELAY_MILLIS = 3 * 1000;

    private ConstraintLayout mainArea = null;
    private ImageFlowViewPager viewPager = null;
    private ImageFlowPageTabView tabView = null;
    private ImageFlowPagerAdapter adapter = null;

    private View.OnClickListener clickListener = null;
    private MainViewFactory.ViewWorkingListener workingListener = null;
    private BaseClickListener spareListener = null;
    private ContentClickListener advertiseClickListener = null;
    private LiveBannerClickListener liveBannerClickListener = null;

    private SectionType dataSource = null;
    private String pageTypeCode = null;

    /**
     * The data source must be stored before initView runs, because the adapter is built from it
     * there.
     */
    public ImageFlowView(Context context, SectionType dataSource) {
        super(context);
        this.dataSource = dataSource;
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        LineLog.debug(TAG, "onDetachedFromWindow()");

        super.onDetachedFromWindow();

        // Clears the pending advance and any queued impression message so neither runs against a
        // detached view.
        stopAutoSlide();
    }

    public void setPageTypeCode(String pageTypeCode) {
        this.pageTypeCode = pageTypeCode;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.main_imageflow_view, this);

        setBackgroundColor(Color.TRANSPARENT);

        mainArea = findViewById(R.id.ImageFlowView_MainArea);
        viewPager = findViewById(R.id.ImageFlowView_ViewPager);
        tabView = findViewById(R.id.ImageFlowView_TabView);

        viewPager.setOnPageChangeListener(this.mPageChangeListener);
        viewPager.setImageFlowPageTabView(tabView);

        adapter = new ImageFlowPagerAdapter(dataSource);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        if (clickListener != null) {
            adapter.setItemClickListener(clickListener);
            viewPager.setItemClickListener(clickListener);
        }
    }

    /**
     * The listener is forwarded to the adapter and pager rather than to super, so taps reach the
     * pages and not this container.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        if (adapter != null) {
            adapter.setItemClickListener(clickListener);
            viewPager.setItemClickListener(clickListener);
        }
    }

    public void setOnViewWorkingListener(MainViewFactory.ViewWorkingListener l) {
        this.workingListener = l;
    }

    public void setOnAdvertiseViewClickListener(ContentClickListener l) {
        advertiseClickListener = l;

        if (adapter != null) {
            adapter.setAdvertiseListener(advertiseClickListener);
            viewPager.setAdvertiseViewClickListener(advertiseClickListener);
        }
    }

    /**
     * The adapter exists once the constructor finishes, so after construction the listener is
     * always forwarded straight away.
     */
    public void setOnLiveBannerViewClickListener(LiveBannerClickListener l) {
        liveBannerClickListener = l;
        if (adapter != null) {
            adapter.setLiveBannerListener(liveBannerClickListener);
            viewPager.setLiveBannerViewClickListener(liveBannerClickListener);
        }
    }

    /**
     * Captures the count before replacing items; a previous count of zero marks the first fill.
     */
    public void setFlowItems(List<ClipInfo> spotlightContentList, List<AdvertiseInfo> advertiseList) {
        int originalSize = adapter.getItemCount();

        adapter.setItems(spotlightContentList, advertiseList);

        // The tab indicator shows only when there is more than one page to flip between.
        if (adapter.getItemCount() > 1) {
            tabView.setVisibility(VISIBLE);
        } else {
            tabView.setVisibility(GONE);
        }

        if (adapter.getItemCount() > 1) {
            int contentSize = ((spotlightContentList == null) ? 0 : spotlightContentList.size()) + ((advertiseList == null) ? 0 : advertiseList.size());
            // 양쪽으로 넘길 수 있도록 충분히 뒤쪽 위치에서 시작
            int setPos = 1000 * contentSize;

            // Example: 3 contents and 2 ads give setPos 5000. The pager jumps there on the first
            // fill, or when it sits at a nonzero position below 5000. A position already at or
            // above 5000 is kept, and so is position 0 when data was already present.
            if (originalSize == 0 || (viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() < setPos)) {
                viewPager.setCurrentItem(setPos);
            }
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * When the adapter holds more than one item, playlistItemModels must be non-null because
     * size() is called on it.
     */
    public void setLiveBannerList(ArrayList<PlaylistItemModel> playlistItemModels) {
        adapter.setLiveBanners(playlistItemModels);

        if (adapter.getItemCount() > 1) {
            tabView.setVisibility(VISIBLE);
        } else {
            tabView.setVisibility(GONE);
        }

        if (adapter.getItemCount() > 1) {
            int setPos = 1000 * playlistItemModels.size();
            // Unlike setFlowItems, this also jumps away from position 0. Example: 4 banners give
            // 4000. The pager only moves forward to reach it.
            if (viewPager.getCurrentItem() < setPos) {
                viewPager.setCurrentItem(setPos);
            }
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    public MainPagerFragment.MainPagerCallback getOnFragmentVisibilityChangeListener() {
        return mCallback;
    }

    /**
     * With zero or one item, nothing is scheduled. Removing the callback first keeps repeated
     * calls from stacking several pending advances.
     */
    public void startAutoSlide() {
        if (adapter == null) return;
        if (adapter.getItemCount() <= 1) return;

        removeCallbacks(mImageFlowRunnable);
        postDelayed(mImageFlowRunnable, DELAY_MILLIS);

        if (!autoSliding) {
            autoSliding = true;
            // The current page's impression is sent here only when onPageSelected has already
            // fired at least once, and only on the switch into sliding.
            if (!pageSelectedOnce) {
                sendSpotlightMessage(viewPager.getCurrentItem());
            }
        }
    }

    public void stopAutoSlide() {
        autoSliding = false;

        // 오토슬라이딩이 재개되었을 때 현재 아이템에 대해 다시 로그를 남기기 위함
        lastHandledIndex = -1;

        removeCallbacks(mImageFlowRunnable);
        // Passing null drops every queued impression message, so a page left within 300 ms is
        // never logged.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        LineLog.debug(TAG, "setEnabled(" + enabled + ")");
        super.setEnabled(enabled);
        // Enabling and disabling the view doubles as the switch for auto sliding.
        if (enabled) {
            startAutoSlide();
        } else {
            stopAutoSlide();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /* ---------------------------------
     * Auto Sliding
     *---------------------------------
     * */

    private int lastHandledIndex = -1;
    /**
     * Gates both the settle-triggered timer and impression logging; while it is false, page
     * changes neither re-arm the runnable nor log.
     */
    private boolean autoSliding = false;
    private boolean pageSelectedOnce = true;

    /**
     * Does not re-post itself. The next run is scheduled by onPageScrolled once the resulting
     * scroll settles at offset 0.
     */
    private Runnable mImageFlowRunnable = new Runnable() {
        @Override
        public void run() {
            LineLog.debug(TAG, "mImageFlowRunnable() : getParent()=" + getParent());
            // A view without a parent is treated as off screen and skips the advance.
            if (getParent() == null) return;
            if (adapter.getItemCount() == 0) return;

            int currentItem = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(currentItem);
            // Example: with 5 items, moving to 5005 sets tab index 0.
            tabView.setCurrentPageIndex(currentItem % adapter.getItemCount());
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        boolean userDragged = false;
        int scrollState = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!autoSliding) return;

            // An offset of 0 means the page has fully settled, so the three-second timer restarts.
            // Any other offset means a scroll is in progress, such as a user drag, so the timer is
            // cancelled and the listener is told the view is busy.
            if (positionOffset == 0) {
                removeCallbacks(mImageFlowRunnable);
                postDelayed(mImageFlowRunnable, DELAY_MILLIS);
                if (workingListener != null) {
                    workingListener.onViewWorkingChanged(false);
                }
            } else {
                removeCallbacks(mImageFlowRunnable);
                if (workingListener != null) {
                    workingListener.onViewWorkingChanged(true);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Cleared before the adapter check, so startAutoSlide can send impressions from then
            // on.
            pageSelectedOnce = false;
            if (adapter == null) return;
            LineLog.debug(TAG, "mPageChangeListener.onPageSelected(" + position + ")");

            if (autoSliding) {
                // Logs a swipe once per user drag; the flag is reset so later programmatic
                // selections are not counted.
                if (userDragged) {
                    userDragged = false;
                    if ("SPOTLIGHT".equals(pageTypeCode)) {
                        NetworkManager.INSTANCE.getTracker().getSwipeLogger().new SwipeEvent().send();
                    }
                }
                sendSpotlightMessage(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                userDragged = true;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING && this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                userDragged = false;
            }

            this.scrollState = state;
        }
    };

    private MainPagerFragment.MainPagerCallback mCallback = new MainPagerFragment.MainPagerCallback() {
    };

    /**
     * Only SPOTLIGHT pages log impressions, and only while sliding.
     */
    private void sendSpotlightMessage(int position) {
        if ("SPOTLIGHT".equals(pageTypeCode)) {
            if (!autoSliding) return;

            // Maps the large pager position to an adapter index; for example, 5003 with 5 items
            // gives 3.
            int positionMod = position % adapter.getItemCount();
            JsonModel object = adapter.getItem(positionMod);
            // Replaces any pending message, so only the page that stays visible for 300 ms is
            // logged.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(0, positionMod, 0, object), 300);
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            JsonModel object = (JsonModel) msg.obj;
            int index = msg.arg1;
            if (object != null) {
                // Skips the index that was logged last. Example: with 2 items, paging 0→1→0 logs
                // three times, while a repeat of the same index logs once. stopAutoSlide resets
                // this check.
                if (lastHandledIndex != index) {
                    if (object instanceof AdvertiseInfo) {
                        // Ad impressions also carry the ad id; every other model is logged as a
                        // content impression by index alone.
                        NetworkManager.INSTANCE.getTracker().getImpressionLogger().new AdvertiseImpression(index, ((AdvertiseInfo) object).getAdId()).send();
                    } else {
                        NetworkManager.INSTANCE.getTracker().getImpressionLogger().new ContentImpression(index).send();
                    }
                    lastHandledIndex = index;
                }
            }
        }
    };
}
