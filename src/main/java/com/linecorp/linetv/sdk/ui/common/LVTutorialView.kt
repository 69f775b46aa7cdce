/*
 * Shows a gesture tutorial overlay inflated from a view stub. It picks which of its layouts to
 * show from the content type, the vertical flag and the screen orientation. setContentType and
 * setIsVertical must be called before the first setVisibility call, because that call inflates the
 * stub and the layout is chosen only then. Tapping anywhere on the overlay hides it and then
 * forwards the tap to the close listener.
 */
package com.linecorp.linetv.sdk.ui.common

import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil

/**
 * 튜토리얼 화면이 나오는 View Stub
 */
class LVTutorialView(private val parentView: View, private val tutorialResId: Int) {
    private var tutorialView: View? = null

    /**
     * Defaults to VOD, which makes setLiveTutorialView return without changing anything.
     */
    private var type = LVType.ContentsType.VOD

    private var normalLayout: LinearLayout? = null
    private var vodVerticalLayout: LinearLayout? = null
    private var liveVerticalLayout: LinearLayout? = null

    private var doubleTabBeforeLayout: LinearLayout? = null
    private var doubleTabAfterLayout: LinearLayout? = null
    private var centerPlayLayout: LinearLayout? = null

    private var closeButtonOnClickListener : View.OnClickListener? = null

    /**
     * This is the last requested visibility, and inflate uses it to decide whether to try again.
     */
    private var visibility = View.GONE
    private var isVertical = false

    init {
        LVAppLogManager.verbose(TAG, "init called")
    }

    fun setVisibility(visibility: Int) {
        LVAppLogManager.verbose(TAG, "setVisibility($visibility)")
        this.visibility = visibility;
        inflate()
        tutorialView?.visibility = visibility
    }

    fun getCloseButtonOnClickListener(): View.OnClickListener? {
        return closeButtonOnClickListener
    }

    fun setCloseButtonOnClickListener(closeButtonOnClickListener: View.OnClickListener?) {
        this.closeButtonOnClickListener = closeButtonOnClickListener
    }

    private fun inflate() {
        LVAppLogManager.verbose(TAG, "inflate() called")
        // The first call inflates whatever visibility was requested, even GONE. After that, only
        // calls that show the overlay try again.
        if (tutorialView == null || visibility == View.VISIBLE) {
            if (tutorialResId != -1) {
                // The safe cast yields null once the id no longer resolves to a ViewStub, and the
                // block is then skipped instead of throwing.
                val viewStub = parentView.findViewById<View>(tutorialResId) as? ViewStub
                if (viewStub != null) {
                    tutorialView = viewStub.inflate()

                    normalLayout = tutorialView?.findViewById<View>(R.id.normal_tutorial) as LinearLayout
                    vodVerticalLayout = tutorialView?.findViewById<View>(R.id.vod_vertical_tutorial) as LinearLayout
                    liveVerticalLayout = tutorialView?.findViewById<View>(R.id.live_vertical_tutorial) as LinearLayout

                    // Hides the overlay first, then calls the listener with the tapped view. The
                    // listener is read at tap time, so it can still be set after inflation.
                    tutorialView?.setOnClickListener { view ->
                        setVisibility(View.GONE)
                        getCloseButtonOnClickListener()?.onClick(view)
                    }

                    // Only vertical VOD content in portrait gets the VOD vertical layout. Every
                    // other case goes to setLiveTutorialView, which returns at once for VOD.
                    if (isVertical && ScreenOrientationUtil.getScreenOrientation(tutorialView?.context) == ScreenOrientationUtil.ScreenOrientation.PORTRAIT && type == LVType.ContentsType.VOD) {
                        normalLayout?.visibility = View.GONE
                        vodVerticalLayout?.visibility = View.VISIBLE
                    } else {
                        setLiveTutorialView()
                    }
                }
            }
        }
    }

    /**
     * 만약 튜토리얼의 관한 어떤 타입을 사용해야할때 해당 타입을 추가할때 사용
     *
     * @param type
     */
    fun setContentType(type: LVType.ContentsType) {
        this.type = type
    }

    /**
     * 해당 튜토리얼이 세로 영상의 타입인지
     *
     * @param isVertical 트루 / 펄스
     */
    fun setIsVertical(isVertical: Boolean) {
        this.isVertical = isVertical
    }

    /**
     * 라이브 튜토리얼 UI ( 이미지 ) 설정
     */
    fun setLiveTutorialView() {
        LVAppLogManager.verbose(TAG, "setLiveTutorialView() called")
        // Types other than VOD and LIVE pass this check but match no branch below, so their layout
        // stays as inflated.
        if (type == LVType.ContentsType.VOD || tutorialView == null) {
            return
        }

        if (type == LVType.ContentsType.LIVE) {
            // Non-vertical live in landscape hides the double-tap hints, swaps the guide icons for
            // their live versions and gives the center play area weight 1. Any other live case
            // replaces the normal layout with the live vertical one.
            if (!isVertical && ScreenOrientationUtil.getScreenOrientation(tutorialView?.context) == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
                doubleTabBeforeLayout = tutorialView?.findViewById(R.id.before_doubletab)
                doubleTabAfterLayout = tutorialView?.findViewById(R.id.after_doubletab)

                doubleTabBeforeLayout?.visibility = View.GONE
                doubleTabAfterLayout?.visibility = View.GONE
                centerPlayLayout = tutorialView?.findViewById(R.id.guid_center_layout)

                tutorialView?.findViewById<View>(R.id.guide_down)?.setBackgroundResource(R.drawable.lv_sdk_ic_guide_updown_live)
                tutorialView?.findViewById<View>(R.id.guide_updown)?.setBackgroundResource(R.drawable.lv_sdk_ic_guide_updown_live)
                tutorialView?.findViewById<View>(R.id.guide_leftright)?.setBackgroundResource(R.drawable.lv_sdk_ic_guide_leftright_live)
                (centerPlayLayout?.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
            } else {
                normalLayout?.visibility = View.GONE
                liveVerticalLayout?.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        private const val TAG = "LVPLAYER_ControllerTutorialView"
    }
}
