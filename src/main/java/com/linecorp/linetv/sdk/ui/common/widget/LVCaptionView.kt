/*
 * Shows subtitle text in a layout that is created lazily inside parentView. Sizes, padding and
 * bottom margin are computed once, in landscape orientation, from screen size and resources.
 * inflate adds the layout, applies the margin and creates a styled TextView only if a caption type
 * has already been set. So setCaptionType and saveCaptionSize must be called before inflate to
 * take effect. setText and setVisibility both decide whether the layout is shown, combining the
 * requested visibility with whether the last text has content.
 */
package com.linecorp.linetv.sdk.ui.common.widget

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.linecorp.linetv.sdk.core.player.util.Language
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil
import com.linecorp.linetv.sdk.logging.util.StringUtils
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.util.SubtitleFontSize
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

/**
 * parentView must give its children FrameLayout.LayoutParams, because resetViewParams casts to
 * that type and the cast throws otherwise.
 */
class LVCaptionView(private val parentView: ViewGroup, val captionViewResId: Int) {

    companion object {
        private const val TAG = "LVCaptionView"
        private const val RATIO = 0.5f
    }

    enum class CaptionViewType {
        DEFAULT,
        NEX_HLS_WEB_VTT
    }

    /**
     * Holds pixel font sizes for each caption size, text padding and the layout's bottom margin
     * for one player size. equals compares every field and is used by setCurrentCaptionSize.
     */
    inner class CaptionSize(var playerViewWidth: Int, var playerViewHeight: Int) {
        var sizeSmall = 0f
        var sizeMedium = 0f
        var sizeLarge = 0f

        var paddingTop = 0
        var paddingBottom = 0
        var paddingLeft = 0
        var paddingRight = 0

        var bottomMargin = 0

        override fun equals(other: Any?): Boolean {
            return if (other !is CaptionSize) {
                false
            } else other.playerViewWidth == playerViewWidth && other.playerViewHeight == playerViewHeight &&
                    other.sizeSmall == sizeSmall && other.sizeMedium == sizeMedium && other.sizeLarge == sizeLarge &&
                    other.paddingBottom == paddingBottom && other.paddingLeft == paddingLeft &&
                    other.paddingRight == paddingRight && other.paddingTop == paddingTop &&
                    other.bottomMargin == bottomMargin
        }
    }

    private var captionView: LinearLayout? = null
    private var captionViewMain: LinearLayout? = null
    private var captionText: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Holds the requested visibility, which is kept apart from the view's real visibility because
     * that also depends on the text.
     */
    private var visibility = View.GONE
    private var captionType: CaptionViewType? = null
    private var language: Language? = null
    /**
     * Holds the last raw text applied, before any conversion. It is used to skip repeated updates
     * and to decide visibility.
     */
    private var lastString: String? = null

    private var lastPlayerViewWidth = 0

    private var lastPlayerViewHeight = 0

    private val landscapePlayerViewSize: CaptionSize
    private var currentCaptionSize: CaptionSize? = null

    private var isFullScreen = false

    // save caption size, default is medium
    private var saveCaptionSize = LVCaptionFontSize.MEDIUM.index

    init {
        val width = DeviceInfoUtil.getScreenWidth()
        val height = DeviceInfoUtil.getScreenHeight()
        LVAppLogManager.debug(TAG, "init width = $width, height = $height")

        // Forces landscape orientation by taking the longer side as the width: a 1080x1920 screen
        // gives CaptionSize(1920, 1080).
        landscapePlayerViewSize = CaptionSize(max(width, height), min(width, height))
        landscapePlayerViewSize.sizeSmall = SubtitleFontSize.SMALL.fontSize
        landscapePlayerViewSize.sizeMedium = SubtitleFontSize.MEDIUM.fontSize
        landscapePlayerViewSize.sizeLarge = SubtitleFontSize.LARGE.fontSize
        val context = parentView.context
        context?.let {
            // Top and bottom share one dimension and left and right share another. Any value is 0
            // when resources are null.
            landscapePlayerViewSize.paddingTop = context.resources?.getDimension(R.dimen.lv_player_caption_top_bottom_padding)?.toInt() ?: 0
            landscapePlayerViewSize.paddingBottom = context.resources?.getDimension(R.dimen.lv_player_caption_top_bottom_padding)?.toInt() ?: 0
            landscapePlayerViewSize.paddingLeft = context.resources?.getDimension(R.dimen.lv_player_caption_left_right_padding)?.toInt() ?: 0
            landscapePlayerViewSize.paddingRight = context.resources?.getDimension(R.dimen.lv_player_caption_left_right_padding)?.toInt() ?: 0
            landscapePlayerViewSize.bottomMargin = context.resources?.getDimension(R.dimen.lv_player_caption_bottom_margin)?.toInt() ?: 0
        }
    }

    fun inflate() {
        LVAppLogManager.debug(TAG, "inflate() - captionView = $captionView, visibility = $visibility")
        // Runs only once. Later calls do nothing, even if the caption type has changed since.
        if (captionView == null) {
            captionView = View.inflate(parentView.context, captionViewResId, null) as LinearLayout
            parentView.addView(captionView)
            // This must come before resetViewParams, which does nothing while currentCaptionSize
            // is null. At this point captionText is still null, so only the bottom margin is set.
            setCurrentCaptionSize()
            // reset from init
            resetViewParams()

            // With no caption type set, no TextView is created and setText cannot change the text.
            // Both branches build the same default view.
            if (captionType != null) {
                when (captionType) {
                    CaptionViewType.NEX_HLS_WEB_VTT -> {
                        captionText = getDefaultCaptionView()
                        captionView!!.addView(captionText)
                    }
                    else -> {
                        captionText = getDefaultCaptionView()
                        captionView!!.addView(captionText)
                    }
                }
            }
        }
    }

    fun saveCaptionSize(saveCaption: Int) {
        // Only the index is stored. It is read when the TextView is sized, so a later call does
        // not resize text that already exists.
        saveCaptionSize = saveCaption
    }

    fun setCaptionLanguage(captionLanguage: Language) {
        language = captionLanguage
    }

    fun setCaptionType(captionType: CaptionViewType) {
        LVAppLogManager.debug(TAG, "setCaptionType($captionType)")
        this.captionType = captionType
    }

    @Throws(IOException::class)
    fun setText(text: String) {
        LVAppLogManager.debug(TAG, "setText($text) DEFAULT")
        var str = text
        if (captionText != null) {
            // Repeated text is skipped. Visibility is still re-evaluated below.
            if (lastString == null || lastString != str) {
                if (captionType == CaptionViewType.NEX_HLS_WEB_VTT) {
                    val newLine = System.getProperty("line.separator")
                    // Line separators become <br>, because Html.fromHtml collapses plain newlines
                    // into spaces.
                    str = str.replace(newLine!!, "<br>", false)
                    captionText!!.text = Html.fromHtml(str)
                } else {
                    captionText!!.text = str
                }
                lastString = text
            }
        }
        if (captionView != null) {
            // Hides the layout when the requested visibility is GONE, or when the last text is
            // empty or only whitespace. For example, " \n" becomes "" and the layout is hidden.
            // INVISIBLE counts as shown here.
            if (visibility == View.GONE || TextUtils.isEmpty(lastString) || TextUtils.isEmpty(lastString!!.replace(Regex("\\s"), ""))) {
                captionView!!.visibility = View.GONE
                LVAppLogManager.debug(TAG, "setText($str) captionView!!.visibility = View.GONE")
            } else {
                captionView!!.visibility = View.VISIBLE
                LVAppLogManager.debug(TAG, "setText($str) captionView!!.visibility = View.VISIBLE")
            }
        }
    }

    fun setVisibility(visibility: Int) {
        LVAppLogManager.debug(TAG, "setVisibility($visibility)")
        this.visibility = visibility
        if (captionView != null) {
            // Unlike setText, this checks only for empty text, not for whitespace-only text.
            if (visibility == View.GONE || StringUtils.isEmpty(lastString)) {
                captionView!!.visibility = View.GONE
            } else {
                captionView!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns null if the caption layout has not been inflated yet.
     */
    private fun getDefaultCaptionView(): TextView? {
        captionView?.let { captionLayout ->
            val context = captionLayout.context
            val textView = TextView(context)
            // On API 23 and later the single-argument setTextAppearance is used; older versions
            // need the Context overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(R.style.Caption_FontStyle)
            } else {
                textView.setTextAppearance(context, R.style.Caption_FontStyle)
            }
            textView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            textView.setShadowLayer(2.0f, 1.0f, 1.0f, context.resources.getColor(R.color.lv_sdk_player_caption_text_shadow))
            textView.setTextColor(context.resources.getColor(R.color.lv_sdk_player_caption_text))
            textView.setBackgroundColor(context.resources.getColor(R.color.lv_sdk_player_caption_bg))
            textView.includeFontPadding = false
            return resetCaptionSize(textView, currentCaptionSize, saveCaptionSize)
        }

        return null
    }

    /**
     * Applies padding and picks a font size by index. A null index falls back to MEDIUM, and an
     * index outside 1 to 3 leaves the text size unchanged. For example, index 3 sets sizeLarge.
     * The same TextView is returned.
     */
    private fun resetCaptionSize(tv: TextView?, captionSize: CaptionSize?, saveCaptionSize: Int?): TextView? {
        LVAppLogManager.debug(TAG, "resetCaptionSize() - LVPlayInfoDataManager.INSTANCE.getPlayInfo()?.second?.captionSize = $saveCaptionSize")
        if (tv != null && captionSize != null) {
            tv.setPadding(captionSize.paddingLeft, captionSize.paddingTop, captionSize.paddingRight, captionSize.paddingBottom)
            val size: Int = saveCaptionSize ?: LVCaptionFontSize.MEDIUM.index

            if (size == LVCaptionFontSize.SMALL.index) {
                // The sizes are applied as raw pixels, not sp, so they are not scaled by the
                // user's font setting.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, captionSize.sizeSmall)
            } else if (size == LVCaptionFontSize.MEDIUM.index) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, captionSize.sizeMedium)
            } else if (size == LVCaptionFontSize.LARGE.index) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, captionSize.sizeLarge)
            }
        }
        return tv
    }

    /**
     * Does nothing while currentCaptionSize is null. It applies the bottom margin to the layout
     * and re-sizes any TextView that already exists.
     */
    private fun resetViewParams() {
        if (null != currentCaptionSize) {
            captionView?.let { captionLayout ->
                val layoutParams = captionLayout.layoutParams as FrameLayout.LayoutParams
                layoutParams.bottomMargin = currentCaptionSize!!.bottomMargin
                captionLayout.layoutParams = layoutParams
            }

            captionText?.let { tv ->
                captionText = resetCaptionSize(tv, currentCaptionSize, saveCaptionSize)
                captionText?.postInvalidate()
            }
        }
    }

    private fun setCurrentCaptionSize() {
        // This always ends with currentCaptionSize pointing at landscapePlayerViewSize. The check
        // only skips assigning the same value again.
        if (currentCaptionSize == null || currentCaptionSize != landscapePlayerViewSize) {
            currentCaptionSize = landscapePlayerViewSize
        }
    }
}
