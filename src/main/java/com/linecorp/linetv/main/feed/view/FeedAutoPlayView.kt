/*
 * Hosts one feed cell: a video player, one of several ad layouts, or an empty ad slot. The
 * constructor first reads the cell type from a styled XML attribute in loadResources, then
 * inflates the matching layout in init. onAttachedToWindow sizes the video cell differently on
 * tablets and phones, and sets whether the screen stays on; onDetachedFromWindow clears that flag
 * and empties the render container. All child lookups go through findCachedView, which keeps found
 * views in a lazily built map, and eventListener turns keep-screen-on off when playback reaches
 * END.
 */
package com.linecorp.linetv.main.feed.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.Logger
import com.linecorp.linetv.common.util.DeviceUtil
import com.linecorp.linetv.common.util.DimensionUtil
import com.linecorp.linetv.main.feed.FeedNextPlayListener
import com.linecorp.linetv.main.feed.data.FeedViewItem
import com.linecorp.linetv.main.feed.manager.FeedAutoPlayManager
import com.linecorp.linetv.sdk.player.core.event.PlayerEvents.PlayState
import com.linecorp.linetv.sdk.ui.util.AspectRatioUtil
import com.linecorp.linetv.sdk.ui.render.LVRenderContainer

class FeedAutoPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "FeedAutoPlayView"
    }

    /**
     * Stays VIDEO when the view is built without XML attributes; otherwise loadResources replaces
     * it.
     */
    var viewType: FeedViewType? = FeedViewType.VIDEO
    var feedViewItem: FeedViewItem? = null
    var feedItemIndex: Int = 0
    private var root: View = this
    /**
     * Stays null until the first findCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    var eventListener = object : FeedNextPlayListener {

        override fun onPlayStateChanged(index: Int, playState: PlayState) {
            Logger.d(TAG, "$playState")
            // Only END clears keep-screen-on; every other state is just logged, so nothing here
            // turns it back on.
            if (playState == PlayState.END) {
                setKeepScreenOn(false)
            }
        }
    }

    init {
        // Must run before the when below, or the attribute-selected type would be ignored and the
        // default VIDEO layout inflated.
        loadResources(context, attrs)
        when (viewType) {
            FeedViewType.VIDEO -> {
                LayoutInflater.from(context).inflate(R.layout.layout_feed_player_view, this, true)
                (findCachedView(R.id.lv_player_view_render_container) as LVRenderContainer).setBackgroundColor(
                    Color.WHITE
                )
            }

            FeedViewType.AD_LADM -> {
                // Phones and tablets get separate ad layouts; the GAM branch below splits the same
                // way.
                if (!DeviceUtil.isTablet()) {
                    LayoutInflater.from(context).inflate(R.layout.layout_feed_ladm_ad_view, this, true)
                } else {
                    LayoutInflater.from(context).inflate(R.layout.layout_feed_ladm_ad_tablet_view, this, true)
                }
            }

            FeedViewType.AD_GAM -> {
                if (!DeviceUtil.isTablet()) {
                    LayoutInflater.from(context).inflate(R.layout.layout_feed_gam_ad_view, this, true)
                } else {
                    LayoutInflater.from(context).inflate(R.layout.layout_feed_gam_ad_tablet_view, this, true)
                }
            }

            FeedViewType.AD_EMPTY -> {
                LayoutInflater.from(context).inflate(R.layout.layout_feed_ad_empty_view, this, true)
            }

            else -> {
                // Covers a null viewType. Nothing is inflated, so later findCachedView lookups in
                // this view find nothing.
                Logger.d(TAG, "else type")
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (viewType == FeedViewType.VIDEO) {
            if (DeviceUtil.isTablet()) {
                // The new params are ConstraintLayout params, so the check below holds right after
                // this assignment. Its height of 203dp then replaces MATCH_PARENT.
                layoutParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

                if (layoutParams is ConstraintLayout.LayoutParams) {
                    (layoutParams as ConstraintLayout.LayoutParams).width = LayoutParams.MATCH_PARENT
                    (layoutParams as ConstraintLayout.LayoutParams).height = DimensionUtil.dpToPx(203f)
                }

                // Prev View : Thumbnail padding
                (findCachedView(R.id.PlayerView_Prev_Thumb) as FeedClipLoadingThumbNailView).setPadding(
                        DimensionUtil.dpToPx(0.5f),
                        DimensionUtil.dpToPx(0.5f),
                        DimensionUtil.dpToPx(0.5f),
                        DimensionUtil.dpToPx(0.5f)
                )
            } else {
                // On phones, the cell and its render container both take the height that
                // AspectRatioUtil computes from 9 and 16.
                layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    AspectRatioUtil.calculateHeight(
                        context,
                        9,
                        16
                    )
                )
                (findCachedView(R.id.lv_player_view_render_container) as LVRenderContainer).layoutParams =
                    FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        AspectRatioUtil.calculateHeight(context, 9, 16)
                    ).apply {
                        // Centers the render container vertically inside this frame.
                        gravity = Gravity.CENTER
                    }

                (findCachedView(R.id.PlayerView_Prev_Thumb) as FeedClipLoadingThumbNailView).setPadding(
                    0,
                    DimensionUtil.dpToPx(0.5f), 0, DimensionUtil.dpToPx(
                        0.5f
                    )
                )
                // Only the phone video path follows the auto-play setting; the tablet video path
                // leaves keep-screen-on unchanged.
                setKeepScreenOn(FeedAutoPlayManager.isAutoPlayEnabled())
            }
        } else {
            // Ad and empty cells never keep the screen on.
            setKeepScreenOn(false)
        }
    }

    private fun loadResources(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val resources =
                context.obtainStyledAttributes(
                    it,
                    R.styleable.FeedAutoPlayView
                )
            // Index 0 is the first attribute in the FeedAutoPlayView styleable, and 0 is used when
            // it is unset.
            viewType = FeedViewType.fromInt(resources.getInt(0, 0))
            // The TypedArray must be recycled once its values are read.
            resources.recycle()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (viewType == FeedViewType.VIDEO) {
            setKeepScreenOn(false)
            (findCachedView(R.id.lv_player_view_render_container) as LVRenderContainer?)?.let {
                it.removeAllViews()
            }
        }
    }

    /**
     * Avoids repeated findViewById walks for ids used on every attach and detach.
     */
    fun findCachedView(id: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]

        // A stored null reads back as null, so an id that was not found is searched for again on
        // each call.
        if (view == null) {
            // root is this view, so the search covers only the inflated subtree.
            view = root.findViewById(id)
            viewCache!![id] = view
        }

        return view

    }

}
