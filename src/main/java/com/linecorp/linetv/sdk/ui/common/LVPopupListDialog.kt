/*
 * Shows a dimmed popup list for one player setting: quality, caption, zoom ratio or playback
 * speed. The secondary constructor stores the play info, current name and style, and fills the
 * shared moreList from the matching source. onCreate then inflates the layout and binds
 * MoreViewAdapter, which reads moreList live. Row clicks pass the style and position to the
 * listener and close the dialog, show reports onShow, and the back key reports onKeyBack.
 * notifyDataChanged rebuilds the quality rows in place, and destroy releases the listener, rows
 * and adapter.
 */
package com.linecorp.linetv.sdk.ui.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.type.LVPlaybackSpeedType
import com.linecorp.linetv.sdk.core.player.type.LVVideoZoomModeType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.PreferenceUtil
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.event.LVMoreViewListener
import com.linecorp.linetv.sdk.ui.util.VideoResolution

class LVPopupListDialog(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar),
    DialogInterface.OnKeyListener {

    /**
     * Found in onCreate, so it is null before the dialog is created and again after destroy.
     */
    private var listView: ListView? = null
    private var list: ListView? = null
    /**
     * Receives onShow, onItemClick and onKeyBack. Both dismiss and destroy clear it, so events
     * after that reach no one.
     */
    internal var moreViewListener: LVMoreViewListener.MoreViewListener? = null

    private var moreViewAdapter: BaseAdapter? = null
    /**
     * Shared backing rows: the set* methods rebuild it and the adapter reads it directly, so any
     * change needs notifyDataSetChanged to appear on screen.
     */
    private val moreList: MutableList<MoreItem> = ArrayList()

    /**
     * Kept so notifyDataChanged can mark the same quality as selected after a rebuild.
     */
    private var currentName = ""
    private var lvPlayInfo: LVPlayInfo? = null

    /**
     * Only the secondary constructor assigns this, so it stays null when the one-argument
     * constructor is used.
     */
    private var moreStyle: LVPlayerMoreStyle? = null

    enum class LVPlayerMoreStyle {
        Quality, Caption, Ratio, Guide, Speed, None
    }

    /**
     * resId is the row layout. The row count and contents come straight from moreList, with no
     * copy.
     */
    private inner class MoreViewAdapter(private var resId: Int) : BaseAdapter() {
        override fun getCount(): Int {
            return moreList.size
        }

        override fun getItem(position: Int): MoreItem? {
            return getMoreItem(position)
        }

        /**
         * Returns null for an out-of-range position, and getView then returns the row unchanged.
         */
        fun getMoreItem(position: Int): MoreItem? {
            return if (position >= 0 && position < moreList.size) {
                moreList[position]
            } else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // A row is inflated only when there is no recycled view. Its ViewWrapper is kept in
            // the tag so later binds skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(resId, parent, false)
                view.tag = ViewWrapper(view)
            }
            val moreItem = getMoreItem(position)
            if (moreItem != null) {
                val wrapper = view.tag as ViewWrapper
                wrapper.moreItemName.text = moreItem.moreName
                // The selected row gets the highlight colour and a visible check. INVISIBLE rather
                // than GONE keeps the check's space in the layout for unselected rows.
                if (moreItem.selected) {
                    wrapper.moreItemName.setTextColor(context.resources.getColor(R.color.lv_player_more_list_text_selected))
                } else {
                    wrapper.moreItemName.setTextColor(context.resources.getColor(R.color.lv_player_more_list_text_default))
                }
                wrapper.checkImageView.visibility =
                    if (moreItem.selected) View.VISIBLE else View.INVISIBLE
            }
            return view
        }
    }

    /**
     * Holds the three views looked up once for each inflated row.
     */
    private inner class ViewWrapper(view: View) {
        var moreItemName: TextView
        var checkImageView: ImageView
        var playerPopupRoot: RelativeLayout

        init {
            checkImageView =
                view.findViewById<View>(R.id.Controller_Player_Popup_Check) as ImageView
            moreItemName =
                view.findViewById<View>(R.id.Controller_Player_Popup_TitleTextView) as TextView
            playerPopupRoot =
                view.findViewById<View>(R.id.Controller_Player_Popup_Root) as RelativeLayout
        }
    }

    /**
     * One row: its display text and whether it is the current choice.
     */
    inner class MoreItem {
        internal var moreName: String? = null
        internal var selected = false
    }


    /**
     * Fills moreList before onCreate binds the adapter. Quality and Caption add rows only when
     * their list is non-null, and Speed only for LVVODPlayInfo. Guide and None leave the list
     * empty.
     */
    constructor(
        context: Context,
        moreStyle: LVPlayerMoreStyle,
        currentName: String,
        lvPlayInfo: LVPlayInfo
    ) : this(
        context
    ) {
        this.lvPlayInfo = lvPlayInfo
        this.currentName = currentName
        this.moreStyle = moreStyle

        when (moreStyle) {
            LVPlayerMoreStyle.Quality -> {
                this.lvPlayInfo?.qualityList?.let { setQualityList(it, currentName) }
            }
            LVPlayerMoreStyle.Caption -> {
                this.lvPlayInfo?.captionList?.let { setSubTitle(it, currentName) }
            }
            LVPlayerMoreStyle.Ratio -> {
                setZoomModeList()
            }
            LVPlayerMoreStyle.Speed -> {
                if ((lvPlayInfo is LVVODPlayInfo)) {
                    setSpeedList(currentName)
                }
            }
            else -> {}
        }
        // Registers this dialog as its own key listener so onKey sees back presses.
        setOnKeyListener(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh LayoutParams with FLAG_DIM_BEHIND and dimAmount 0.5 dims whatever is behind the
        // popup to half strength.
        val param = WindowManager.LayoutParams().apply {
            flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.5f
        }
        window!!.attributes = param
        setContentView(R.layout.lv_sdk_player_popup_list)
        setCancelable(true)

        listView = findViewById<View?>(R.id.Controller_Player_More_ListView) as ListView
        // The adapter is created only here, but the constructor has already filled moreList, so
        // the first layout shows every row.
        moreViewAdapter = MoreViewAdapter(R.layout.lv_sdk_player_popup_item)
        listView?.apply {
            adapter = moreViewAdapter
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    LVAppLogManager.verbose(TAG, "onItemClick pos:" + position)

                    // The index is the row position, which follows the order of the source list:
                    // quality list, caption list, LVVideoZoomModeType.values() or
                    // LVPlaybackSpeedType.values().
                    moreViewListener?.onItemClick(moreStyle, position)
                    // Must come after the listener call, because dismiss sets moreViewListener to
                    // null.
                    dismiss()
                }
            }
        }
    }

    override fun show() {
        super.show()
        moreViewListener?.onShow(moreStyle)
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Reacts only to ACTION_DOWN of the back key. Both paths return false, so default handling
        // still runs and the cancelable dialog closes.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            moreViewListener?.apply {
                onKeyBack()
                return false
            }
        }
        return false
    }

    fun setMoreViewListener(mMoreViewListener: LVMoreViewListener.MoreViewListener) {
        moreViewListener = mMoreViewListener
    }

    /**
     * The listener is cleared after closing, so showing the same instance again reports nothing
     * until setMoreViewListener is called again.
     */
    override fun dismiss() {
        super.dismiss()

        moreViewListener = null
    }

    private fun setQualityList(
        qualityList: List<LVQualityInfo>,
        currentQualityName: String
    ) {
        // Clearing first keeps repeated rebuilds, such as those from notifyDataChanged, from
        // adding duplicate rows.
        if (moreList.size > 0) {
            moreList.clear()
        }

        qualityList.map {
            val moreItem = MoreItem()
            moreItem.moreName = it.qualityName
            // Selection needs an exact, case-sensitive name match. For the Auto entry the height
            // is appended: for example, Auto with height 720 shows "Auto (720P)", while height 0
            // keeps the plain name.
            if (it.qualityName == currentQualityName) {
                moreItem.selected = true

                if (it.qualityName.equals(
                        VideoResolution.VIDEO_RESOLUTION_AUTO.name,
                        ignoreCase = true
                    )
                ) {
                    if (it.height != 0) {
                        moreItem.moreName = "${it.qualityName} (${it.height}P)"
                    }
                }
            }
            moreList.add(moreItem)
        }
    }

    private fun setSubTitle(captionList: List<LVCaptionInfo>, currentLanguageName: String?) {
        if (moreList.size > 0) {
            moreList.clear()
        }

        captionList.map {
            val moreItem = MoreItem()
            moreItem.moreName = it.displayName

            // An exact match selects the row. When the current name is null or empty, the row
            // whose text equals the Player_OFF string, ignoring case, is marked instead.
            if (it.displayName == currentLanguageName) {
                moreItem.selected = true
            } else if (TextUtils.isEmpty(currentLanguageName)) {
                if (moreItem.moreName?.equals(context.resources.getString(R.string.Player_OFF), true) ?: false) {
                    moreItem.selected = true
                }
            }
            moreList.add(moreItem)
        }
    }

    private fun setZoomModeList() {
        if (moreList.size > 0) {
            moreList.clear()
        }

        // Rows follow the enum's declaration order, so a row's position equals its index in
        // values(). For example, a stored value of 2 checks the third row.
        val scaleModes = LVVideoZoomModeType.values()
        // The stored integer is compared with the position in LVVideoZoomModeType.values(), not with a
        // mode's value; the default is ScaleMode.ORIGINAL.value.
        val ratioIndex = PreferenceUtil.getInt(context, "PLAYER_ZOOM_MODE", LVVideoZoomModeType.ORIGINAL.value)

        // Any exception while resolving a label is only logged. Rows added before it stay in the
        // list.
        try {
            for(i in scaleModes.indices){

                val string = context.resources.getString(scaleModes[i].resId)

                val moreItem = MoreItem()
                moreItem.moreName = string
                if(ratioIndex == i){
                    moreItem.selected = true
                }
                moreList.add(moreItem)
            }
            list?.visibility = View.VISIBLE
        } catch (e: java.lang.Exception) {
            LVAppLogManager.verbose(TAG, e.toString())
        }
    }

    private fun setSpeedList(currentSpeedName: String?) {
        if (moreList.size > 0) {
            moreList.clear()
        }

        try {
            // Matching ignores case. A null currentSpeedName equals no display name, so then no
            // row is selected.
            LVPlaybackSpeedType.values().map {
                val moreItem = MoreItem()
                moreItem.moreName = it.displayName

                if (currentSpeedName.equals(it.displayName, true)) {
                    moreItem.selected = true
                }
                moreList.add(moreItem)
            }
            list?.visibility = View.VISIBLE
        } catch (e: java.lang.Exception) {
            LVAppLogManager.verbose(TAG, e.toString())
        }
    }

    /**
     * Does nothing unless style matches this dialog's style. Only Quality is rebuilt, and a null
     * qualityList produces no rows. Any other matching style only triggers an adapter refresh.
     */
    fun notifyDataChanged(style: LVPlayerMoreStyle, playInfo: LVPlayInfo) {
        if (moreStyle == style) {
            when (style) {
                LVPlayerMoreStyle.Quality -> {
                    setQualityList(playInfo.qualityList ?: ArrayList(), currentName)
                }
                else -> {}
            }
            moreViewAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * After this, moreList is empty, the ListView has no adapter, and notifyDataChanged can no
     * longer refresh anything.
     */
    fun destroy() {
        moreViewListener = null
        if (moreList.size > 0) {
            moreList.clear()
        }

        listView?.apply {
            adapter = null
            listView = null
        }
        moreViewAdapter = null
    }

    companion object {
        /**
         * Log tag for the verbose messages written by this dialog.
         */
        private const val TAG = "LVPopupListDialog"
    }
}
