/*
 * Shows channels similar to the current one in a one-column leanback grid, hosted as a child
 * VerticalGridSupportFragment in _channel_list_frame and filled from channelSimilarChannelList in
 * the activity-scoped ChannelHomeViewModel. A FocusSearchHookTextView dummy button sits beside the
 * grid. Clicking it, or moving right from it, pushes an empty "SIMILAR LIST" entry onto the parent
 * back stack and focuses the grid. Moving left out of the grid pops that entry, and
 * onBackStackChanged then puts focus back on the button. Clicking a row opens ChannelHomeActivity
 * for that channel and reports the row position to NClicks and GA.
 */
package com.linecorp.linetv.channel

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.sdk.ui.util.TVImageLoader
import com.linecorp.linetv.model.linetv.channel.ChannelSimilarChannelModel
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NClicksCode

class ChannelSimilarChannelListFragment : Fragment(), FragmentManager.OnBackStackChangedListener {

    /**
     * Scoped to the hosting activity, so this fragment reads the same channel data as its
     * siblings; activity!! throws if this is first read while detached.
     */
    val viewModel: ChannelHomeViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ChannelHomeViewModel::class.java)
    }
    /**
     * Null when channelHomeWrap or its channelId has no value at first access; lazy keeps that
     * null, so page views and click events are then never sent through GA.
     */
    val gaSender: GASender.Screen? by lazy {
        viewModel.channelHomeWrap.value?.channelHomeModel?.channelId?.run {
            GASender.Screen(GASender.ScreenType.CHANNEL_HOME_SIMILARCHANNEL, this)
        }
    }
    /**
     * One grid view is created and handed to the presenter below, so the click handler, the dummy
     * button and the padding code all act on the grid that is shown.
     */
    val listVerticalGridView: VerticalGridView by lazy {
        VerticalGridView(context).apply {
            clipToPadding = false
            isFocusable = true
        }
    }
    val listFragment: VerticalGridSupportFragment by lazy {
        VerticalGridSupportFragment().apply {
            gridPresenter = object : VerticalGridPresenter(1, false) {
                override fun isUsingDefaultShadow(): Boolean {
                    return false
                }

                // Returns the shared listVerticalGridView instead of building a new grid.
                override fun createGridViewHolder(parent: ViewGroup?): ViewHolder {
                    return ViewHolder(listVerticalGridView)
                }

                override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
                    super.onBindViewHolder(viewHolder, item)
                    (viewHolder?.view as VerticalGridView?)?.apply {
                        // Focused rows align on their top edge including padding, since an offset
                        // percent of -1 turns percentage alignment off for items.
                        setItemAlignmentOffset(0)
                        setItemAlignmentOffsetPercent(-1.0f)
                        setItemAlignmentOffsetWithPadding(true)

                        val typedValue = TypedValue()
                        // resolveRefs is true, and typedValue.float is only meaningful if the
                        // dimen is declared as a float resource.
                        resources.getValue(R.dimen.video_list_offset_percent, typedValue, true)
                        val offsetPercentage: Float = typedValue.float

                        windowAlignmentOffset = 0
                        windowAlignmentOffsetPercent = offsetPercentage
                    }
                }
            }
            // Forces a single column no matter what the constructor arguments do.
            gridPresenter.numberOfColumns = 1
            gridPresenter.onItemViewClickedListener = object : OnItemViewClickedListener {
                override fun onItemClicked(
                    itemViewHolder: Presenter.ViewHolder,
                    item: Any?,
                    rowViewHolder: RowPresenter.ViewHolder?,
                    row: Row?
                ) {
                    (item as ChannelSimilarChannelModel).apply {
                        // Opens a new channel home for the clicked channel; contentType and
                        // contentId are the only extras passed.
                        startActivity(Intent(activity, ChannelHomeActivity::class.java).apply {
                            putExtra("EXTRA_CONTENTTYPE", contentType)
                            putExtra("EXTRA_CONTENTID", contentId)
                        })

                        // Adapter position of the clicked row, sent 0-based to NClicks and 1-based
                        // to GA; for example, the third row sends index 2 and label "3".
                        val childAdapterPosition = listVerticalGridView.getChildAdapterPosition(itemViewHolder.view)
                        NClicksCode.screenChannelHome.areaSimilarChannel.ActionIndex(childAdapterPosition).send()

                        gaSender?.let {
                            GASender.sendEvent(
                                GASender.Event(
                                    GASender.EventType.CHANNEL_HOME_SIMILARCHANNEL_CHANNEL, "${childAdapterPosition + 1}"
                                ),
                                it
                            )
                        }
                    }
                }
            }
            adapter = ArrayObjectAdapter(object : Presenter() {
                override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
                    // The focus border shows only while the row has focus; rows are created with
                    // the border in whatever state the layout declares.
                    val view = LayoutInflater.from(activity).inflate(R.layout.layout_channel_list_item, parent, false).apply {
                        onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            v.findViewById<View>(R.id._channel_list_focus_border).visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
                        }

                    }
                    (view as ScaleHookLinearLayout).run {
                        // Cast requires the layout root to be a ScaleHookLinearLayout, else
                        // creating a row throws ClassCastException.
                        hookTo = view.findViewById<FrameLayout>(R.id._channel_list_item_thumb_frame)
                    }
                    return ViewHolder(view)
                }

                override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
                    viewHolder?.let {
                        (item as ChannelSimilarChannelModel?)?.let { model ->
                            viewHolder.view.let { view ->
                                view.findViewById<TextView>(R.id._channel_list_item_title).text = model.title ?: ""
                                // A null score is shown as 0, and the formatted string is parsed
                                // as HTML so markup in it is rendered.
                                view.findViewById<TextView>(R.id._channel_list_item_point).text =
                                    Html.fromHtml(view.resources.getString(R.string.Matched, model.score ?: 0))
                                val description = model.description?.trimEnd()
                                // Blank covers null, empty and whitespace-only text, e.g. "  \n"
                                // hides the view.
                                if (description.isNullOrBlank()) {
                                    view.findViewById<TextView>(R.id._channel_list_item_desc).visibility = View.GONE
                                } else {
                                    view.findViewById<TextView>(R.id._channel_list_item_desc).run {
                                        // Reset to VISIBLE because recycled holders may carry GONE
                                        // from an earlier bind.
                                        visibility = View.VISIBLE
                                        text = description
                                    }
                                }
                                // img_thumbnail_default fills both drawable slots, so missing or
                                // failing images show the same default.
                                TVImageLoader.displayImage(TVImageLoader.ImageLoaderParamClass(
                                    activity,
                                    model.imageUrl,
                                    view.findViewById<ImageView>(R.id._channel_list_item_thumb),
                                    TVImageLoader.ImageType.WIDE_THUMB,
                                    R.drawable.img_thumbnail_default,
                                    R.drawable.img_thumbnail_default
                                ))
                            }
                        }
                    }
                }

                // Nothing is released here; each bind rewrites every view it touches.
                override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

                }
            })


            // Runs once inside the lazy initializer; with clipToPadding false, rows scroll through
            // this top and bottom padding instead of being cut at it.
            val topPadding = LineTvApplication.getAppResources()
                .getDimensionPixelSize(R.dimen.video_list_align_top)
            val bottomPadding = LineTvApplication.getAppResources()
                .getDimensionPixelSize(R.dimen.video_list_align_bottom)
            listVerticalGridView.setPadding(0, topPadding, 0, bottomPadding)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return LayoutInflater.from(context).inflate(R.layout.layout_channel_similar_channels_fragment, container, false)
    }

    /**
     * A GA page view is sent on every start, including returns from the activity opened by a row
     * click.
     */
    override fun onStart() {
        super.onStart()
        gaSender?.let {
            GASender.sendPageView(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because listFragment is lazy, a recreated view gets the same child fragment instance
        // again.
        childFragmentManager.beginTransaction().replace(R.id._channel_list_frame, listFragment).commit()

        // Moving left out of the list leaves it and hands focus back to the dummy button
        requireView().findViewById<BrowseFrameLayout>(R.id._channel_list_frame).onFocusSearchListener =
            BrowseFrameLayout.OnFocusSearchListener { focused, direction ->
                when (direction) {
                    View.FOCUS_LEFT -> {
                        parentFragmentManager.popBackStack()
                        // Returning the dummy button makes it the next focus target.
                        requireView().findViewById<FocusSearchHookTextView>(R.id._similar_dummy_button)
                    }
                    else -> focused
                }
            }
        requireView().findViewById<FocusSearchHookTextView>(R.id._similar_dummy_button).let {
            // Kept hovered so the button looks highlighted even while focus is in the grid.
            it.isHovered = true
            it.setOnClickListener {
                // Guards the posted click below, which can run after this fragment has been
                // removed.
                if (!isAdded) {
                    return@setOnClickListener
                }
                // The transaction has no operations, so Back just pops it and fires
                // onBackStackChanged.
                parentFragmentManager.beginTransaction().addToBackStack("SIMILAR LIST").commit()
                listVerticalGridView.requestFocus()
            }
        }
        requireView().findViewById<FocusSearchHookTextView>(R.id._similar_dummy_button).let {
            it.onFocusSearch = { direction ->
                when (direction) {
                    // Right does the same as a click and returns the grid as the new focus; any
                    // other direction returns the button itself, so focus stays put.
                    View.FOCUS_RIGHT -> {
                        parentFragmentManager.beginTransaction().addToBackStack("SIMILAR LIST").commit()
                        listVerticalGridView
                    }
                    else -> {
                        it
                    }
                }
            }
        }
        // Each emission replaces all rows; observing with viewLifecycleOwner stops updates when
        // the view is destroyed.
        viewModel.channelSimilarChannelList.observe(viewLifecycleOwner, Observer {
            with(listFragment.adapter as ArrayObjectAdapter) {
                clear()
                addAll(0, it)
            }
        })
        // Paired with removal in onDestroyView so callbacks follow the view's lifetime.
        parentFragmentManager.addOnBackStackChangedListener(this)
        // The !! requires channel home data to be loaded before this view is created, or this
        // throws.
        requireView().findViewById<AppCompatTextView>(R.id._channel_home_title).text =
            viewModel.channelHomeWrap.value!!.channelHomeModel.channelName
        // Enter the list right after the view has been set up
        requireView().findViewById<FocusSearchHookTextView>(R.id._similar_dummy_button).postDelayed({
            // The click runs the listener above, so on entry the back-stack entry is pushed and
            // the grid is focused.
            requireView().findViewById<FocusSearchHookTextView>(R.id._similar_dummy_button).performClick()
        }, 1)
    }

    /**
     * Whenever the parent back stack holds exactly one entry after a change, focus goes to the
     * dummy button; isAdded avoids requireView throwing after detach.
     */
    override fun onBackStackChanged() {
        if (isAdded) {
            if (parentFragmentManager.backStackEntryCount == 1) {
                requireView().findViewById<FocusSearchHookTextView>(R.id._similar_dummy_button).requestFocus()
            }
        }
    }

    override fun onDestroyView() {
        // Removed before super so no back-stack callback reaches a fragment whose view is gone.
        parentFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroyView()
    }

    companion object
}
