/*
 * Shows subtitle text in a caption bar that is inflated lazily from a ViewStub inside the player's
 * parent view, and scales its font, padding and bottom margin to the player's size. The
 * constructor builds one landscape size profile from the screen size and device type.
 * onPlayerViewSizeChanged then picks either that landscape profile or a portrait profile derived
 * from it, and resetViewParams pushes the chosen profile onto the inflated views. The layout is
 * inflated once, on the first setVisibility or setText call made while the stored visibility is
 * VISIBLE. Its text view exists only if setCaptionType was called before that point. Whether the
 * bar shows depends on whether the last text has any non-whitespace characters.
 */
package com.linecorp.linetv.sdk.ui.common

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.linecorp.linetv.sdk.core.player.util.Language
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil as DeviceInfo
import com.linecorp.linetv.sdk.logging.util.StringUtils
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.caption.CaptionSizeCode
import com.linecorp.linetv.sdk.ui.util.FontSizeLevel
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil.ScreenOrientation

/**
 * Keeps the chosen size profile and the last text so they can be reapplied whenever the layout is
 * inflated or the player is resized. The id must name a ViewStub in parentView whose layout is a
 * LinearLayout placed in a RelativeLayout.
 */
class CaptionView(private var parentView: View, captionViewResId: Int) {
    companion object {
        private const val TAG = "LVCaptionView"
    }

    /**
     * Built once in init from the physical screen size and never rebuilt, so later screen changes
     * do not alter it.
     */
    private val landscapePlayerViewSize: CaptionSize

    enum class CaptionType {
        DEFAULT, NEX_HLS_WEB_VTT
    }

    /**
     * One size profile: the player dimensions, pixel font sizes for the three caption size codes,
     * the text paddings and the caption bar's bottom margin.
     */
    inner class CaptionSize(var screenOrientation: ScreenOrientation, var playerViewWidth: Int, var playerViewHeight: Int) {
        /**
         * Compares every field, including the derived sizes and paddings. Because orientation is
         * part of the check, a portrait profile never equals the landscape one.
         */
        override fun equals(other: Any?): Boolean {
            if (other is CaptionSize) {
                return this.screenOrientation === other.screenOrientation &&
                        this.playerViewWidth == other.playerViewWidth &&
                        this.playerViewHeight == other.playerViewHeight &&
                        this.sizeSmall == other.sizeSmall &&
                        this.sizeMedium == other.sizeMedium &&
                        this.sizeLarge == other.sizeLarge &&
                        this.paddingBottom == other.paddingBottom &&
                        this.paddingTop == other.paddingTop &&
                        this.paddingRight == other.paddingRight &&
                        this.paddingLeft == other.paddingLeft &&
                        this.bottomMargin == other.bottomMargin
            }
            return false
        }
        /**
         * Font sizes are in pixels, since resetCaptionSize applies them with COMPLEX_UNIT_PX.
         */
        var sizeSmall: Float = 0.toFloat()
        var sizeMedium: Float = 0.toFloat()
        var sizeLarge: Float = 0.toFloat()
        var paddingTop: Int = 0
        var paddingBottom: Int = 0
        var paddingLeft: Int = 0
        var paddingRight: Int = 0
        /**
         * Applied to the caption layout's RelativeLayout params, not to the text view.
         */
        var bottomMargin: Int = 0
    }

    private var captionViewResId: Int = 0
    private var captionView: LinearLayout? = null
    private var captionText: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Read once at inflation. If it is still null then, no text view is created and setText has
     * nothing to write to.
     */
    private var captionType: CaptionType? = null
    private var captionLanguage: Language? = null
    /**
     * Holds the text as last written to the view, after line-separator conversion for WebVTT. It
     * is used to skip repeated updates and to decide visibility.
     */
    private var lastString: String? = null
    /**
     * Cached portrait profile, rebuilt only when the player's portrait width or height changes.
     */
    private var portraitPlayerViewSize: CaptionSize? = null
    /**
     * Refers to either landscapePlayerViewSize or portraitPlayerViewSize itself, not a copy. It
     * stays null until the first size calculation.
     */
    private var currentCaptionSize: CaptionSize? = null
    /**
     * Remembered so that a later inflation can size the caption for the most recent player size.
     * Both values stay 0 until onPlayerViewSizeChanged runs.
     */
    private var lastPlayerViewWidth: Int = 0
    private var lastPlayerViewHeight: Int = 0
    private var isFullScreen = false
    /**
     * Requested visibility; inflation waits until this is VISIBLE.
     */
    private var visibility = View.GONE
    /**
     * Size code handed to resetCaptionSize. The value 2 is also the fallback used there when the
     * code is null.
     */
    private var captionSize = 2
    private val handler = Handler(Looper.getMainLooper())

    init {
        val w = DeviceInfo.getScreenWidth()
        val h = DeviceInfo.getScreenHeight()
        LVAppLogManager.verbose(TAG, "init width = $w, height = $h")
        // Landscape dimensions take the longer screen side as width whatever the current
        // orientation. For example, a 1080 x 1920 screen gives 1920 x 1080.
        landscapePlayerViewSize = CaptionSize(ScreenOrientation.LANDSCAPE, Math.max(w, h),
                Math.min(w, h))

        with(landscapePlayerViewSize) {
            if (DeviceInfo.isTablet()) {
                sizeSmall = FontSizeLevel.SMALL.tabletValue
                sizeMedium = FontSizeLevel.MEDIUM.tabletValue
                sizeLarge = FontSizeLevel.LARGE.tabletValue
            } else {
                sizeSmall = FontSizeLevel.SMALL.phoneValue
                sizeMedium = FontSizeLevel.MEDIUM.phoneValue
                sizeLarge = FontSizeLevel.LARGE.phoneValue
            }

            // Paddings and margin come from dimension resources in pixels, truncated to Int.
            // Without a context they stay 0.
            parentView.context?.let {
                if (DeviceInfo.isTablet()) {
                    paddingTop = it.resources?.getDimension(R.dimen.lv_player_caption_top_padding_tab)?.toInt() ?: 0
                    paddingBottom = it.resources?.getDimension(R.dimen.lv_player_caption_bottom_padding_tab)?.toInt() ?: 0
                    paddingLeft = it.resources?.getDimension(R.dimen.lv_player_caption_left_right_padding_tab)?.toInt() ?: 0
                    paddingRight = it.resources?.getDimension(R.dimen.lv_player_caption_left_right_padding_tab)?.toInt() ?: 0
                    bottomMargin = it.resources?.getDimension(R.dimen.lv_player_caption_bottom_margin_tab)?.toInt() ?: 0
                } else {
                    paddingTop = it.resources?.getDimension(R.dimen.lv_player_caption_top_bottom_padding)?.toInt() ?: 0
                    paddingBottom = it.resources?.getDimension(R.dimen.lv_player_caption_top_bottom_padding)?.toInt() ?: 0
                    paddingLeft = it.resources?.getDimension(R.dimen.lv_player_caption_left_right_padding)?.toInt() ?: 0
                    paddingRight = it.resources?.getDimension(R.dimen.lv_player_caption_left_right_padding)?.toInt() ?: 0
                    bottomMargin = it.resources?.getDimension(R.dimen.lv_player_caption_bottom_margin)?.toInt() ?: 0
                }
            }
        }

        this.captionViewResId = captionViewResId
    }

    /**
     * Builds the caption TextView with the caption style, colors and shadow, then sizes it from
     * currentCaptionSize. Returns null while no layout has been inflated.
     */
    private fun createTextView(): TextView? {
        if (captionView == null) {
            return null
        }

        captionView?.let {
            val textView = TextView(it.context)
            // The single-argument setTextAppearance exists only from API 23, so older releases
            // need the form that takes a context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(R.style.Caption_FontStyle)
            } else {
                textView.setTextAppearance(it.context, R.style.Caption_FontStyle)
            }
            textView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

            textView.setShadowLayer(
                    2.0f, 1.0f, 1.0f,
                    it.context.resources.getColor(R.color.lv_player_caption_text_shadow))

            textView.setTextColor(it.context.resources.getColor(R.color.lv_player_caption_text))
            textView.setBackgroundColor(it.context.resources.getColor(R.color.lv_player_caption_bg))
            // Without font padding, the vertical space around the text comes only from the
            // profile's paddings.
            textView.includeFontPadding = false

            if (DeviceInfo.isTablet()) {
                // Tablets add extra line spacing from a dimension resource and keep a multiplier
                // of 1.
                textView.setLineSpacing(it.context.resources.getDimension(R.dimen.lv_player_caption_linespace), 1f)
            }

            // If currentCaptionSize is still null, the view is returned without profile padding or
            // font size.
            return resetCaptionSize(textView, currentCaptionSize, captionSize)
        }
        return null
    }

    /**
     * Only stores the code. It reaches the text view at the next inflation or resetViewParams
     * call, such as a player size change.
     */
    fun setCaptionSize(captionSize: Int) {
        this.captionSize = captionSize
    }

    fun setCaptionType(captionType: CaptionType) {
        LVAppLogManager.verbose(TAG, "setCaptionType($captionType)")
        this.captionType = captionType
    }

    private fun inflate() {
        LVAppLogManager.verbose(TAG, "inflate() - captionView = $captionView, visibility = $visibility")
        // Acts at most once per object. Later calls find captionView already set, and calls made
        // while the requested visibility is not VISIBLE do nothing.
        if (captionView == null && visibility == View.VISIBLE) {
            LVAppLogManager.verbose(TAG, "inflate() - parentView = $parentView, captionViewResId = $captionViewResId, captionType = $captionType")
            // The cast throws if nothing with this id in parentView is a ViewStub.
            val viewStub = parentView.findViewById<View>(captionViewResId) as ViewStub
            captionView = viewStub.inflate() as LinearLayout
            progressBar = captionView!!.findViewById<View>(R.id.VodPlayerCaption_ProgressBar) as ProgressBar
            val currentOrientation = ScreenOrientationUtil.getOrientation(parentView.context)
            // Sizing happens before the text view exists, so resetViewParams here only sets the
            // bottom margin. createTextView then applies the fonts and paddings.
            setCurrentCaptionSize(currentOrientation, lastPlayerViewWidth, lastPlayerViewHeight, isFullScreen)
            resetViewParams()

            // Both caption types get the same text view; the type only matters when setText
            // renders text.
            if (captionType != null) {
                when (captionType) {
                    CaptionType.NEX_HLS_WEB_VTT -> {
                        captionText = createTextView()
                        captionView!!.addView(captionText)
                    }
                    else -> {
                        captionText = createTextView()
                        captionView!!.addView(captionText)
                    }
                }
            }
        }
    }

    /**
     * Stores the size for a later inflation, then recomputes and reapplies the profile even if
     * nothing has been inflated yet.
     */
    fun onPlayerViewSizeChanged(width: Int, height: Int, isFullScreen: Boolean) {
        LVAppLogManager.verbose(TAG, "onPlayerViewSizeChanged(width = $width, height = $height, isFullScreen = $isFullScreen)")

        lastPlayerViewWidth = width
        lastPlayerViewHeight = height
        this.isFullScreen = isFullScreen

        setCurrentCaptionSize(ScreenOrientationUtil.getOrientation(parentView.context), width, height, isFullScreen)

        resetViewParams()
    }

    /**
     * Chooses currentCaptionSize: full screen always uses the landscape profile, and otherwise the
     * device orientation decides.
     */
    private fun setCurrentCaptionSize(screenOrientation: ScreenOrientation, width: Int, height: Int, isFullScreen: Boolean) {
        LVAppLogManager.verbose(TAG, "setCurrentCaptionSize($screenOrientation, $width, $height, $isFullScreen)")

        // On switching to the landscape profile in full screen, the caption is also hidden through
        // setVisibility(GONE). That call stores GONE, so no inflation happens until VISIBLE is
        // requested again.
        if (isFullScreen) {
            // True unless the landscape profile is already current, so the hide happens only when
            // switching into it, not on every full-screen resize.
            when (!(currentCaptionSize != null && landscapePlayerViewSize.equals(currentCaptionSize!!))) {
                true -> {
                    currentCaptionSize = landscapePlayerViewSize
                    setVisibility(View.GONE)
                    LVAppLogManager.verbose(TAG, "setCurrentCaptionSize() - landscape mode call")
                }
            }
            return
        }

        // Orientations other than landscape and portrait leave currentCaptionSize unchanged.
        when (screenOrientation) {
            ScreenOrientation.LANDSCAPE -> {
                if(!(currentCaptionSize != null && landscapePlayerViewSize.equals(currentCaptionSize!!))) {
                    currentCaptionSize = landscapePlayerViewSize
                }
            }
            ScreenOrientation.PORTRAIT -> {//portrait
                // A null cache counts as changed, so portraitPlayerViewSize is non-null by the
                // time it is compared below.
                val sizeChanged = !(portraitPlayerViewSize != null && portraitPlayerViewSize!!.playerViewWidth == width && portraitPlayerViewSize!!.playerViewHeight == height)
                if (sizeChanged) {
                    portraitPlayerViewSize = CaptionSize(screenOrientation, width, height)

                    // Portrait sizes are derived from the landscape sizes at half scale
                    with(portraitPlayerViewSize) {
                        this?.let {
                            // Worked example for phones: a landscape medium size of 45 px gives
                            // 22.5, truncated to 22 px, which is then used for small, medium and
                            // large alike. Tablets halve each of the three sizes separately.
                            var fontSize = landscapePlayerViewSize.sizeSmall * 0.5
                            var fontSize1 = landscapePlayerViewSize.sizeMedium * 0.5
                            var fontSize2 = landscapePlayerViewSize.sizeLarge * 0.5
                            if (DeviceInfo.isTablet()) {
                                fontSize = landscapePlayerViewSize.sizeSmall * 0.5
                                fontSize1 = landscapePlayerViewSize.sizeMedium * 0.5
                                fontSize2 = landscapePlayerViewSize.sizeLarge * 0.5
                                it.sizeSmall = fontSize.toInt().toFloat()
                                it.sizeMedium = fontSize1.toInt().toFloat()
                                it.sizeLarge = fontSize2.toInt().toFloat()
                                // Tablets read horizontal paddings and a portrait-specific bottom
                                // margin from resources. They fall back to halving the landscape
                                // values only when there is no context.
                                parentView.context?.let { context ->
                                    it.paddingLeft = context.resources.getDimension(R.dimen.lv_player_caption_left_right_padding_tab).toInt()
                                    it.paddingRight = context.resources.getDimension(R.dimen.lv_player_caption_left_right_padding_tab).toInt()
                                    it.bottomMargin = context.resources.getDimension(R.dimen.lv_player_caption_bottom_margin_tab_v).toInt()
                                } ?: run {
                                    it.paddingLeft = (landscapePlayerViewSize.paddingLeft * 0.5f).toInt()
                                    it.paddingRight = (landscapePlayerViewSize.paddingRight * 0.5f).toInt()
                                    it.bottomMargin = (landscapePlayerViewSize.bottomMargin * 0.5f).toInt()
                                }
                            } else {
                                fontSize = landscapePlayerViewSize.sizeMedium * 0.5
                                fontSize1 = fontSize
                                fontSize2 = fontSize1
                                it.sizeSmall = fontSize.toInt().toFloat()
                                it.sizeMedium = fontSize1.toInt().toFloat()
                                it.sizeLarge = fontSize2.toInt().toFloat()
                                // Phones halve the landscape paddings and margin; for example, 15
                                // px becomes 7 after truncation.
                                it.paddingLeft = (landscapePlayerViewSize.paddingLeft * 0.5f).toInt()
                                it.paddingRight = (landscapePlayerViewSize.paddingRight * 0.5f).toInt()
                                it.bottomMargin = (landscapePlayerViewSize.bottomMargin * 0.5f).toInt()
                            }

                            // Vertical paddings are halved on every device type.
                            it.paddingBottom = (landscapePlayerViewSize.paddingBottom * 0.5f).toInt()
                            it.paddingTop = (landscapePlayerViewSize.paddingTop * 0.5f).toInt()
                        }
                    }
                }

                // Switches only when the portrait profile does not already equal the current one
                // by value.
                if(!(currentCaptionSize != null && portraitPlayerViewSize!!.equals(currentCaptionSize!!))) {
                    currentCaptionSize = portraitPlayerViewSize
                }
            }

            else -> {}
        }

    }

    /**
     * Pushes currentCaptionSize onto whichever views exist, and does nothing until a profile has
     * been chosen.
     */
    private fun resetViewParams() {
        if (currentCaptionSize == null) {
            return
        }

        captionView?.let {
            // The cast requires the inflated layout to sit in a RelativeLayout. Reassigning the
            // params makes the new margin take effect on the next layout pass.
            var layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = currentCaptionSize!!.bottomMargin
            it.layoutParams = layoutParams
        }

        captionText?.let {
            captionText = resetCaptionSize(it, currentCaptionSize, captionSize)
            // postInvalidate can be called from any thread and schedules a redraw with the new
            // size.
            captionText!!.postInvalidate()
        }
    }

    /**
     * Applies the profile's paddings and picks one of three font sizes by code. A code matching
     * none of the three leaves the text size as it was, and a null code is treated as 2. If either
     * the view or the profile is null, nothing changes and the same view is returned.
     */
    private fun resetCaptionSize(textView: TextView?, captionSize: CaptionSize?, saveCaptionSize: Int?): TextView? {
        LVAppLogManager.verbose(TAG, "resetCaptionSize() - LVPlayInfoDataManager.INSTANCE.getPlayInfo()?.second?.captionSize = $saveCaptionSize")

        if (textView != null && captionSize != null) {
            textView.setPadding(captionSize.paddingLeft, captionSize.paddingTop, captionSize.paddingRight, captionSize.paddingBottom)

            when (saveCaptionSize ?: 2) {
                CaptionSizeCode.SMALL.value -> {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, captionSize.sizeSmall)
                }
                CaptionSizeCode.MEDIUM.value -> {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, captionSize.sizeMedium)
                }
                CaptionSizeCode.LARGE.value -> {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, captionSize.sizeLarge)
                }
            }
        }

        return textView
    }

    /**
     * Stores the request and tries to inflate. The layout is shown only when VISIBLE was requested
     * and lastString is not empty by StringUtils; otherwise it is hidden.
     */
    fun setVisibility(visibility: Int) {
        LVAppLogManager.verbose(TAG, "setVisibility($visibility)")

        this.visibility = visibility

        inflate()

        captionView?.let {
            if (visibility != View.VISIBLE || StringUtils.isEmpty(lastString)) {
                it.visibility = View.GONE
                LVAppLogManager.verbose(TAG, "setVisibility($visibility) captionView!!.visibility = View.GONE")
                return
            }

            it.visibility = View.VISIBLE
            LVAppLogManager.verbose(TAG, "setVisibility($visibility) aptionView!!.visibility = View.VISIBLE")
        }

    }

    fun setCaptionLanguage(captionLanguage: Language) {
        this.captionLanguage = captionLanguage
    }

    /**
     * Inflation is attempted first, but it only happens if VISIBLE was requested earlier. Until
     * then the text is dropped and lastString is not updated.
     */
    fun setText(text: String) {
        LVAppLogManager.verbose(TAG, "setText($text) DEFAULT")

        inflate()

        var text = text
        captionText?.let {
            // Identical text is not rewritten. For WebVTT input containing line separators,
            // lastString holds the converted form, so such input is rewritten on every call.
            if (lastString == null || lastString != text) {
                if (captionType == CaptionType.NEX_HLS_WEB_VTT) {
                    // Html.fromHtml treats line breaks as plain whitespace, so platform line
                    // separators are turned into <br> to keep multi-line cues on separate lines.
                    val LINE_SEPARATOR: String = System.getProperty("line.separator")!!
                    text = text.replace(LINE_SEPARATOR, "<br>")
                    it.text = Html.fromHtml(text)
                } else {
                    it.text = text
                }
                lastString = text
            }
        }

        captionView?.let {
            // The layout is visible only when the last text has at least one non-whitespace
            // character; for example, a text of only spaces and newlines hides it. The stored
            // visibility flag is not consulted here.
            if (lastString != null
                    && !TextUtils.isEmpty(lastString)
                    && !TextUtils.isEmpty(lastString?.replace("\\s".toRegex(), ""))) {
                it.visibility = View.VISIBLE
                LVAppLogManager.verbose(TAG,"setText($text) captionView!!.visibility = View.VISIBLE")
                return
            }

            it.visibility = View.GONE
            LVAppLogManager.verbose(TAG,"setText($text) captionView!!.visibility = View.GONE")
        }

    }

}
