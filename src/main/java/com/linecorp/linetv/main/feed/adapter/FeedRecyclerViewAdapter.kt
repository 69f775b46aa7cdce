/*
 * Turns a list of FeedViewItem entries into RecyclerView rows: videos, ads, live banners, and one
 * trailing row that shows loading or a footer. getItemCount and getItemViewType agree that a
 * position at or past feedList.size is that trailing row. onCreateViewHolder builds a holder for
 * each view type and onBindViewHolder fills it; binding the last row can ask for the next page.
 * Holders get isPlayEnableCondition as a lambda, so each call reads the auto-play setting and
 * network state at that moment. Auto-play selection goes to FeedAutoPlayManager, which ON_DESTROY
 * releases.
 */
package com.linecorp.linetv.main.feed.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.Logger
import com.linecorp.linetv.common.ui.LVRecyclerView
import com.linecorp.linetv.common.util.DeviceUtil
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.common.util.NetworkUtil.NetworkState
import com.linecorp.linetv.config.AutoPlaySetting
import com.linecorp.linetv.main.LoadMoreView
import com.linecorp.linetv.main.feed.FeedDebugDataListener
import com.linecorp.linetv.main.feed.FeedListViewListener
import com.linecorp.linetv.main.feed.FeedNextPlayListener
import com.linecorp.linetv.main.feed.data.FeedAdItem
import com.linecorp.linetv.main.feed.data.FeedVideoItem
import com.linecorp.linetv.main.feed.data.FeedViewItem
import com.linecorp.linetv.main.feed.player.FeedAutoPlayManager
import com.linecorp.linetv.main.feed.view.FeedAutoPlayView
import com.linecorp.linetv.main.feed.view.FeedViewType
import com.linecorp.linetv.main.feed.viewholder.AdEmptyViewHolder
import com.linecorp.linetv.main.feed.viewholder.AdGamViewHolder
import com.linecorp.linetv.main.feed.viewholder.AdLadmViewHolder
import com.linecorp.linetv.main.feed.viewholder.FooterViewHolder
import com.linecorp.linetv.main.feed.viewholder.LiveBannerViewHolder
import com.linecorp.linetv.main.feed.viewholder.VideoEmptyViewHolder
import com.linecorp.linetv.main.feed.viewholder.VideoViewHolder
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.ui.render.LVRenderContainer
import com.linecorp.linetv.setting.SettingStore

/**
 * As a LifecycleObserver the adapter acts only on ON_DESTROY; its other lifecycle handlers do
 * nothing.
 */
class FeedRecyclerViewAdapter : LVRecyclerView.LVAdapter<RecyclerView.ViewHolder>(), LifecycleObserver {

    private var feedListener: FeedListViewListener? = null
    private var feedNextListViewListener: FeedNextPlayListener? = null

    private var recyclerView: RecyclerView? = null
    private var loadMoreView: LoadMoreView? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Toggled by onBindViewHolder each time the last row binds, so that only every other bind
     * calls onLastItemVisible; initLoadMore resets it to false.
     */
    var moreYn = false
    /**
     * When true, getItemCount leaves out the trailing load-more row; initLoadMore sets it.
     */
    var moreLoading = false
    var pageIndex = 1
    /**
     * Written only by setMore.
     */
    var force = false
    var feedList: MutableList<FeedViewItem> = mutableListOf()

    var videoList: MutableList<Pair<LVPlayInfo, LVPlayInfo>> = mutableListOf()

    /**
     * Stored by onSelectedItemChanged so that later code can move the list to the next item.
     */
    var scrollNextItem: (() -> Unit)? = null
    private val handler: Handler = Handler()

    private var feedDebugListener: FeedDebugDataListener? = null

    /**
     * One extra row is added when DeviceUtil.isAvailable() is true and no load is running, e.g. 10
     * feed items give 11 rows, and row 10 becomes MORE_LOADING in getItemViewType.
     */
    override fun getItemCount(): Int = when {
        DeviceUtil.isAvailable() && !moreLoading -> {
            feedList.size.plus(1)
        }
        else -> {
            feedList.size
        }
    }

    fun getLoadMoreView(): LoadMoreView? = loadMoreView

    fun getLayoutManager(): LinearLayoutManager? = layoutManager

    fun setFeedListViewListener(listener: FeedListViewListener?) {
        this.feedListener = listener
    }

    fun setFeedNextItemListener(listener: FeedNextPlayListener?) {
        this.feedNextListViewListener = listener
    }

    fun setFeedViewDebugListener(feedDebugListener: FeedDebugDataListener?) {
        this.feedDebugListener = feedDebugListener
    }

    /**
     * Matches on the exact runtime class name, so subclasses of clz are not included. Each index
     * comes from indexOf, so two equal items both report the first one's index. Null or empty
     * input gives an empty list.
     */
    private fun getListIncludesIndex(mit: List<*>?, clz: Class<*>): ArrayList<Pair<Any, Int>> {
        val cIndex: ArrayList<Pair<Any, Int>> = ArrayList<Pair<Any, Int>>()
        if (isNotEmpty(mit)) {
            mit?.forEach() { list ->
                if (list != null && list.javaClass.toString() == clz.toString()) {
                    cIndex.add(Pair(list, mit.indexOf(list)))
                }
            }
        }
        return cIndex
    }

    /**
     * Finds the first item whose exact class is clz and that lies after currentIndex. With matches
     * at 2, 5 and 9 and currentIndex 5 it returns 9; from 9 it returns 9, because no later match
     * exists.
     */
    fun getNextTargetItemIndex(clz: Class<out FeedVideoItem>, currentIndex : Int): Int {
        val list = getListIncludesIndex(this.feedList, clz).filter { it.second > currentIndex }
        return when {
            // isInvalidIndex returns true when index 0 lies inside the filtered list, meaning that
            // at least one later match was found.
            isInvalidIndex(list,0) -> list.get(0).second
            else -> currentIndex
        }
    }

    /**
     * The layout manager must already be a LinearLayoutManager; the plain cast throws if it is
     * null or some other type.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        this.layoutManager = recyclerView.layoutManager as LinearLayoutManager

        loadMoreView = LoadMoreView(recyclerView.context)
    }

    /**
     * Uses a remainder that is not zero, so negative odd numbers also count: -3 % 2 is -1, which
     * gives true.
     */
    fun isOdd(num: Int): Boolean {
        return num % 2 != 0
    }


    //스크롤 멈추고 재생할 뷰의 이동 처리까지
    fun onSelectedItemChanged(autoPlayView: FeedAutoPlayView, selected: Boolean, scrollToNextItem: () -> Unit) {
        // Ignores views whose feedItemIndex lies outside the current feedList, e.g. after the list
        // has shrunk.
        if (feedList.size > 0 && autoPlayView.feedItemIndex < feedList.size) {
            FeedAutoPlayManager.setAutoPlay(true)
            scrollNextItem = scrollToNextItem
            // The adapter itself is passed so that the manager can reach feedList and
            // scrollNextItem.
            FeedAutoPlayManager.selectItem(autoPlayView, selected, this)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var footerView: View? = null
        if(viewType == FeedViewType.VIDEO.ordinal) {
            val view = (LayoutInflater.from(parent.context).inflate(R.layout.linetv_feed_video_item_view, parent, false))
            val feedRenderView = view.findViewById<View>(R.id.FeedPlayArea) as FeedAutoPlayView
            // The player render area is made as tall as the screen is wide, giving a square area.
            feedRenderView.findViewById<LVRenderContainer>(R.id.lv_player_view_render_container).layoutParams.height = view.context.resources.displayMetrics.widthPixels
            view?.let {
                it.tag = VideoViewHolder(itemView = it, playEnableConditionListener = {isPlayEnableCondition()}, onFeedItemListener = feedListener , onFeedNextPlayListener = feedNextListViewListener)
            }
            return VideoViewHolder(itemView = view, playEnableConditionListener = {isPlayEnableCondition()}, onFeedItemListener = feedListener, onFeedNextPlayListener = feedNextListViewListener)
        } else if(viewType == FeedViewType.AD_LADM.ordinal) {
            val view = (LayoutInflater.from(parent.context).inflate(R.layout.linetv_feed_ad_ladm_item_view, parent, false))
            return AdLadmViewHolder(itemView = view,  playEnableConditionListener ={isPlayEnableCondition()}, onFeedNextPlayListener = feedNextListViewListener)
        } else if(viewType == FeedViewType.AD_GAM.ordinal) {
            val view = (LayoutInflater.from(parent.context).inflate(R.layout.linetv_feed_ad_gam_item_view, parent, false))
            return AdGamViewHolder(itemView = view, playEnableConditionListener = {isPlayEnableCondition()}, onFeedNextPlayListener = feedNextListViewListener)
        } else if(viewType == FeedViewType.VIDEO_EMPTY.ordinal) {
            val view = (LayoutInflater.from(parent.context).inflate(R.layout.linetv_feed_video_empty_item_view, parent, false))
            return VideoEmptyViewHolder(itemView = view)
        } else if(viewType == FeedViewType.AD_EMPTY.ordinal) {
            val view = (LayoutInflater.from(parent.context).inflate(R.layout.linetv_feed_ad_empty_item_view, parent, false))
            return AdEmptyViewHolder(itemView = view,  playEnableConditionListener = {isPlayEnableCondition()})
        } else if(viewType == FeedViewType.LIVE_BANNER.ordinal) {
            val view = (LayoutInflater.from(parent.context).inflate(R.layout.linetv_feed_live_banner_item_view, parent, false))
            return LiveBannerViewHolder(itemView = view, playEnableConditionListener = {isPlayEnableCondition()}, onFeedItemListener = feedListener)

        } else if(viewType == FeedViewType.MORE_LOADING.ordinal || viewType == FeedViewType.FOOTER.ordinal) {
            // Each loading or footer row gets a new LoadMoreView, which replaces the one created
            // in onAttachedToRecyclerView.
            loadMoreView = LoadMoreView(parent.context)

            if (viewType == FeedViewType.FOOTER.ordinal) {
                loadMoreView?.showFooter()
            } else {
                loadMoreView?.showLoading()
            }

            // A tap does nothing while a request is running, or if the view is not a LoadMoreView.
            // In refresh mode the tap clears that mode and reloads the feed; otherwise it asks for
            // the next page.
            loadMoreView?.setOnClickListener {
                //클릭에 대한 이벤트 처리

                if ((it as? LoadMoreView)?.isProcessing() != false) {
                    // 처리중이면 종료
                    return@setOnClickListener
                }

                if ((it as? LoadMoreView)?.isRefreshMode() == true) {
                    (it as? LoadMoreView)?.setRefreshMode(false)
                    feedListener?.onRefresh()
                } else {
                    loadMoreListener?.onLastItemVisible()
                }
            }

            footerView = loadMoreView
            footerView?.let {
                return FooterViewHolder(it)
            }

        }
        // Any view type not matched above ends here with a VideoViewHolder over a bare View.
        return VideoViewHolder(itemView = View(footerView?.context), playEnableConditionListener = {isPlayEnableCondition()}, onFeedItemListener = feedListener, onFeedNextPlayListener = feedNextListViewListener)
    }


    override fun getItemViewType(position: Int): Int {
        if (feedList.isEmpty())
            return FeedViewType.MORE_LOADING.ordinal

        // Only the extra row that getItemCount adds past feedList is MORE_LOADING. An empty
        // feedList also gives MORE_LOADING, and an item with no
        // view type falls back to ordinal 0.
        if (position >= feedList.size) {
            return FeedViewType.MORE_LOADING.ordinal
        }
        return feedList.getOrNull(position)?.viewType()?.ordinal ?:0
    }
    /**
     * The load-more check runs before binding. Position 0 never triggers it, so a list with a
     * single row never asks for more.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (loadMoreListener != null) {

            if (position > 0) {

                //마지막에 도달시
                if (position == itemCount - 1) {
                    Logger.log("FeedRecyclerViewAdapter","moreLoading onLastItemVisible $moreYn")

                    if (!moreYn) {
                        moreYn = true
                        loadMoreListener?.onLastItemVisible()
                    }else{
                        moreYn = false
                    }
                }
            }
        }

        // Every bind reports its position, whatever the row type.
        positionListener?.onPositionChanged(position)

        val viewType = getItemViewType(position)
        if(viewType == FeedViewType.VIDEO.ordinal) {
            if( holder is VideoViewHolder) {
                holder.setFeedItemIndex(position)
                // The view type came from feedList at this position, so get(position) stays in
                // range here; the trailing row is MORE_LOADING and is never bound this way.
                holder.bind(feedList.get(position))
            }
        } else if(viewType == FeedViewType.AD_LADM.ordinal) {
            if (holder is AdLadmViewHolder) {
                holder.setFeedItemIndex(position)
                holder.bind(feedList.get(position))
                // The ad view gets its own copy of the row position, separate from the holder's.
                holder.getAdItemView()?.setViewIndex(position)
            }
        } else if(viewType == FeedViewType.AD_GAM.ordinal) {
            if (holder is AdGamViewHolder) {
                holder.setFeedItemIndex(position)
                holder.bind(feedList.get(position))
            }
        } else if(viewType == FeedViewType.VIDEO_EMPTY.ordinal) {
            (holder as? VideoEmptyViewHolder)?.setFeedItemIndex(position)
        } else if(viewType == FeedViewType.AD_EMPTY.ordinal) {
            if (holder is AdEmptyViewHolder) {
                holder.setFeedItemIndex(position)
                holder.bind(feedList.get(position))
            }
        }else if(viewType == FeedViewType.LIVE_BANNER.ordinal) {
            if (holder is LiveBannerViewHolder) {
                holder.setFeedItemIndex(position)
                holder.bind(feedList.get(position))
            }
        }else{
            Logger.log("FeedRecyclerViewAdapter","else index :onBindViewHolder")
        }

    }

    /**
     * Only video and the two ad types are told that they are attached; the holder receives the
     * matching FeedViewType.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val viewType = holder.itemViewType;
        if(viewType == FeedViewType.VIDEO.ordinal) {
            (holder as? VideoViewHolder)?.onViewAttached(FeedViewType.VIDEO)
        } else if(viewType == FeedViewType.AD_LADM.ordinal) {
            (holder as? AdLadmViewHolder)?.onViewAttached(FeedViewType.AD_LADM)
        } else if(viewType == FeedViewType.AD_GAM.ordinal) {
            (holder as? AdGamViewHolder)?.onViewAttached(FeedViewType.AD_GAM)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val viewType = holder.itemViewType;

        // Only when DeviceUtil.isAvailable() is false does a detached video pause and stop keeping
        // the screen on, and only if it has a player.
        if(!DeviceUtil.isAvailable()) {
            if(viewType == FeedViewType.VIDEO.ordinal) {
                (holder as? VideoViewHolder)?.let { videoHolder ->
                    videoHolder.getPlayController()?.getPlayer()?.let {
                        videoHolder.getPlayController()?.getAutoPlayView()?.setKeepScreenOn(false)
                        videoHolder.getPlayController()?.getPlaybackHelper()?.pause()
                    }
                }
            }
        }

        // adapterPosition can be -1 for a holder already removed; getOrNull then gives null, and
        // the ad is left unchanged.
        if(viewType == FeedViewType.AD_LADM.ordinal) {
            if (feedList.size > 0) {
                ((feedList.getOrNull(holder.adapterPosition) as? FeedAdItem)?.setVisible(false))
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected fun onStop() {
    }

    /**
     * Releases the shared FeedAutoPlayManager, which setControllerDestroy also does when called
     * directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected fun onDestroy() {
        setControllerDestroy()
    }

    fun removeLastItemListener() {
        loadMoreListener = null
    }

    fun setControllerDestroy() {
        FeedAutoPlayManager.release()
    }

    /**
     * Drops the held LoadMoreView and sets moreLoading to force, which hides the trailing row, and
     * re-arms the last-row trigger.
     */
    fun initLoadMore(force: Boolean) {
        loadMoreView = null
        moreLoading = force
        moreYn = false
    }

    /**
     * Stores the value into force; moreYn, which the last-row trigger reads, is left as it was.
     */
    fun setMore(moreYn: Boolean) {
        force = moreYn
    }


    /**
     * Appends to feedList rather than replacing it; null is ignored and no change is reported to
     * the RecyclerView.
     */
    fun setFeedDataList(dataList: List<FeedViewItem>?) {
        dataList?.let{ feedList.addAll(it) }
    }

    /**
     * Returns true when index is a valid position in a non-empty list, and false for a null list.
     */
    private fun isInvalidIndex(array: List<*>?, index: Int): Boolean {
        return array?.let {
            isNotEmpty(array) && index >= 0 && index < array?.size ?: 0
        }?: false
    }

    private fun isNotEmpty(list: List<*>?): Boolean = !(list == null || list?.isEmpty() == true)



    /**
     * Handed to every holder as a lambda, so each call checks the setting again.
     */
    fun isPlayEnableCondition() : Boolean {
        if(isPlayEnableSettingCondition()) {
            return true
        }
        return false
    }

    /**
     * AlwaysOn needs any connection and WifiOnly needs Wi-Fi. Any other setting, or no stored
     * setting, returns false.
     */
    fun isPlayEnableSettingCondition() : Boolean {

                SettingStore.getAutoPlaySetting()?.let {autoPlaySetting ->
                    when(autoPlaySetting) {
                        AutoPlaySetting.AlwaysOn -> {
                            if(NetworkUtil.isConnected()) {
                                return true
                            }
                        }
                        AutoPlaySetting.WifiOnly -> {
                            if(NetworkUtil.isConnected() && NetworkUtil.isWifiConnected()) {
                                return true
                            }
                        }
                        else -> return false
                    }
        } ?: run {
            return false
        }
        return false
    }

    fun notifyNetworkStateChanged(state: NetworkState) {
    }
    companion object {
    }
}
