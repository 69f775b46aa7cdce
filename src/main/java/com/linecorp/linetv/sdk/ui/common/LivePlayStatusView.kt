/*
 * Shows a live stream's status overlay by inflating a ViewStub inside a parent view once, then
 * drawing a thumbnail background with a dim layer, status texts and a back button over it. Callers
 * set the thumbnail URL, then call setVisibility. That call stores the visibility, inflates the
 * stub on the first visible call, resets the texts and background, and applies the visibility to
 * the inflated layout. setLiveStatusText then hides or fills the texts for a mode, and
 * onOrientationChanged shows the back button only in portrait. Until inflation every view field is
 * null, so these calls change nothing before it.
 */
package com.linecorp.linetv.sdk.ui.common

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.util.ImageLoader

/**
 * 라이브 스트림 상태를 나타내는 뷰
 * @see LiveStatusViewMode
 */
class LivePlayStatusView(private val parentView: View, private var replayViewResId: Int) {

    companion object StatusViewCompanion{
        private var TAG = "LVLiveStatusView"
    }

    /**
     * LiveStatusView 모드
     */
    enum class LiveStatusViewMode {
        PREPARED_CLIP,  //클립 준비
        MOVE_TO_CLIP,
        UPCOMMING,      //방송이전
        NOT_AVAILABLE_LIVE,
        LIVE_END,       //방송 종료
        LIVE,

        ;
        companion object LiveStatusViewModeCompanion {
            /**
             * Any player status not listed here maps to LIVE_END.
             */
            fun convertLiveStatusToLiveStatusViewMode(statusType: LiveStatusType) = when (statusType) {
                LiveStatusType.PREPARE_CLIP -> PREPARED_CLIP
                LiveStatusType.MOVE_TO_CLIP -> MOVE_TO_CLIP
                LiveStatusType.UPCOMING -> UPCOMMING
                LiveStatusType.NOT_AVAILABLE_LIVE -> NOT_AVAILABLE_LIVE
                LiveStatusType.LIVE_END -> LIVE_END
                LiveStatusType.LIVE -> LIVE
                else -> LIVE_END
            }
        }
    }

    /** 레이아웃 InflatedView */
    private var inflatedView: View? = null
    /** 레이아웃 비디오 썸네일 **/
    private var backgroundImageView: ImageView? = null
    /** 레이아웃 상태 Text Layout */
    private var textLayout: LinearLayout? = null
    /** 레이아웃 상태 View */
    private var statusView: View? = null
    /** 레이아웃 메인 Text */
    private var mainText:TextView? = null
    /** 레이아웃 서브 Text */
    private var subText: TextView? = null
    /** 레이아웃 백버튼 */
    private var backButton:ImageButton? = null

    /**
     * Setting this does not redraw anything; the image loads only when resetUi runs inside
     * setVisibility.
     */
    private var backGroundThumbnailUrl : String? = null // 설정된 값을 보유하기 위한 변수.
    /**
     * Starts as GONE, so nothing inflates until setVisibility(View.VISIBLE) is called.
     */
    private var visibility : Int? = View.GONE
    private var uiOrientation:Int? = Configuration.ORIENTATION_UNDEFINED


    /**
     * Inflates only while inflatedView is null, visibility is VISIBLE and the id is not -1. For
     * example, setVisibility(GONE) as the first call leaves the stub uninflated. resetUi runs on
     * every call, and before inflation its view calls do nothing because of the safe calls.
     */
    private fun ensureInflated() {
        if(null == inflatedView) {
            if(visibility == View.VISIBLE && -1 != replayViewResId) {
                // The id must name a ViewStub, and a stub can be inflated only once; the null
                // check above keeps this line from running a second time.
                inflatedView = (parentView.findViewById<View>(replayViewResId) as ViewStub).inflate()
                bindViews()
            }
        }
        resetUi()
    }
    /**
     * 외부 레이아웃에 있는 객체들 연결
     */
    private fun bindViews() {
        inflatedView?.also {
            backgroundImageView = it.findViewById<View>(R.id.Live_Status_BackGround) as ImageView
            statusView = it.findViewById<View>(R.id.Live_Status_View) as View
            textLayout = it.findViewById<View>(R.id.Live_Status_Main_Layout) as LinearLayout
            mainText = it.findViewById<View>(R.id.Live_Status_Main_Text) as TextView
            subText = it.findViewById<View>(R.id.Live_Status_Sub_Text) as TextView
            // Only this lookup uses a safe cast, so a layout without an ImageButton here leaves
            // backButton null. The casts above throw if their views are missing.
            backButton = it.findViewById<View>(R.id.Live_Status_BackButton) as? ImageButton

            // Finishes the host screen only when the parent's context is an Activity; otherwise
            // the click does nothing.
            backButton?.setOnClickListener {
                if(parentView.context is Activity) {
                    (parentView.context as Activity).finish()
                }
            }
        }
    }

    /**
     * UI 리셋
     */
    private fun resetUi() {
        LVAppLogManager.verbose(TAG, "resetUi() :$backGroundThumbnailUrl")
        // Restores what the UPCOMMING and LIVE modes hide or clear: both texts become visible, and
        // a half-transparent black layer dims the thumbnail.
        mainText?.visibility = View.VISIBLE
        subText?.visibility = View.VISIBLE
        statusView?.setBackgroundColor(Color.BLACK)
        statusView?.alpha = 0.5f
        loadBackgroundImage()
    }

    /**
     * 썸네일 Url이 있으면 배경 이미지를 불러오고, 없으면 배경 이미지를 비운다
     */
    private fun loadBackgroundImage() {
        // A null URL clears the image with resource 0. A URL set before inflation loads nothing,
        // because inflatedView is still null.
        backGroundThumbnailUrl?.also {
            inflatedView?.let { view ->
                val ctx = view.context
                // The same placeholder drawable is passed for both the loading image and the error
                // image.
                ImageLoader.INSTANCE.displayImage(ctx, it, backgroundImageView!!, R.drawable.lv_sdk_no_image_background, R.drawable.lv_sdk_no_image_background, ImageLoader.ImageType.FULL, true)
            }
        } ?: run {
            backgroundImageView?.setImageResource(0)
        }

    }
    /**
     * Orientation 설정
     * @see Configuration
     * @param orientation Configuration Orientation 타입
     */
    fun onOrientationChanged(orientation:Int?){
        // The value is stored even when it is null. Values other than landscape or portrait leave
        // the back button as it is.
        uiOrientation = orientation;

        orientation?.also{
            when(it){
                Configuration.ORIENTATION_LANDSCAPE ->  onOrientationLandscape()
                Configuration.ORIENTATION_PORTRAIT ->  onOrientationPortrait()
            }
        }
    }

    /**
     * 가로UI
     */
    private fun onOrientationLandscape () {
        LVAppLogManager.verbose(TAG, "onOrientationLandscape()")
        try {
            backButton?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * 세로 UI
     */
    private fun onOrientationPortrait() {
        LVAppLogManager.verbose(TAG, "onOrientationPortrait()")
        try {
            backButton?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 썸네일 Url 설정
     * @param url 썸네일 Url
     */
    fun setBackGroundThumbnailUrl(url :String?) {
        backGroundThumbnailUrl = url
    }
    /**
     * 라이브 종료 화면 Text 설정
     * @param liveStatusViewMode LiveStatusViewMode 값
     * @see LiveStatusViewMode
     */
    fun setLiveStatusText(liveStatusViewMode: LiveStatusViewMode) {
        // A mode does not undo what an earlier mode changed. For example, after LIVE hides both
        // texts, LIVE_END sets the main text but leaves it hidden. The next setVisibility call
        // resets the UI, so call it before this method.
        when(liveStatusViewMode) {
            LiveStatusViewMode.UPCOMMING -> {
                mainText?.visibility = View.GONE
                subText?.visibility = View.GONE
                statusView?.setBackgroundColor(Color.TRANSPARENT)
            }

            LiveStatusViewMode.LIVE -> {
                mainText?.visibility = View.GONE
                subText?.visibility = View.GONE
                statusView?.setBackgroundColor(Color.TRANSPARENT)
            }
            LiveStatusViewMode.PREPARED_CLIP -> {
                mainText?.setText(R.string.Player_OnAirStartEnd)
                subText?.setText(R.string.Player_Prepare_Clip)
            }
            // These three modes show only the main text, with the same string that PREPARED_CLIP
            // uses.
            LiveStatusViewMode.MOVE_TO_CLIP,
            LiveStatusViewMode.LIVE_END,
                LiveStatusViewMode.NOT_AVAILABLE_LIVE-> {
                mainText?.setText(R.string.Player_OnAirStartEnd)
                subText?.visibility = View.GONE
            }
        }
    }

    /**
     * Visibility 설정
     * @param visibility View.GONE, View.VISIBLE, View.INVISIBLE
     */
    fun setVisibility(visibility: Int) {
        LVAppLogManager.verbose(TAG, "setVisibility($visibility)")
        this.visibility = visibility
        // View GONE 상태에서 show call 되었을 시 View Inflate take
        ensureInflated()
        // Runs after ensureInflated, so the first VISIBLE call also shows the layout it just
        // inflated.
        inflatedView?.visibility = visibility
    }

}
