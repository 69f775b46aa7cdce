/*
 * Shows a channel's videos in two panes: a one-column list of video groups on the left and the
 * selected group's videos on the right, each hosted in a child VerticalGridSupportFragment backed
 * by an ArrayObjectAdapter. Selecting a group makes GroupItemSelectedListener clear the video pane
 * and ask the activity-scoped ChannelHomeViewModel for that group's videos. The groups and videos
 * come back through two LiveData observers, which fill the adapters, send a page view and, once,
 * move focus to the group and clip named in focusingInfo. The LIST back stack entry marks that
 * focus is in the video pane: pressing right pushes it, and pressing left pops it.
 */
package com.linecorp.linetv.channel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.app.ProgressBarManager
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.linecorp.linetv.R
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoModel
import com.linecorp.linetv.model.linetv.channel.ChannelSeriesChannelModel
import com.linecorp.linetv.network.GASender

// 채널 전체보기 화면
class ChannelAllVideoListFragment : Fragment(), FragmentManager.OnBackStackChangedListener {

    companion object {
        /**
         * Name of the back stack entry pushed whenever focus moves into the video pane.
         */
        private const val LIST = "LIST"
    }

    /**
     * Scoped to the activity, so the LiveData observed here and the loaded lists outlive this
     * fragment's view and are shared with anything else in the activity using
     * ChannelHomeViewModel.
     */
    val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(ChannelHomeViewModel::class.java)
    }

    lateinit var progressBarManager: ProgressBarManager
    /**
     * Holds the menu type, menu id and clip number to restore focus to. Empty strings and 0L stand
     * in for missing values. It is set to null once the video observer has used it, or when a
     * different group is selected.
     */
    var focusingInfo: Triple<String, String, Long>? = null
    lateinit var gaScreen: GASender.Screen

    /**
     * Built here so the fragment can focus and select items in it. GroupGridPresenter hands this
     * same instance back as the group grid.
     */
    val groupVerticalGridView by lazy {
        VerticalGridView(requireContext()).apply {
            setClipToPadding(false)
            isFocusable = true
        }
    }

    /**
     * Kept by the fragment so the video observer can focus it and set its selected position.
     */
    val listVerticalGridView by lazy {
        VerticalGridView(requireContext()).apply {
            setClipToPadding(false)
            isFocusable = true
        }
    }

    /**
     * The selection listener on this grid is what starts every video load.
     */
    val groupFragment: VerticalGridSupportFragment by lazy {
        VerticalGridSupportFragment().apply {
            gridPresenter =
                GroupGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false, this@ChannelAllVideoListFragment).apply {
                    shadowEnabled = true
                }
            adapter = ArrayObjectAdapter(GroupPresenter())
            setOnItemViewSelectedListener(GroupItemSelectedListener(this, this@ChannelAllVideoListFragment))
        }
    }

    val listFragment: VerticalGridSupportFragment by lazy {
        VerticalGridSupportFragment().apply {
            gridPresenter =
                ListGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false, this@ChannelAllVideoListFragment)
            adapter = ArrayObjectAdapter(ChannelInfoPresenter())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read only once, at creation. If the wrap or its watch model is null, focusingInfo stays
        // null and no focus restore happens.
        focusingInfo = viewModel.channelHomeWrap.value?.let {
            it.channelHomeWatchModel?.let { watchModel ->
                Triple(
                    watchModel.focusingMenuType ?: "",
                    watchModel.focusingMenuId ?: "",
                    watchModel.vodPlaybackInfo?.clipNo ?: 0L
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.layout_channel_all_video_list_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removed again in onDestroyView, so the listener lives as long as the view does.
        parentFragmentManager.addOnBackStackChangedListener(this)

        progressBarManager = ProgressBarManager().apply {
            view.findViewById<View>(R.id._progress_loading)?.let {
                setRootView(it.parent as ViewGroup)
                setProgressBarView(it)
            }
            // The spinner only appears if loading is still going 500 ms after show() is called.
            setInitialDelay(500)
        }

        childFragmentManager.beginTransaction().add(R.id._play_groups_container, groupFragment)
            .add(R.id._play_list_container, listFragment).commit()

        view.findViewById<BrowseFrameLayout>(R.id._play_groups_frame).setOnFocusSearchListener(object :
            BrowseFrameLayout.OnFocusSearchListener {
            override fun onFocusSearch(focused: View?, direction: Int): View? {
                var nextFocus: View? = focused
                // Right moves into the video pane only when the current video list is non-empty.
                // Otherwise focus stays where it is.
                if (direction == View.FOCUS_RIGHT) {
                    viewModel.channelVideoList.value?.let {
                        if (it.isNotEmpty() && isAdded) {
                            parentFragmentManager.beginTransaction().addToBackStack(LIST).commit()
                            nextFocus = view.findViewById<BrowseFrameLayout>(R.id._play_list_frame)
                        }
                    }
                }
                return nextFocus
            }
        })

        view.findViewById<BrowseFrameLayout>(R.id._play_list_frame).setOnFocusSearchListener(object :
            BrowseFrameLayout.OnFocusSearchListener {
            override fun onFocusSearch(focused: View?, direction: Int): View? {
                var nextFocus: View? = focused
                // Left always pops the LIST entry that the right key pushed, and sends focus back
                // to the group frame.
                if (direction == View.FOCUS_LEFT && isAdded) {
                    parentFragmentManager.popBackStack()
                    nextFocus = view.findViewById<BrowseFrameLayout>(R.id._play_groups_frame)
                }
                return nextFocus
            }
        })

        groupVerticalGridView.requestFocus()
        viewModel.channelVideoGroups.observe(viewLifecycleOwner, Observer<List<ChannelSeriesChannelModel>> {
            it?.let {
                (groupFragment.adapter as ArrayObjectAdapter).apply {
                    clear()
                    addAll(0, it)
                }
                // For example, if focusingInfo's type and id match the group at index 3, that row
                // is selected. With no match the index is -1, it is filtered out, and the
                // selection is left alone.
                if (focusingInfo != null) {
                    it.indexOfFirst {
                            channel -> channel.type == focusingInfo?.first && channel.id == focusingInfo?.second
                    }.takeIf { it >= 0 }?.also {
                        groupVerticalGridView.selectedPosition = it
                    }
                }
            }
        })

        viewModel.channelVideoList.observe(viewLifecycleOwner, Observer<List<ChannelHomeVideoModel>?> {
            // Runs for every value, null included, so the spinner shown by
            // GroupItemSelectedListener is always dismissed.
            progressBarManager.hide()

            it ?: return@Observer
            // An empty list only shows the error text. GroupItemSelectedListener has already
            // cleared the adapter and hides this text on the next selection.
            if (it.isEmpty()) {
                requireView().findViewById<TextView>(R.id._error_text).apply {
                    visibility = View.VISIBLE
                }
                return@Observer
            }
            (listFragment.adapter as ArrayObjectAdapter).apply {
                setItems(it, null)
            }
            // Built from the group row that is currently selected. It yields null, and no page
            // view is sent, if the row is blank-typed, has no channel id, or reading it throws.
            val screen = try {
                ((groupFragment.adapter as? ArrayObjectAdapter)?.get(groupVerticalGridView.selectedPosition)
                        as ChannelSeriesChannelModel?)
                    ?.takeIf { model -> !model.type.isNullOrBlank() && !model.id.isNullOrBlank() }
                    ?.let { model ->
                        viewModel.channelHomeWrap.value?.channelHomeModel?.channelId?.let { channelId ->
                            GASender.Screen(GASender.ScreenType.CHANNEL_HOME_ALLVIDEOLIST, channelId, "${model.type}_${model.id} ")
                        }
                    }
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            screen?.also {
                GASender.sendPageView(it)
                gaScreen = it
            }

            // The steps below only restore focus, so they run just on a load that still has a
            // focus target.
            focusingInfo ?: return@Observer
            // 포커스 대상 클립이 있는 항목을 찾고, 없으면 첫 항목을 선택
            val index = it.indexOfFirst { data: ChannelHomeVideoModel ->
                val clipIndex = data.clipRuntimes?.indexOfFirst { runtime -> runtime.clipNo == focusingInfo?.third } ?: -1
                clipIndex >= 0 || data.vodPlaybackInfo?.clipNo == focusingInfo?.third
            }
            // For example, if clip 55 appears in item 2's clipRuntimes, n is 2. If no item holds
            // the clip, the first item is used.
            val n = if (index >= 0) index else 0
            if (isAdded) {
                // Pushes LIST as the right key would, so a later left press or back pop returns
                // focus to the groups.
                parentFragmentManager.beginTransaction().addToBackStack(LIST).commit()
            }
            listVerticalGridView.requestFocus()
            listVerticalGridView.setSelectedPosition(n)
            // Cleared so that later loads for other groups don't move focus again.
            focusingInfo = null
        })

        view.findViewById<AppCompatTextView>(R.id._channel_home_title).apply {
            // Assumes channelHomeModel is already loaded before this view is created. A null value
            // throws here.
            text = viewModel.channelHomeWrap.value!!.channelHomeModel!!.channelName
        }
    }

    override fun onDestroyView() {
        parentFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The video list lives in the activity-scoped view model, so it is cleared here when the
        // fragment detaches.
        viewModel.clearVideoList()
    }

    override fun onBackStackChanged() {
        if (isAdded) {
            val count = parentFragmentManager.backStackEntryCount
            // When the back stack falls back to a single entry, for example after LIST is popped,
            // focus returns to the group pane.
            if (count == 1) {
                groupVerticalGridView.requestFocus()
            }
        }
    }
}
