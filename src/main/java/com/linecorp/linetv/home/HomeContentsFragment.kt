/*
 * Shows the home screen's content rows in a leanback rows fragment, driven by LiveData on a view
 * model shared with the host activity. Each emitted HomeRowModel list becomes ListRows that are
 * cached by row id in rowMap: items are diffed into rows that already exist, and every row is
 * rebuilt when the view model's contentTimestamp changes. Selecting a card asks the view model for
 * channel data. The channelInfo that comes back is drawn into the hidden child of a ViewSwitcher,
 * faded in, and its bitmap is set as the activity background. Clicks open live playback or a
 * channel home screen and send analytics, while isLoading drives a delayed progress bar and blocks
 * focus in the root view.
 */
package com.linecorp.linetv.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.fragment.app.activityViewModels
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.ProgressBarManager
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.adfree.ADFreeManager
import com.linecorp.linetv.channel.ChannelHomeActivity
import com.linecorp.linetv.common.util.TimeUtil
import com.linecorp.linetv.home.loader.ChannelInfoWrap
import com.linecorp.linetv.model.common.VodPlaybackInfo
import com.linecorp.linetv.model.linetv.home.HomeItemModel
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.player.PlayerEndActivity
import com.linecorp.linetv.util.LiveEvent
import kotlin.math.max

/**
 * Keeps rows always expanded and aligned at a fixed offset. All row data comes from the shared
 * view model, so the fragment itself holds only row caches and a focus flag.
 */
class HomeContentsFragment : RowsSupportFragment() {
    companion object {
        /**
         * Fade-in duration, in milliseconds, for the incoming channel info view.
         */
        const val CHANNEL_INFO_TRANSITION_MILLS = 500L
        /**
         * Read once when the companion is initialised, in pixels. It is the line above which rows
         * start fading in the scroll listener.
         */
        val sRowAlignmentY = LineTvApplication.getAppResources()
            .getDimensionPixelSize(R.dimen.browse_rows_alignment_y)
    }

    /**
     * Scoped to the activity, so the same instance and its LiveData outlive this fragment's view
     * and are shared with the activity.
     */
    private val mViewModel: HomeContentsViewModel by activityViewModels()
    /**
     * Created on first access. The presenter selector's positionFinder is set in onCreate, and the
     * adapter is attached to the fragment in onViewCreated.
     */
    private val mRowsAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(
            HomeChannelRowPresenterSelector(
                mViewModel
            )
        )
    }
    /**
     * contentTimestamp of the data the current rows were built from. A different value on the next
     * emission forces a full rebuild.
     */
    private var rowsTimestamp: Long = 0
    /**
     * Row id to ListRow cache, so later emissions diff new items into the same ListRow object
     * instead of creating a new row.
     */
    private val rowMap = mutableMapOf<Long, ListRow>()
    /**
     * True until the first channel info is applied for this fragment instance; that first focus
     * sends no HOME_FOCUS event.
     */
    private var isInitialFocus = true

    /**
     * Casts view to ViewGroup, so the first access must come after the view exists; the isLoading
     * observer set up in onViewCreated is where it is first used.
     */
    private val progressBarManager by lazy {
        ProgressBarManager().apply {
            val rootView = view as ViewGroup
            val layoutInflater = LayoutInflater.from(activity)
            val progressBarView = layoutInflater.inflate(
                R.layout.layout_common_loading_layer,
                rootView,
                false
            )
            rootView.addView(progressBarView)
            setRootView(rootView)
            setProgressBarView(progressBarView)
            // ProgressBarManager waits this many milliseconds after show() before the bar appears,
            // so loads that finish sooner show nothing.
            initialDelay = 500
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every clicked item is cast to HomeItemModel; any other item type would throw here.
        onItemViewClickedListener = OnItemViewClickedListener { holder, item, itemViewHolder, row ->
            val itemModel = item as HomeItemModel
            // Live content opens the player only when its badge is LIVE; clicks on other live
            // items do nothing.
            if (itemModel.contentType == HomeItemModel.ContentType.LIVE) {
                if (itemModel.badge == HomeItemModel.Badge.LIVE) {
                    // Flag is set on the shared view model before the player activity is started.
                    mViewModel.afterShowLive = true
                    startActivity(
                        Intent(activity, PlayerEndActivity::class.java).putExtra(
                            "VIDEO_PLAYBACK_EXTRA",
                            VodPlaybackInfo(clipNo = itemModel.contentId!!.toLong(), isLive = true)
                        )
                    )
                }
            } else {
                startActivity(
                    Intent(activity, ChannelHomeActivity::class.java).apply {
                        putExtra("EXTRA_CONTENTTYPE", itemModel.contentType!!.name)
                        putExtra("EXTRA_CONTENTID", itemModel.contentId)

                        // A null runtime counts as 0, so the login promotion extra is added only
                        // for a positive runtime.
                        if ((itemModel.runtime ?: 0) > 0) {
                            putExtra("EXTRA_SHOW_LOGIN_PROMOTION", true)
                        }
                    }
                )
                // verticalGridView is the grid of rows, so this is the selected row's position.
                val columnNumber = verticalGridView.selectedPosition
                val rowId = row.id
                // Looks up the row model by id and labels it by trackCode when non-blank, else by
                // title; no event is sent when both are blank.
                mViewModel.contents.value?.firstOrNull { rowId == it.id }?.let {
                    val rowTitle = if (!it.trackCode.isNullOrBlank()) it.trackCode else it.title
                    if (!rowTitle.isNullOrBlank()) {
                        with(NClicksCode.screenHomeContents) {
                            Row(rowTitle).ActionRowNum(columnNumber).send()
                        }
                        // GA receives a 1-based position while NClicks receives the raw one, e.g.
                        // position 2 is sent as "3".
                        GASender.sendEvent(
                            GASender.Event(GASender.EventType.HOME_ROW, rowTitle, (columnNumber + 1).toString()),
                            GASender.Screen(GASender.ScreenType.HOME)
                        )
                    }
                }

                // Sent for every non-live click, even when no row title was found.
                mViewModel.sendRecommendClickLog(rowId, columnNumber, itemModel)
            }
        }

        // Asks for channel data only while isLoading is exactly false; a null value also skips the
        // request.
        onItemViewSelectedListener = object : BaseOnItemViewSelectedListener<Row> {
            override fun onItemSelected(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?
            ) {
                if (item is HomeItemModel) {
                    if (mViewModel.isLoading.value == false)
                        mViewModel.loadChannelData(item)
                }
            }
        }

        (mRowsAdapter.presenterSelector as HomeChannelRowPresenterSelector).positionFinder = positionFinder@{
            // Linear scan that maps a row id to its index in mRowsAdapter, returning -1 when no
            // row has that id.
            for (i in 0 until mRowsAdapter.size()) {
                val row = mRowsAdapter[i] as Row
                if (row.id == it) {
                    return@positionFinder i
                }
            }

            return@positionFinder -1
        }

        // Tells a hosting browse fragment that data is ready; when there is no host, the safe
        // calls make this a no-op.
        mainFragmentAdapter?.fragmentHost?.notifyDataReady(mainFragmentAdapter)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    // The requested offset is ignored; rows always align below the row header.
    override fun setAlignment(
        windowAlignOffsetFromTop: Int
    ) {
        // Sum of two dimensions, e.g. 120 px alignment plus 40 px header height gives an offset of
        // 160 px.
        val res = LineTvApplication.getAppResources()
        super.setAlignment(
            res.getDimensionPixelSize(R.dimen.browse_rows_alignment_y) +
                    res.getDimensionPixelSize(R.dimen.browse_row_header_height)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before loadData so the observers fill the adapter the grid already uses.
        adapter = mRowsAdapter

        // Observers are bound to viewLifecycleOwner, so they are removed with this view and
        // registered again for every new view.
        loadData()

        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            val resources = requireContext().resources
            // Shifts the fragment right by the headers width minus the row start margin, e.g. 300
            // - 40 = 260 px.
            leftMargin = resources.getDimensionPixelSize(R.dimen.browse_headers_width) -
                    resources.getDimensionPixelSize(R.dimen.browse_rows_margin_start)
        }.also {
            // Assigned back so the margin change is applied to the view.
            view.layoutParams = it
        }

        // Rows fade out as they scroll above the alignment line.
        verticalGridView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                for (i in 0 until verticalGridView.childCount) {
                    verticalGridView.getChildAt(i)?.let { child ->
                        val alpha = when {
                            // A row whose top is at or below the line stays fully opaque.
                            child.y >= sRowAlignmentY -> 1f
                            // A row straddling the line fades over a third of its height. With
                            // height 300 the range is 99, so a top 50 px above the line gives
                            // alpha 1 - 50/99, about 0.49, and 99 px or more gives 0.
                            child.bottom >= sRowAlignmentY && child.y < sRowAlignmentY -> {
                                val range = child.measuredHeight * 0.33f
                                max(1f - ((sRowAlignmentY - child.y) / range), 0f)
                            }
                            else -> 0f
                        }
                        child.alpha = alpha
                    }
                }
            }
        })

        // With no item animator, diffed row updates are applied with no change animations.
        verticalGridView.itemAnimator = null

        // Only an in-animation is set, so the outgoing view is replaced without fading out.
        view!!.findViewById<ViewSwitcher>(R.id._channel_info_switcher).apply {
            val fadeInAnim = AlphaAnimation(0f, 1f)
            fadeInAnim.duration = CHANNEL_INFO_TRANSITION_MILLS
            fadeInAnim.interpolator = FastOutLinearInInterpolator()
            inAnimation = fadeInAnim
        }
        // setFactory creates both children of the switcher at once, and makeView needs view, which
        // is already set during onViewCreated.
        view!!.findViewById<ViewSwitcher>(R.id._channel_info_switcher)
            .setFactory(channelInfoViewSwitcherFactory)
    }

    private fun loadData() {
        mViewModel.isLoading.observe(viewLifecycleOwner, {
            // The root view is cast to FocusControllableFrameLayout, and focus is blocked in it
            // while loading. If this fragment had focus, the activity's back stack is popped.
            if (it == true) {
                (this.view as FocusControllableFrameLayout).blockFocus = true
                progressBarManager.show()

                if (this.view?.hasFocus() == true) {
                    activity?.apply {
                        supportFragmentManager.popBackStack()
                    }
                }
            } else {
                // Hides the bar, or cancels it if its delay has not run out, then lets focus back
                // in.
                progressBarManager.hide()
                (this.view as FocusControllableFrameLayout).blockFocus = false
            }
        })

        mViewModel.contents.observe(viewLifecycleOwner, { data ->
            context ?: return@observe
            // Empty or null data clears the items of every cached row and all rows, and freezes
            // layout. Setting isLoading to true then shows the progress bar through the observer
            // above. The cached ListRows stay in rowMap for reuse.
            if (data.isNullOrEmpty()) {
                rowMap.forEach {
                    (it.value.adapter as ArrayObjectAdapter).clear()
                }
                mRowsAdapter.clear()
                verticalGridView.isLayoutFrozen = true
                mViewModel.isLoading.value = true
            } else {
                // A new timestamp discards the cache and every row, so each row below is built
                // fresh by createContentRow.
                if (rowsTimestamp != mViewModel.contentTimestamp) {
                    rowMap.clear()
                    mRowsAdapter.clear()
                }

                rowsTimestamp = mViewModel.contentTimestamp

                val rowList = data.map { item ->
                    if (rowMap.containsKey(item.id)) {
                        // Items count as the same when contentId matches and as unchanged when
                        // they are equal.
                        val listRow = rowMap[item.id]!!
                        (listRow.adapter as ArrayObjectAdapter).setItems(
                            item.items,
                            object : DiffCallback<HomeItemModel>() {
                                override fun areItemsTheSame(oldItem: HomeItemModel, newItem: HomeItemModel): Boolean =
                                    oldItem.contentId == newItem.contentId

                                override fun areContentsTheSame(oldItem: HomeItemModel, newItem: HomeItemModel): Boolean =
                                    oldItem == newItem
                            })
                        return@map listRow
                    } else {
                        // createContentRow never returns null, so the new row is always cached.
                        val listRow = createContentRow(item)
                        listRow?.let {
                            rowMap[item.id] = listRow
                        }
                        return@map listRow
                    }
                }

                // Layout is unfrozen before the diff so the new rows get laid out.
                verticalGridView.isLayoutFrozen = false

                // Rows are matched by id; rows reused from rowMap are the same objects as before.
                mRowsAdapter.setItems(rowList, object : DiffCallback<ListRow>() {
                    override fun areItemsTheSame(oldItem: ListRow, newItem: ListRow): Boolean =
                        oldItem.id == newItem.id

                    override fun areContentsTheSame(oldItem: ListRow, newItem: ListRow): Boolean =
                        oldItem == newItem
                })

                // The refresh flag is used once: the grid jumps to the first row, then the flag is
                // reset so later emissions keep the selection.
                if (mViewModel.refreshed) {
                    verticalGridView.setSelectedPosition(0)
                    mViewModel.refreshed = false
                }
            }
        })

        mViewModel.channelInfo.observe(viewLifecycleOwner, {
            if (it != null) {
                // New info is drawn into the hidden child and faded in, and the object is marked
                // applied. If the same object is emitted again, it takes the else branch and
                // updates the visible view in place.
                if (!it.focusModelApplied) {
                    val nextView =
                        view!!.findViewById<ViewSwitcher>(R.id._channel_info_switcher).nextView
                    applyChannelInfo(nextView, it)

                    view!!.findViewById<ViewSwitcher>(R.id._channel_info_switcher).showNext()
                    it.focusModelApplied = true


                    // Guards against no selection (-1) or a position past the last row.
                    val rowPosition = verticalGridView.selectedPosition
                    val isEmpty = rowPosition < 0 || rowPosition >= mRowsAdapter.size()
                    if (!isEmpty) {
                        val contentRow = mRowsAdapter[rowPosition] as ListRow
                        val rowId = contentRow.id

                        // The focus log is sent for every new channel info, including the first
                        // one.
                        mViewModel.sendRecommendFocusLog(rowId, rowPosition, it.itemModel)

                        // The HOME_FOCUS event is skipped once, for the first channel info applied
                        // in this fragment instance, and any error while sending it is ignored.
                        if (!isInitialFocus) {
                            try {
                                mViewModel.contents.value?.firstOrNull { rowId == it.id }?.let {
                                    val rowTitle = if (!it.trackCode.isNullOrBlank()) it.trackCode else it.title
                                    if (!rowTitle.isNullOrBlank()) {
                                        GASender.sendEvent(
                                            GASender.Event(GASender.EventType.HOME_FOCUS, rowTitle, (rowPosition + 1)
                                                .toString()),
                                            GASender.Screen(GASender.ScreenType.HOME)
                                        )
                                    }
                                }
                            } catch (ignore: Throwable) {
                            }
                        } else {
                            isInitialFocus = false
                        }
                    }

                    // Ends loading, which hides the progress bar, unblocks focus and lets the
                    // selection listener load data again.
                    mViewModel.isLoading.value = false
                } else {
                    val it1 = view!!.findViewById<ViewSwitcher>(R.id._channel_info_switcher).currentView
                    applyChannelInfo(it1, it)
                }

                // bitmapApplied is set only after a non-null bitmap, so a null bitmap is tried
                // again on the next emission of the same object.
                if (!it.bitmapApplied) {
                    BackgroundManager.getInstance(activity as Activity).setBitmap(it.bitmap)
                    if (it.bitmap != null) {
                        it.bitmapApplied = true
                    }
                }
            } else {
                // Null info clears the visible view and turns the background black.
                val it = view!!.findViewById<ViewSwitcher>(R.id._channel_info_switcher).currentView
                applyChannelInfo(it, null)

                BackgroundManager.getInstance(activity as Activity).color = Color.BLACK
            }
        })

        // Each LiveEvent is consumed only once; only SHOW_BENEFIT_PAGE is acted on.
        ADFreeManager.instance.eventLiveData.observe(
            viewLifecycleOwner,
            object : Observer<LiveEvent<ADFreeManager.ADFreeEvent>> {
                override fun onChanged(t: LiveEvent<ADFreeManager.ADFreeEvent>?) {
                    when (t?.getContentIfNotHandled()) {
                        ADFreeManager.ADFreeEvent.SHOW_BENEFIT_PAGE -> {
                            ADFreeManager.instance.showBenefitPage(this@HomeContentsFragment, false)
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Rows are refreshed and a HOME page view is sent on every resume, not only the first one.
        mViewModel.refreshRows()
        GASender.sendPageView(GASender.Screen(GASender.ScreenType.HOME))
    }

    /**
     * Each row gets its own card presenter and adapter, filled without a diff callback, and the
     * ListRow takes the model's id so it can be matched by id later.
     */
    private fun createContentRow(rowModel: HomeRowModel): ListRow {
        val presenterSelector = ChannelCardPresenter(requireContext())
        val rowsAdapter = ArrayObjectAdapter(presenterSelector)
        rowsAdapter.setItems(rowModel.items, null)

        val headerItem = HeaderItem(rowModel.title)

        return ListRow(rowModel.id, headerItem, rowsAdapter)
    }

    /**
     * Inflates a channel info view using the switcher for layout params without attaching it;
     * ViewSwitcher adds the view itself.
     */
    val channelInfoViewSwitcherFactory = object : ViewSwitcher.ViewFactory {
        override fun makeView(): View {
            return LayoutInflater.from(context).inflate(
                R.layout.layout_home_content_channel_info,
                view!!.findViewById(R.id._channel_info_switcher),
                false
            )
        }
    }

    override fun onStart() {
        super.onStart()

        // Puts the stored background bitmap back unless the view model marks a scheme launch, and
        // skips recycled bitmaps, which cannot be drawn.
        if (!mViewModel.schemeLaunched) {
            val channelInfo = mViewModel.channelInfo.value
            if (channelInfo != null) {
                val bitmap = channelInfo.bitmap
                if (bitmap != null && !bitmap.isRecycled) {
                    BackgroundManager.getInstance(activity as Activity)
                        .setBitmap(bitmap)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes are passed on to ADFreeManager.
        ADFreeManager.instance.setResult(requestCode, resultCode)
    }

    // Rows are always kept expanded.
    override fun setExpand(expand: Boolean) {
        super.setExpand(true)
    }

    /**
     * Uses the item's description when it is non-blank, otherwise the focus model's description,
     * otherwise an empty string.
     */
    private fun applyChannelInfoDesc(view: View, channelHomeWrap: ChannelInfoWrap) {
        view.findViewById<TextView>(R.id._channel_info_desc).text =
        if (!channelHomeWrap.itemModel.description.isNullOrBlank()) {
            channelHomeWrap.itemModel.description ?: ""
        } else {
            channelHomeWrap.homeItemFocusModel?.description ?: ""
        }
    }

    /**
     * Category text and visibility come from the focus model, and the view is hidden when the
     * category is blank. Because elvis binds tighter than ==, a null content type counts as
     * UNKNOWN and gets the normal colour.
     */
    private fun applyChannelInfoCategory(view: View, channelHomeWrap: ChannelInfoWrap) {
        view.findViewById<TextView>(R.id._channel_info_category).text =
            channelHomeWrap.homeItemFocusModel?.categoryName ?: ""
        view.findViewById<TextView>(R.id._channel_info_category).visibility =
            if (!channelHomeWrap.homeItemFocusModel?.categoryName.isNullOrBlank()) View.VISIBLE else View.GONE

        if (channelHomeWrap.itemModel.contentType
                ?: HomeItemModel.ContentType.UNKNOWN == HomeItemModel.ContentType.LIVE
        ) {
            view.findViewById<TextView>(R.id._channel_info_category).setTextColor(
                resources.getColor(
                    R.color.color_home_category_live
                )
            )
        } else {
            view.findViewById<TextView>(R.id._channel_info_category).setTextColor(
                resources.getColor(
                    R.color.color_home_category
                )
            )
        }
    }

    private fun applyChannelInfoTime(
        isWatchingHistory: Boolean,
        view: View,
        channelHomeWrap: ChannelInfoWrap
    ) {
        // Shows the watched share as a whole percent, truncated and clamped to 0..100, e.g.
        // watchTime 90 and runtime 600 give 15. Float division makes runtime 0 give 100 when
        // watchTime is positive, or 0 when both are 0. If either value is null, the start date is
        // shown instead, and with no start date the line is hidden.
        if (channelHomeWrap.itemModel.watchTime != null && channelHomeWrap.itemModel.runtime != null) {
            val watchTotalPercentage = max(
                0,
                kotlin.math.min(
                    100,
                    ((channelHomeWrap.itemModel.watchTime!!.toFloat() / channelHomeWrap.itemModel.runtime!! * 100)).toInt()
                )
            )

            view.findViewById<TextView>(R.id._channel_info_time).apply {
                text = this@HomeContentsFragment.resources.getString(
                    R.string.Home_ChannelInfo_Watched,
                    watchTotalPercentage
                )
            }
            view.findViewById<TextView>(R.id._channel_info_time).visibility = View.VISIBLE
        } else if (channelHomeWrap.homeItemFocusModel?.startDate != null) {
            view.findViewById<TextView>(R.id._channel_info_time).text =
                TimeUtil.formatStringAsMonthDayTime(
                    context,
                    channelHomeWrap.homeItemFocusModel?.startDate
                )
            view.findViewById<TextView>(R.id._channel_info_time).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id._channel_info_time).visibility = View.GONE
        }
    }

    private fun applyChannelInfoChild(
        isWatchingHistory: Boolean,
        view: View,
        channelHomeWrap: ChannelInfoWrap
    ) {
        // Watch history with both season and episode shows those numbers. Otherwise a non-history
        // item shows its channel type's string with a count above 0. Watch history without season
        // or episode, and every other case, hides the line.
        if (isWatchingHistory && channelHomeWrap.itemModel.seasonNo != null && channelHomeWrap.itemModel.episodeNo != null) {
            view.findViewById<TextView>(R.id._channel_info_child).apply {
                text = this@HomeContentsFragment.resources.getString(
                    R.string.Home_Season,
                    channelHomeWrap.itemModel.seasonNo,
                    channelHomeWrap.itemModel.episodeNo
                )
            }
            view.findViewById<TextView>(R.id._channel_info_child).visibility = View.VISIBLE
        } else {
            if (!isWatchingHistory && channelHomeWrap.homeItemFocusModel?.channelType != null && (channelHomeWrap.homeItemFocusModel?.count
                    ?: 0) > 0
            ) {
                view.findViewById<TextView>(R.id._channel_info_child).apply {
                    text = this@HomeContentsFragment.resources.getString(
                        channelHomeWrap.homeItemFocusModel?.channelType!!.stringResId,
                        channelHomeWrap.homeItemFocusModel!!.count
                    )
                }
                view.findViewById<TextView>(R.id._channel_info_child).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id._channel_info_child).visibility = View.GONE
            }
        }
    }

    private fun applyChannelInfo(view: View, channelHomeWrap: ChannelInfoWrap?) {
        // With no info, the title and description are emptied and the three optional lines hidden.
        if (channelHomeWrap == null) {
            view.findViewById<TextView>(R.id._channel_info_title).text = ""

            view.findViewById<TextView>(R.id._channel_info_desc).text = ""

            view.findViewById<TextView>(R.id._channel_info_category).visibility = View.GONE

            view.findViewById<TextView>(R.id._channel_info_time).visibility = View.GONE

            view.findViewById<TextView>(R.id._channel_info_child).visibility = View.GONE
            return
        }

        view.findViewById<TextView>(R.id._channel_info_title)
            .apply {
                text = channelHomeWrap.itemModel.title ?: ""
            }


        applyChannelInfoDesc(view, channelHomeWrap)

        applyChannelInfoCategory(view, channelHomeWrap)

        // The same test selects the percentage in applyChannelInfoTime and allows the
        // season/episode line in applyChannelInfoChild.
        val isWatchingHistory =
            channelHomeWrap.itemModel.watchTime != null && channelHomeWrap.itemModel.runtime != null
        applyChannelInfoTime(isWatchingHistory, view, channelHomeWrap)


        applyChannelInfoChild(isWatchingHistory, view, channelHomeWrap)
    }

    override fun onDetach() {
        super.onDetach()
        // Clears channelInfo on the shared view model, so every observer of it, including the
        // activity, sees null after this fragment detaches.
        mViewModel.channelInfo.value = null
    }
}
