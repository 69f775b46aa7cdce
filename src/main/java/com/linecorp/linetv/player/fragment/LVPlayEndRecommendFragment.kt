package com.linecorp.linetv.player.fragment

import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import com.linecorp.linetv.sdk.core.player.model.recommend.LVTVRecommendChannelInfo
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.ui.view.LVRecommendCardPresenter

/**
 * Overlay that the TV player shows when playback has nothing more to play: one row of
 * recommended channel cards. The player screen pushes it with the channel id of the content that
 * ended (read back as channelId to request the recommendations) and hands the answer in through
 * setRecommendData. PlayerEndActivity's HookedResources gives it the app's row layouts.
 */
class LVPlayEndRecommendFragment : RowsSupportFragment() {
    companion object {
        private const val ARG_END_TYPE = "END_TYPE"
        private const val ARG_CHANNEL_ID = "CHANNEL_ID"
        private const val ARG_BACKGROUND_THUMB_URL = "BACKGROUND_THUMB_URL"

        @JvmStatic
        fun newInstance(endType: LVType.ContentsType?, programTitle: String?, backgroundThumbUrl: String?): LVPlayEndRecommendFragment {
            val fragment = LVPlayEndRecommendFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(ARG_END_TYPE, endType)
                putString(ARG_CHANNEL_ID, programTitle)
                putString(ARG_BACKGROUND_THUMB_URL, backgroundThumbUrl)
            }
            return fragment
        }
    }

    /** The channel whose recommendations this overlay shows; null when none was given. */
    val channelId: String?
        get() = arguments?.getString(ARG_CHANNEL_ID)

    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = rowsAdapter
    }

    /**
     * Replaces the shown cards with the given channels, in list order. An empty list leaves no row.
     */
    fun setRecommendData(channels: ArrayList<LVTVRecommendChannelInfo>) {
        rowsAdapter.clear()
        if (channels.isEmpty()) return
        val cards = ArrayObjectAdapter(LVRecommendCardPresenter(requireContext()))
        cards.addAll(0, channels)
        rowsAdapter.add(ListRow(cards))
    }
}
