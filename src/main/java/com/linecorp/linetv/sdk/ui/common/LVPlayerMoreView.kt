/*
 * The option cells are built once, when the view is constructed, and their order is quality,
 * subtitle, ratio, then speed. One MoreOptionGridItemView receives every model and reports clicks
 * back here. Only one dialog is kept in popup, so each click closes the previous dialog before the
 * new one opens. The listener is handed to a dialog only when it opens, so setOnMoreViewListener
 * must be called before a click for that dialog to report the choice.
 */
package com.linecorp.linetv.sdk.ui.common

import android.content.Context
import android.widget.FrameLayout
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVPlaybackSpeedType
import com.linecorp.linetv.sdk.core.player.type.LVVideoZoomModeType
import com.linecorp.linetv.sdk.logging.util.PreferenceUtil
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.event.LVMoreViewListener
import com.linecorp.linetv.sdk.ui.moreoption.MoreOptionGridItemView
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil

/**
 * The player's more menu: one option cell per setting of the play info (quality, subtitles, screen
 * ratio, speed for a VOD clip), each showing the current value; a click on a cell opens the
 * LVPopupListDialog of that setting, whose choice goes to the more view listener.
 */
class LVPlayerMoreView(context: Context, orientation: ScreenOrientationUtil.ScreenOrientation?, val playInfo: LVPlayInfo?) :
    FrameLayout(context) {

    enum class MoreViewType { TEXT, IMAGE, NONE }

    /**
     * All three style getters return the same moreStyle value.
     */
    class PlayerMoreOptionModel(private val moreStyle: LVPopupListDialog.LVPlayerMoreStyle, private val title: String?, private var name: String?) {
        private var subTitle: String? = null
        fun getMoreStyle(): LVPopupListDialog.LVPlayerMoreStyle = moreStyle
        fun getClickType(): LVPopupListDialog.LVPlayerMoreStyle = moreStyle
        fun getOptionType(): LVPopupListDialog.LVPlayerMoreStyle = moreStyle
        fun getTitle(): String? = title
        fun setName(name: String?) { this.name = name }
        fun setSubTitle(subTitle: String?) { this.subTitle = subTitle }
        /**
         * A null or empty name gives NONE, else TEXT. For example, a caption index past the end of
         * the caption list leaves the name null.
         */
        fun getType(): MoreViewType = if (name.isNullOrEmpty()) MoreViewType.NONE else MoreViewType.TEXT
        fun getImageResId(): Int = 0
        fun getIconResource(): Int = 0
        fun getContentText(): String? = name
        fun getContentSubText(): String? = subTitle
    }

    /**
     * Declared before the init block, so Kotlin's in-order initialisation fills the list before
     * the row below reads it.
     */
    val models: List<PlayerMoreOptionModel> = toModels()
    var popup: LVPopupListDialog? = null
        private set
    private var moreViewListener: LVMoreViewListener.MoreViewListener? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val row = MoreOptionGridItemView(context, orientation, models.size, this)
        addView(row)
        // A cell without a name passes "" as the current value.
        row.setPlayerMoreOptionData(LVMoreViewListener.MoreOptionViewListener { style, model ->
            showPopup(style, model.getContentText() ?: "")
        }, *models.toTypedArray())
    }

    fun setOnMoreViewListener(listener: LVMoreViewListener.MoreViewListener?) {
        moreViewListener = listener
    }

    private fun showPopup(style: LVPopupListDialog.LVPlayerMoreStyle, currentName: String) {
        // Without play info there are no cells either, since toModels returns an empty list.
        val info = playInfo ?: return
        popup?.dismiss()
        popup = LVPopupListDialog(context, style, currentName, info).also { dialog ->
            moreViewListener?.let { dialog.setMoreViewListener(it) }
            dialog.show()
        }
    }

    private fun toModels(): List<PlayerMoreOptionModel> {
        // A null play info gives an empty list, so the row gets a count of 0.
        val info = playInfo ?: return emptyList()
        val res = context.resources
        val list = ArrayList<PlayerMoreOptionModel>()
        // The quality cell is added only when there is a quality list. A missing current quality
        // leaves its name null.
        if (!info.qualityList.isNullOrEmpty()) {
            list.add(PlayerMoreOptionModel(LVPopupListDialog.LVPlayerMoreStyle.Quality,
                res.getString(R.string.Player_more_Quality), info.currentQualityInfo?.qualityName))
        }
        val captions = info.captionList
        // getOrNull keeps an out-of-range captionIndex from throwing. Index 2 in a two-caption
        // list gives a null name.
        if (!captions.isNullOrEmpty()) {
            list.add(PlayerMoreOptionModel(LVPopupListDialog.LVPlayerMoreStyle.Caption,
                res.getString(R.string.Player_more_subtitle), captions.getOrNull(info.captionIndex)?.displayName))
        }
        // The ratio cell is always added. The stored int is used as a position in values(), so a
        // position outside the array falls back to ORIGINAL.
        val zoom = PreferenceUtil.getInt(context, "PLAYER_ZOOM_MODE", LVVideoZoomModeType.ORIGINAL.value)
        list.add(PlayerMoreOptionModel(LVPopupListDialog.LVPlayerMoreStyle.Ratio, res.getString(R.string.Player_more_ratio),
            res.getString((LVVideoZoomModeType.values().getOrNull(zoom) ?: LVVideoZoomModeType.ORIGINAL).resId)))
        // The speed cell appears only for a VOD play info and shows ONCE's display name.
        if (info is LVVODPlayInfo) {
            list.add(PlayerMoreOptionModel(LVPopupListDialog.LVPlayerMoreStyle.Speed,
                res.getString(R.string.Player_more_Speed), LVPlaybackSpeedType.ONCE.displayName))
        }
        return list
    }
}
