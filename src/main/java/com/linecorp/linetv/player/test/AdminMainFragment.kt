/*
 * Builds a leanback rows screen of admin tiles and sample-video cards, and opens a settings screen
 * or the player end screen when an item is clicked. onCreate creates the rows adapter and, 200 ms
 * later, loadData fills it with one settings row and five sample rows from TVSampleData. onResume,
 * also after 200 ms, reads the clip and live numbers left in AdminSettingFragment's companion
 * fields and inserts or refreshes a custom row with header id 100 at index 1. Custom entries live
 * in both TVSampleData.VIDEO_PLAY_LIST and entryPlayNList, so the two are changed together. A test
 * preference key is set or removed around each launch, depending on the sample type and the login
 * state.
 */
package com.linecorp.linetv.player.test

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.bumptech.glide.Glide
import com.linecorp.linetv.R
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.DimenCalculator
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.model.common.GroupType
import com.linecorp.linetv.model.common.VodPlaybackInfo
import com.linecorp.linetv.player.PlayerEndActivity
import com.linecorp.linetv.player.test.data.TVSampleData
import com.linecorp.linetv.player.test.data.TVSampleData.Companion.AdSampleFromServerLIVEPlayback
import com.linecorp.linetv.player.test.data.TVSampleData.Companion.AdSampleFromServerPlayback
import com.linecorp.linetv.player.test.data.TVSampleData.Companion.AdSamplePlayback
import com.linecorp.linetv.player.test.data.TVSampleData.Companion.DRMVideoPlayback
import com.linecorp.linetv.player.test.data.TVSampleData.Companion.VariousVideoPlayback
import com.linecorp.linetv.player.test.data.TVSampleData.Companion.VideoPlay
import com.linecorp.linetv.sdk.logging.util.StringUtils
import kotlin.properties.Delegates

/**
 * Admin screen for testing the player.
 */
class AdminMainFragment : RowsSupportFragment() {
    /**
     * Holds all rows in display order. Index 0 is the settings row. Index 1 is either the first
     * sample row or the custom row with header id 100. It is assigned as the fragment's adapter in
     * loadData and again after each custom row change.
     */
    var mRowsAdapter: ArrayObjectAdapter? = null
    /**
     * Maps each clip or live number already in the custom row to "VOD" or "LIVE". setVideoPlay
     * checks it so that entering the same number twice adds only one card. It is cleared together
     * with VIDEO_PLAY_LIST.
     */
    val entryPlayNList = HashMap<Long, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRowsAdapter = ArrayObjectAdapter(ListRowPresenter())
        // The rows are filled by a main-thread post rather than inline. onResume later posts its
        // custom row step on the same looper with the same 200 ms delay, so loadData runs first
        // and index 1 already exists when that step reads it.
        Handler().postDelayed({ loadData() }, 200)
        try {
            // Tells the hosting fragment, if there is one, that this page's data is ready. The
            // adapter is still empty here; the posted loadData fills it afterwards.
            if (mainFragmentAdapter != null) {
                if (mainFragmentAdapter.fragmentHost != null) {
                    mainFragmentAdapter.fragmentHost.notifyDataReady(mainFragmentAdapter);
                }
            }
            // One listener serves every item in every row. If anything above throws, the exception
            // is printed and this assignment is skipped.
            onItemViewClickedListener = ItemViewClickedListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pulls the rows left of the usual position. The margin is the browse header width minus
        // 80 dp; for example, a 300 px header width where 80 dp is 240 px gives a 60 px margin.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = (requireActivity().resources.getDimensionPixelSize(R.dimen.browse_headers_width)
                - DimenCalculator.dpToPixel(80f))
        view.layoutParams = params
    }

    private fun loadData() {
        // The settings tiles are plain strings. The click listener and GridItemPresenter identify
        // each tile by comparing it with the same string resources, so these five texts must stay
        // distinct.
        val gridRowAdapter = ArrayObjectAdapter(GridItemPresenter())
        gridRowAdapter.add(this.resources.getString(R.string.server_setting))

        gridRowAdapter.add(this.resources.getString(R.string.player_setting))

        gridRowAdapter.add(this.resources.getString(R.string.clipNo_start))

        gridRowAdapter.add(this.resources.getString(R.string.liveNo_start))

        gridRowAdapter.add(this.resources.getString(R.string.custom_clear))

        // Each sample row gets its own presenter. ArrayObjectAdapter.addAll copies the list's
        // current items into the adapter, so later changes to a TVSampleData list show only after
        // a new adapter is built. That is why the custom row is rebuilt rather than edited.
        val list = TVSampleData.AD_SAMPLE_DEF_SAMPLE_PLAYBACK_LIST
        var cardPresenter = CardSamplePresenter()
        var rowAdapter = ArrayObjectAdapter(cardPresenter)
        rowAdapter.addAll(0, list)

        val list2 = TVSampleData.AD_SAMPLE_FROM_SERVER_REAL_PLAYBACK_LIST
        cardPresenter = CardSamplePresenter()
        val rowAdapter2 = ArrayObjectAdapter(cardPresenter)
        rowAdapter2.addAll(0, list2)

        val list2_1 = TVSampleData.AD_SAMPLE_FROM_SERVER_LIVE_REAL_PLAYBACK_LIST
        cardPresenter = CardSamplePresenter()
        val rowAdapter2_1 = ArrayObjectAdapter(cardPresenter)
        rowAdapter2_1.addAll(0, list2_1)

        val list3 = TVSampleData.VARIOUS_PLAYBACK_REAL_LIST
        cardPresenter = CardSamplePresenter()
        val rowAdapter3 = ArrayObjectAdapter(cardPresenter)
        rowAdapter3.addAll(0, list3)

        val list4 = TVSampleData.DRM_PLAYBACK_REAL_LIST
        cardPresenter = CardSamplePresenter()
        val rowAdapter4 = ArrayObjectAdapter(cardPresenter)
        rowAdapter4.addAll(0, list4)

        // Header ids 0 to 5 mark the fixed rows in order: settings, then DFP ad, server ad, server
        // live ad, various and DRM samples. The custom row uses id 100 so it can be recognised at
        // index 1 and replaced.
        mRowsAdapter?.add(ListRow(HeaderItem(0, this@AdminMainFragment.getString(R.string.admin_setting)), gridRowAdapter))

        mRowsAdapter?.add(ListRow(HeaderItem(1, this@AdminMainFragment.getString(R.string.dfp_ad_sample)), rowAdapter))
        mRowsAdapter?.add(ListRow(HeaderItem(2, getString(R.string.server_ad_sample)), rowAdapter2))
        mRowsAdapter?.add(ListRow(HeaderItem(3, getString(R.string.server_live_ad_sample)), rowAdapter2_1))
        mRowsAdapter?.add(ListRow(HeaderItem(4, getString(R.string.various_play_sample)), rowAdapter3))
        mRowsAdapter?.add(ListRow(HeaderItem(5, getString(R.string.drm_play_sample)), rowAdapter4))

        adapter = mRowsAdapter
    }

    /**
     * Null or non-positive numbers count as absent. For example, clipNo 0 and liveNo null only
     * redisplay the existing entries, while clipNo 0 and liveNo 55 add a LIVE entry for 55.
     */
    private fun loadDataCustomVideoPlay(clipNo: Long?, liveNo: Long?) {
        if ((clipNo ?: 0L) <= 0L && (liveNo ?: 0L) <= 0L) {
            existCustomVideoPlay()
        } else {
            setVideoPlay(clipNo, liveNo)
        }
    }

    /**
     * Draws each settings tile as a focusable 200 by 200 px TextView with white, centred text.
     */
    private inner class GridItemPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
            val view = TextView(parent.context)
            view.layoutParams = ViewGroup.LayoutParams(GRID_ITEM_WIDTH, GRID_ITEM_HEIGHT)
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.setBackgroundColor(ContextCompat.getColor(getActivity()!!, R.color.default_background))
            view.setTextColor(Color.WHITE)
            view.gravity = Gravity.CENTER
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
            val gridItemTitle = item as String

            // The clear tile is painted red. Every other tile is reset to the default colour
            // because a presenter's views can be reused for different items.
            if (gridItemTitle == this@AdminMainFragment.resources.getString(R.string.custom_clear)) {
                (viewHolder.view as TextView).setBackgroundColor(Color.RED)
            } else {
                (viewHolder.view as TextView).setBackgroundColor(ContextCompat.getColor(getActivity()!!, R.color.default_background))
            }
            (viewHolder.view as TextView).text = gridItemTitle
        }

        override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
            // Only logs; a text tile holds no image to release.
            AppLogManager.v(TAG, "onUnbindViewHolder")
        }
    }

    override fun onResume() {
        super.onResume()
        // Drops the test key each time this screen comes back, so a key written for a server
        // sample launch does not carry over to a later launch.
        removeTestMid()
        // AdminSettingFragment.clipNo and liveNo are companion fields shared with the settings
        // screen; their current values decide whether entries are added or only redisplayed.
        Handler().postDelayed({ loadDataCustomVideoPlay(AdminSettingFragment.clipNo, AdminSettingFragment.liveNo) }, 200)
    }

    override fun onStop() {
        super.onStop()
        // Zeroes the shared numbers whenever this screen stops, so the next onResume only sees
        // numbers that were set after that.
        AdminSettingFragment.clipNo = 0L
        AdminSettingFragment.liveNo = 0L
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared numbers are companion state and outlive this fragment, so they are zeroed
        // here as well.
        AdminSettingFragment.clipNo = 0L
        AdminSettingFragment.liveNo = 0L
    }

    /**
     * String items are checked first against the five settings titles, then card items by their
     * runtime type. An item that matches none of these is ignored.
     */
    inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder, item: Any,
            rowViewHolder: RowPresenter.ViewHolder, row: Row
        ) {
            if (item == this@AdminMainFragment.resources.getString(R.string.server_setting)) {
                val intent = Intent(getActivity(), AdminSettingActivity::class.java)
                // The settings screen learns which page to show from the AdminSettingType ordinal.
                // The request is started from the activity, so the result goes to the activity
                // with request codes 0 to 3.
                intent.putExtra("admin_type", AdminSettingFragment.AdminSettingType.SERVER.ordinal)
                this@AdminMainFragment.activity?.startActivityForResult(intent, SERVER_SETTING)
            } else if (item == this@AdminMainFragment.resources.getString(R.string.player_setting)) {
                val intent = Intent(getActivity(), AdminSettingActivity::class.java)
                intent.putExtra("admin_type", AdminSettingFragment.AdminSettingType.PLAYER.ordinal)
                this@AdminMainFragment.activity?.startActivityForResult(intent, PLAYER_SETTING)
            } else if (item == this@AdminMainFragment.resources.getString(R.string.clipNo_start)) {
                val intent = Intent(getActivity(), AdminSettingActivity::class.java)
                intent.putExtra("admin_type", AdminSettingFragment.AdminSettingType.CLIPNO.ordinal)
                this@AdminMainFragment.activity?.startActivityForResult(intent, CLIPNO_SETTING)
            } else if (item == this@AdminMainFragment.resources.getString(R.string.liveNo_start)) {
                val intent = Intent(getActivity(), AdminSettingActivity::class.java)
                intent.putExtra("admin_type", AdminSettingFragment.AdminSettingType.LIVENO.ordinal)
                this@AdminMainFragment.activity?.startActivityForResult(intent, LIVENO_SETTING)
            } else if (item == this@AdminMainFragment.resources.getString(R.string.custom_clear)) {
                setOnItemClickedCustomPlayClear()
            } else if (item is AdSamplePlayback) {
                setOnItemClickedAdSamplePlay(item)
            } else if (item is AdSampleFromServerPlayback) {
                setOnItemClickedAdSampleFromServerPlay(item)
            } else if (item is AdSampleFromServerLIVEPlayback) {
                setOnItemClickedAdSampleLIVEFromServerPlay(item)
            } else if (item is VariousVideoPlayback) {
                setOnItemClickedVariousVideoPlay(item)
            } else if (item is DRMVideoPlayback) {
                setOnItemClickedDRMPlay(item)
            } else if (item is VideoPlay) {
                setOnItemClickedVideoPlay(item)
            }
        }

        private fun setOnItemClickedCustomPlayClear() {
            // An empty list means no custom row exists, so only a message is shown. A non-empty
            // list is expected to have its row at index 1.
            if (TVSampleData.VIDEO_PLAY_LIST.size > 0) {
                // All entries share the one custom row at index 1.
                mRowsAdapter?.removeItems(1, 1)
                TVSampleData.VIDEO_PLAY_LIST.clear()
                entryPlayNList.clear()
                Toast.makeText(this@AdminMainFragment.activity, R.string.data_clear_message_1, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this@AdminMainFragment.activity, R.string.data_clear_message_2, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Takes the clip number from the text after the last slash, so ".../v/12345" gives 12345.
         * A null URL, a missing slash or a slash at index 0 shows the error toast. Unlike
         * getClipNo, this path does not strip a query. It is the only launch that passes the ad
         * tag URL with a VOD, and it removes the test key afterwards.
         */
        private fun setOnItemClickedAdSamplePlay(item: AdSamplePlayback) {
            val patternUrl = item.patternUrl
            val cutS = patternUrl?.lastIndexOf("/") ?: 0
            if (cutS > 0) {
                val clipNo = patternUrl?.substring(cutS + 1)?.toLong() ?: 0L
                if (clipNo > 0L) {
                    val intent = Intent(getActivity(), PlayerEndActivity::class.java)
                    intent.putExtra("VIDEO_PLAYBACK_EXTRA", VodPlaybackInfo(0L, GroupType.RELATED, clipNo, 0))
                    intent.putExtra("VIDEO_TEST_PLAYBACK_TITLE_EXTRA", item.title)
                    intent.putExtra("VIDEO_TEST_PLAYBACK_ADTAG_EXTRA", item.adTagUrl)
                    startActivity(intent)
                } else {
                    Toast.makeText(this@AdminMainFragment.activity, R.string.error_player, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this@AdminMainFragment.activity, R.string.error_player, Toast.LENGTH_LONG).show()
            }
            removeTestMid()
        }

        private fun setOnItemClickedAdSampleFromServerPlay(item: AdSampleFromServerPlayback) {
            // getClipNo returns 0 for an unusable URL, and that case falls through to the error
            // toast.
            val clipNo = getClipNo(item.patternUrl)
            if (clipNo > 0L) {
                val intent = Intent(getActivity(), PlayerEndActivity::class.java)

                intent.putExtra("VIDEO_PLAYBACK_EXTRA", VodPlaybackInfo(0L, GroupType.RELATED, clipNo, 0))
                intent.putExtra("VIDEO_TEST_PLAYBACK_TITLE_EXTRA", item.title)
                startActivity(intent)
            } else {
                Toast.makeText(this@AdminMainFragment.activity, R.string.error_player, Toast.LENGTH_LONG).show()
            }
            // Server ad samples leave the test key set when logged out; removeTestMid in onResume
            // clears it on return.
            setTestMid()
        }

        private fun setOnItemClickedAdSampleLIVEFromServerPlay(item: AdSampleFromServerLIVEPlayback) {
            val liveNo = getClipNo(item.patternUrl)
            if (liveNo > 0L) {
                val intent = Intent(getActivity(), PlayerEndActivity::class.java)

                // A live sample passes its number as clipNo with isLive true, and
                // VodPlaybackInfo's other parameters keep their defaults.
                intent.putExtra("VIDEO_PLAYBACK_EXTRA", VodPlaybackInfo(clipNo = liveNo, isLive = true))
                intent.putExtra("VIDEO_TEST_PLAYBACK_TITLE_EXTRA", item.title)
                intent.putExtra("VIDEO_TEST_PLAYBACK_ADTAG_EXTRA", item.adTagUrl)
                startActivity(intent)
            } else {
                Toast.makeText(this@AdminMainFragment.activity, R.string.error_player, Toast.LENGTH_LONG).show()
            }
            setTestMid()
        }

        private fun setOnItemClickedVariousVideoPlay(item: VariousVideoPlayback) {
            val clipNo = getClipNo(item.patternUrl)
            if (clipNo > 0L) {
                val intent = Intent(getActivity(), PlayerEndActivity::class.java)

                intent.putExtra("VIDEO_PLAYBACK_EXTRA", VodPlaybackInfo(0L, GroupType.RELATED, clipNo, 0))
                intent.putExtra("VIDEO_TEST_PLAYBACK_TITLE_EXTRA", item.title)
                // The start time comes from the "t" query. For example, ".../v/999?t=30" gives
                // clip 999 and time 30. The extra is added only for a positive time, so a URL
                // without "t" launches with no time extra.
                if (this@AdminMainFragment.getTimeParameter(item.patternUrl) > 0L) {
                    intent.putExtra("VIDEO_TEST_PLAYBACK_TIME_EXTRA", this@AdminMainFragment.getTimeParameter(item.patternUrl))
                }
                startActivity(intent)
            } else {
                Toast.makeText(this@AdminMainFragment.activity, R.string.error_player, Toast.LENGTH_LONG).show()
            }
            setTestMid()
        }

        private fun setOnItemClickedDRMPlay(item: DRMVideoPlayback) {
            val clipNo = this@AdminMainFragment.getClipNo(item.patternUrl)
            if (clipNo > 0) {
                val intent = Intent(getActivity(), PlayerEndActivity::class.java)

                intent.putExtra("VIDEO_PLAYBACK_EXTRA", VodPlaybackInfo(0L, GroupType.RELATED, clipNo, 0))
                intent.putExtra("VIDEO_TEST_PLAYBACK_TITLE_EXTRA", item.title)
                startActivity(intent)
            } else {
                Toast.makeText(this@AdminMainFragment.activity, R.string.error_player, Toast.LENGTH_LONG).show()
            }
            removeTestMid()
        }

        /**
         * The card's videoType picks a VOD or a live playback extra. Any other type still launches
         * the player, but with no playback extra.
         */
        private fun setOnItemClickedVideoPlay(item: VideoPlay) {
            val intent = Intent(getActivity(), PlayerEndActivity::class.java)
            if (item.videoNumber > 0L) {
                if (item.videoType == "VOD") {
                    intent.putExtra("VIDEO_PLAYBACK_EXTRA", VodPlaybackInfo(0L, GroupType.RELATED, item.videoNumber, 0))
                } else if (item.videoType == "LIVE") {
                    intent.putExtra("VIDEO_PLAYBACK_EXTRA", VodPlaybackInfo(clipNo = item.videoNumber, isLive = true))
                }
                // Zeroes the shared numbers before launching, so returning here does not add the
                // same entry again.
                AdminSettingFragment.clipNo = 0L
                AdminSettingFragment.liveNo = 0L
                this@AdminMainFragment.startActivity(intent)
            } else {
                Toast.makeText(this@AdminMainFragment.activity, R.string.error_player, Toast.LENGTH_LONG).show()
            }
            removeTestMid()
        }
    }

    /**
     * Returns the number after the last slash. When a positive "t" query is present, everything
     * from "?" onward is cut: ".../v/123?t=45" gives 123, and ".../v/123" also gives 123. A null
     * URL, no slash, or a slash at index 0 gives 0, which callers treat as an error.
     */
    private fun getClipNo(patternUrl: String?): Long {
        val cutS = patternUrl?.lastIndexOf("/") ?: 0
        return if (cutS > 0) {
            if (getTimeParameter(patternUrl) > 0L) {
                val index = patternUrl?.substring(cutS + 1)?.split("?")
                index!![0].toLong()
            } else {
                patternUrl?.substring(cutS + 1)?.toLong() ?: 0
            }
        } else {
            0
        }
    }

    /**
     * Reads the "t" query parameter through Uri. A missing or empty value gives 0, which callers
     * treat as no start time.
     */
    private fun getTimeParameter(patternUrl: String?): Long {
        val uri: Uri = Uri.parse(patternUrl)
        val time = uri.getQueryParameter("t") ?: ""
        return if (StringUtils.isNotEmpty(time)) {
            time.toLong()
        } else {
            0L
        }
    }

    private fun setTestMid() {
        // When logged out, a fixed test value is stored under PREF_KEY_TEST_MID; when logged in,
        // the key is removed instead.
        if (!LoginManager.isLoginState()) {
            PreferenceManager.setString(requireContext(), "PREF_KEY_TEST_MID", "u00000000000000000000000000000000")
        } else {
            PreferenceManager.removeString(requireContext(), "PREF_KEY_TEST_MID")
        }
    }

    private fun removeTestMid() {
        PreferenceManager.removeString(requireContext(), "PREF_KEY_TEST_MID")
    }

    /**
     * Adds entries only when neither number is listed yet; if either is already present, neither
     * is added and the rows stay as they are. New entries go to the front of the list, so with
     * clipNo 10 and liveNo 20 the list starts with LIVE 20, then VOD 10.
     */
    private fun setVideoPlay(clipNo: Long?, liveNo: Long?) {
        if (this.entryPlayNList[clipNo] == null && this.entryPlayNList[liveNo] == null) {
            if ((clipNo ?: 0L) > 0L) {
                this.entryPlayNList[(clipNo!!)] = "VOD"
                TVSampleData.VIDEO_PLAY_LIST.add(0, VideoPlay("VOD", clipNo))
            }
            if ((liveNo ?: 0L) > 0L) {
                this.entryPlayNList[(liveNo!!)] = "LIVE"
                TVSampleData.VIDEO_PLAY_LIST.add(0, VideoPlay("LIVE", liveNo))
            }
            // An earlier custom row (header id 100) is removed, so the fresh one below replaces it.
            if ((mRowsAdapter?.get(1) as ListRow).headerItem.id == 100L) {
                mRowsAdapter?.removeItems(1, 1)
            }
            val cardPresenter2 = CardSamplePresenter()
            val rowAdapter5 = ArrayObjectAdapter(cardPresenter2)
            rowAdapter5.addAll(0, TVSampleData.VIDEO_PLAY_LIST)

            // Inserting at index 1 pushes the DFP sample row down to index 2. Reassigning the
            // adapter makes the fragment redraw its rows.
            mRowsAdapter?.add(1, ListRow(HeaderItem(100, this@AdminMainFragment.getString(R.string.video_Play)), rowAdapter5))
            this.adapter = mRowsAdapter
            AdminSettingFragment.clipNo = 0L
            AdminSettingFragment.liveNo = 0L
            // Moves focus to the new custom row so the just-added entry is in view.
            val gv = this.verticalGridView
            gv.selectedPosition = 1
        }
    }

    /**
     * Runs on resume when no new numbers were passed. With an empty list, the rows are left
     * unchanged.
     */
    private fun existCustomVideoPlay() {
        if (TVSampleData.VIDEO_PLAY_LIST.size > 0) {
            // Replaces the custom row at index 1 with a fresh row built from the current
            // VIDEO_PLAY_LIST, so entries survive a return to this screen. A new fragment has no
            // custom row yet, so its sample row at index 1 stays.
            if ((mRowsAdapter?.get(1) as ListRow).headerItem.id == 100L) {
                mRowsAdapter?.removeItems(1, 1)
            }
            val cardPresenter2 = CardSamplePresenter()
            val rowAdapter5 = ArrayObjectAdapter(cardPresenter2)
            rowAdapter5.addAll(0, TVSampleData.VIDEO_PLAY_LIST)
            mRowsAdapter?.add(1, ListRow(HeaderItem(100, this@AdminMainFragment.getString(R.string.video_Play)), rowAdapter5))
            this.adapter = mRowsAdapter
        }
    }

    /**
     * Loads the colours and the placeholder image each time a view holder is created. The
     * anonymous ImageCardView repaints itself whenever its selection changes.
     */
    inner class CardSamplePresenter : Presenter() {
        /**
         * Delegates.notNull throws if read before assignment. Both colours are set in
         * onCreateViewHolder before the first updateCardBackgroundColor call.
         */
        private var sDefaultBackgroundColor: Int by Delegates.notNull()
        private var sSelectedBackgroundColor: Int by Delegates.notNull()
        private var mDefaultCardImage: Drawable? = null

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            sDefaultBackgroundColor = ContextCompat.getColor(parent.context, R.color.default_background)
            sSelectedBackgroundColor = ContextCompat.getColor(parent.context, R.color.selected_background)
            mDefaultCardImage = ContextCompat.getDrawable(parent.context, R.drawable.lv_sdk_seek_thumbnail_default)
            val cardView =
                object : ImageCardView(parent.context) {
                    override fun setSelected(selected: Boolean) {
                        // Repaints before the selection state changes, so the card and its info
                        // area switch colour together.
                        updateCardBackgroundColor(this, selected)
                        super.setSelected(selected)
                    }
                }
            cardView.isFocusable = true
            cardView.isFocusableInTouchMode = true
            updateCardBackgroundColor(cardView, false)
            return ViewHolder(cardView)
        }

        /**
         * Dispatches by item type. An unmatched item leaves the card unbound.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            if (item is AdSamplePlayback) {
                setAdSampleView(viewHolder, item)
            } else if (item is AdSampleFromServerPlayback) {
                setAdSampleFromServerView(viewHolder, item)
            } else if (item is AdSampleFromServerLIVEPlayback) {
                setAdSampleLIVEFromServerView(viewHolder, item)
            } else if (item is VariousVideoPlayback) {
                setVariousView(viewHolder, item)
            } else if (item is DRMVideoPlayback) {
                setDRMView(viewHolder, item)
            } else if (item is VideoPlay) {
                setVideoPlayView(viewHolder, item)
            }
        }

        /**
         * Clears the images so a reused card does not show the previous item's picture.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            val cardView = viewHolder.view as ImageCardView
            cardView.badgeImage = null
            cardView.mainImage = null
        }

        /**
         * Applies the same colour to the card and its info area: the selected colour when focused,
         * the default colour otherwise.
         */
        fun updateCardBackgroundColor(view: ImageCardView, selected: Boolean) {
            val color = if (selected) sSelectedBackgroundColor else sDefaultBackgroundColor
            view.setBackgroundColor(color)
            view.setInfoAreaBackgroundColor(color)
        }

        private fun setAdSampleView(viewHolder: ViewHolder, item: AdSamplePlayback) {
            val cardView = viewHolder.view as ImageCardView
            // A sample with a null pattern URL leaves the card's title and image untouched. The
            // three ad sample views below differ only in their item type and all show the
            // placeholder image.
            if (item.patternUrl != null) {
                cardView.titleText = item.title
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
                cardView.mainImageView.background = mDefaultCardImage
            }
        }

        private fun setAdSampleFromServerView(viewHolder: ViewHolder, item: AdSampleFromServerPlayback) {
            val cardView = viewHolder.view as ImageCardView
            if (item.patternUrl != null) {
                cardView.titleText = item.title
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
                cardView.mainImageView.background = mDefaultCardImage
            }
        }

        private fun setAdSampleLIVEFromServerView(viewHolder: ViewHolder, item: AdSampleFromServerLIVEPlayback) {
            val cardView = viewHolder.view as ImageCardView
            if (item.patternUrl != null) {
                cardView.titleText = item.title
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
                cardView.mainImageView.background = mDefaultCardImage
            }
        }

        private fun setVariousView(viewHolder: ViewHolder, item: VariousVideoPlayback) {
            val cardView = viewHolder.view as ImageCardView
            if (item.patternUrl != null) {
                cardView.titleText = item.title
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
                // Loads the sample's background URL with a type query appended, cropped to fill
                // the card. If the load fails, the default image is shown instead.
                Glide.with(viewHolder.view.context)
                    .load("${item.backgroundUrl}?type=f480")
                    .centerCrop()
                    .error(mDefaultCardImage)
                    .into(cardView.mainImageView)
            }
        }

        private fun setDRMView(viewHolder: ViewHolder, item: DRMVideoPlayback) {
            val cardView = viewHolder.view as ImageCardView
            if (item.patternUrl != null) {
                cardView.titleText = item.title
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
                // Same image loading as the various samples: the background URL plus the type
                // query, with the default image on failure.
                Glide.with(viewHolder.view.context)
                    .load("${item.backgroundUrl}?type=f480")
                    .centerCrop()
                    .error(mDefaultCardImage)
                    .into(cardView.mainImageView)
            }
        }

        private fun setVideoPlayView(viewHolder: ViewHolder, item: VideoPlay) {
            val cardView = viewHolder.view as ImageCardView
            val clipNo = item.videoNumber
            // A non-positive number leaves the card untouched. Otherwise the title shows the type
            // and number, for example "[VOD]12345".
            if (clipNo > 0L) {
                cardView.titleText = "[" + item.videoType + "]" + item.videoNumber
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
                cardView.mainImageView.background = mDefaultCardImage
            }
        }
    }

    /**
     * Request codes 0 to 3 identify each settings page in startActivityForResult. The sizes are in
     * pixels and feed the tile layout params and setMainImageDimensions.
     */
    companion object {

        private const val PLAYER_SETTING = 1

        private const val CLIPNO_SETTING = 2

        private const val GRID_ITEM_WIDTH = 200
        private const val GRID_ITEM_HEIGHT = 200
        private const val CARD_WIDTH = 570
        private const val CARD_HEIGHT = 320

        private const val SERVER_SETTING = 0
        private const val LIVENO_SETTING = 3

        private const val TAG = "AdminMainFragment"
    }
}
