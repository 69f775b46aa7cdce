package com.linecorp.linetv.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.linecorp.linetv.R
import com.linecorp.linetv.sdk.logging.log.Logger
import com.linecorp.linetv.sdk.ui.util.ScreenUtil

class LineTVPlayerView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attributes, defStyleAttr) {

    companion object {
        private const val TAG = "LineTVPlayerView"
    }

    var thumbNailPreView: ImageView

    init {
        Logger.log(TAG, "player View init()")
        // Inflating with this view as root adds the layout's children to it, so the layout must
        // contain the thumbnail id.
        val container = LayoutInflater.from(context).inflate(R.layout.lv_sdk_player_view, this)
        thumbNailPreView = container.findViewById(R.id.PlayerView_Prev_Thumb)
    }

    /**
     * Runs on every attach, so the width and height of the layout params are replaced,
     * while the params object and its other settings are kept.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Full width; the height is derived from a 9:16 ratio
        this.layoutParams?.let { params ->
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT
            params.height = ScreenUtil.getHeightByRatio(context, 9, 16)
            this.layoutParams = params
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
