/*
 * Extends the SDK live time-machine overlay with a landscape live-comment list, a chat input view,
 * a comment on/off checkbox and a cast button. The constructor calls init with the given or
 * current orientation. In landscape, init connects the comment list to the activity's comment
 * dispatcher through one shared adapter, installs a scroll listener that starts or stops the
 * dispatcher and loads older comments, and restores the saved on/off preference. resetController,
 * called at the end of init, re-applies visibilities, inflates chat layouts into empty containers
 * and syncs the chat view. One handler carries the delayed scroll-to-bottom runnable, which both
 * the scroll listener and the input callback can cancel.
 */
package com.linecorp.linetv.player.view

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat

import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.util.PolicyPreferences
import com.linecorp.linetv.common.util.ViewUtil
import com.linecorp.linetv.d.comment.CommentResponse
import com.linecorp.linetv.config.ApiEndpoints
import com.linecorp.linetv.end.LiveCommentDispatcher
import com.linecorp.linetv.end.common.LiveChattingCommentInputListener
import com.linecorp.linetv.end.common.LiveCommentListener
import com.linecorp.linetv.end.pages.EndActivity
import com.linecorp.linetv.end.adapter.EndContentAdapter
import com.linecorp.linetv.end.ui.data.LiveCommentsListViewData
import com.linecorp.linetv.lvplayer.view.component.LVLiveChattingInputView
import com.linecorp.linetv.network.client.api2.RawCallback
import com.linecorp.linetv.network.client.api2.ResultCode
import com.linecorp.linetv.player.event.LineTVAppPlayerControlListener
import com.linecorp.linetv.sdk.animation.FadeController
import com.linecorp.linetv.sdk.core.player.info.live.LVLivePlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.ui.event.LVPlayerControlListener
import com.linecorp.linetv.sdk.ui.type.LVControllerType
import com.linecorp.linetv.sdk.ui.util.DpConverter
import com.linecorp.linetv.sdk.ui.util.GestureManager
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import com.linecorp.linetv.sdk.ui.view.LVPlayerLIVETimeMachineOverlayView

class LineTVAppPlayerLIVETimeMachineOverlayView : LVPlayerLIVETimeMachineOverlayView {

    /**
     * Set after construction through setAppPlayerControlListener; until then, cast clicks, time
     * updates, gestures and checkbox changes are not forwarded anywhere.
     */
    private var appPlayerControlListener: LineTVAppPlayerControlListener? = null

    /**
     * These five references are assigned only when init runs in landscape; in portrait they stay
     * null.
     */
    private var liveCommentListView: ExpandableListView? = null
    private var liveCommentDispatcher: LiveCommentDispatcher? = null
    private var liveCommentsListViewData: LiveCommentsListViewData? = null
    private var liveCommentListener: LiveCommentListener? = null
    private var liveChattingCommentInputListener: LiveChattingCommentInputListener? = null
    /**
     * Bound to the looper of the thread that constructs the view, and shared so that
     * removeCallbacks in one place cancels a scrollDownRunnable posted in another.
     */
    private val mHandler: Handler? = Handler()
    /**
     * Receives this overlay; it is configured at the end of init, and its mode and close controls
     * are refreshed in resetController.
     */
    private val liveChattingCommentView = LVLiveChattingInputView(this)

    // Idle time (ms) after which the comment list is scrolled back to the bottom
    private val LISTVIEW_SCROLL_TIMEOUT = ApiEndpoints.requestTimeout

    /**
     * Used as the LIVECOMMENT_ONOFF value when no preference has been stored yet.
     */
    private val LIVECOMMENT_ENABLE_DEFAULT = ApiEndpoints.isPrefetchEnabled

    private fun getMHandler(): Handler {
        return mHandler ?: Handler()
    }

    private fun getLiveChattingCommentView(): LVLiveChattingInputView {
        return liveChattingCommentView ?: LVLiveChattingInputView(this)
    }

    /**
     * Selects position count, one past the last index, to bring the newest comments into view; an
     * empty or missing list gives 0. Exceptions are logged instead of escaping from the handler
     * callback.
     */
    private val scrollDownRunnable = object : Runnable {
        override fun run() {
            LineLog.debug(TAG, "run: scrollDownRunnable, mLiveCommentListView = $liveCommentListView")
            try {
                liveCommentListView?.setSelection(liveCommentListView?.count ?: 0)
            } catch (e: Exception) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
            }
        }
    }

    // Starts or stops the dispatcher depending on whether the end of the list is visible,
    // loads previous comments when the top is reached, and scrolls back to the bottom after an idle period.
    private val liveCommentListViewOnScrollListener = object : AbsListView.OnScrollListener {

        // Holds the state from the last onScrollStateChanged, so onScroll can skip loading older
        // comments when the top is reached while the list is idle, for example after the adapter's
        // data changes.
        private var lastScrollState: Int = 0

        // Every return to idle restarts the countdown by removing the pending runnable and posting
        // it again, so only the last idle period's timer fires. For example, idle at 0 s and again
        // at 2 s with a timeout of T ms gives a single scroll at 2 s + T.
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                getMHandler().removeCallbacks(scrollDownRunnable)
                getMHandler().postDelayed(scrollDownRunnable, LISTVIEW_SCROLL_TIMEOUT.toLong())
            }
            lastScrollState = scrollState
        }

        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            // Index one past the last visible row. For example, first row 40 with 10 visible and
            // 50 in total gives 50 >= 50, so the bottom is shown and the dispatcher is started;
            // with 60 in total, 50 < 60 stops a running dispatcher.
            val lastVisibleItem = firstVisibleItem + visibleItemCount
            try {
                when {
                    lastVisibleItem >= totalItemCount -> {
                        // The isRunning checks keep the frequent onScroll callbacks from calling
                        // start or stop repeatedly.
                        if (liveCommentDispatcher != null && liveCommentDispatcher?.isRunning == false) {
                            liveCommentDispatcher?.startBackground()
                        }
                    }
                    lastVisibleItem < totalItemCount -> {
                        if (liveCommentDispatcher != null && liveCommentDispatcher?.isRunning == true) {
                            liveCommentDispatcher?.stopBackground()
                        }
                    }
                }
                // At the top row during a touch scroll or fling, older comments are requested only
                // when the dispatcher reports more exist and the model has a first comment to
                // anchor on.
                if (firstVisibleItem == 0 && lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (liveCommentDispatcher?.hasMoreComments() == true) {
                        // The current first comment is captured before the request so that its
                        // index can be looked up again once the response arrives.
                        liveCommentDispatcher?.model?.let { viewData ->
                            viewData.firstComment?.let { comment ->

                                liveCommentDispatcher?.requestPreviousComments(object : RawCallback {
                                    override fun onResponse(resultCode: ResultCode?, response: CommentResponse?) {

                                        // Gives up when the hosting activity is finishing, the
                                        // list is gone, or the result is missing, unsuccessful or
                                        // fatal.
                                        val endActivity: EndActivity? = context as? EndActivity
                                        if ((endActivity != null && endActivity.isFinishing) || liveCommentListView == null ||
                                                resultCode == null || !resultCode.isSuccess() ||
                                                response == null || response.isFatal) {
                                            return
                                        }

                                        // Re-anchors on the former first comment: if its index is
                                        // now past the last visible row, for example index 30 with
                                        // rows 0 to 12 visible, the list jumps to 30.
                                        val position = viewData.indexOf(comment)
                                        if ((liveCommentListView?.lastVisiblePosition ?: 0) < position) {
                                            liveCommentListView?.setSelection(position)
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
            }
        }
    }

    private val inputViewListener = object : LVLiveChattingInputView.OnKeyPadEventListener {
        override fun onKeyPadShow() {
            // The controller balloon is hidden only while UI gestures are enabled; onKeyPadHide
            // does not show it again, it only re-enables fading.
            if (GestureManager.isUiEnabled()) {
                if (livePlayerControllerBalloonLayout != null) {
                    livePlayerControllerBalloonLayout?.visibility = View.GONE
                }
            }
        }

        override fun onKeyPadHide() {
            FadeController.setFadeEnabled(true)
        }
    }

    private val appExtraClickListener = View.OnClickListener { v ->

        when (v.id) {

            /**
             *  Live Route Button
             */
            R.id.PlayerController_Cast -> {
                // The first argument is true in landscape, and in portrait only when the player is
                // full screen and Chromecast is connected; portrait without full screen gives
                // false.
                appPlayerControlListener?.onCastButtonClick((uiOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT && isFullScreen() && isChromecastConnected)
                    || uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE, false)
            }
        }
    }

    constructor(context: Context, contentsType: LVType.ContentsType, lastScreenOrientation: ScreenOrientationUtil.ScreenOrientation?, playerControllerListener: LVPlayerControlListener) : super(context, contentsType, lastScreenOrientation, playerControllerListener) {
        // Falls back to the device's current orientation when no last orientation was passed in.
        init(lastScreenOrientation ?: ScreenOrientationUtil.getScreenOrientation(context))
    }

    override fun init(screenOrientation: ScreenOrientationUtil.ScreenOrientation) {
        super.init(screenOrientation)
        LineLog.debug(TAG, "LIVE LineTV Overlay View screenOrientation : $screenOrientation")

        // All comment list, dispatcher and checkbox wiring happens only in landscape; the chat
        // view setup and resetController below run in both orientations.
        if (screenOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
            liveCommentListView = findViewById<View>(R.id.LivePlayerController_LiveCommentListView) as? ExpandableListView

            // The dispatcher comes from the hosting EndActivity's player controller; in any other
            // context it is null, and the listeners and adapter are built around a null
            // dispatcher.
            liveCommentDispatcher = (context as? EndActivity)?.getPlayerController()?.liveCommentDispatcher
            liveCommentsListViewData = liveCommentDispatcher?.model
            liveCommentListener = LiveCommentListener(context, liveCommentDispatcher)

            // The callback lets the input listener drop a pending scroll-to-bottom, so the list
            // does not jump after the input listener has asked it to stay put.
            liveChattingCommentInputListener = LiveChattingCommentInputListener(
                context, liveCommentDispatcher,
                liveCommentListView, getLiveChattingCommentView(),
                object : LiveChattingCommentInputListener.LiveChattingCommentInputCallback {
                    override fun onCancelAutoScroll() {
                        getMHandler().removeCallbacks(scrollDownRunnable)
                    }
                }
            )

            // List View 표시시 기초작업
            val adapter = EndContentAdapter(context, liveCommentListView, liveCommentsListViewData, liveCommentListener)
            // The same adapter instance goes to both the dispatcher and the list view.
            liveCommentDispatcher?.setExpandableAdapter(adapter)
            liveCommentListView?.setAdapter(adapter)
            liveCommentListView?.setOnScrollListener(liveCommentListViewOnScrollListener)
            // In normal transcript mode, the list follows new rows to the bottom only when the
            // last row is already visible.
            liveCommentListView?.transcriptMode = ExpandableListView.TRANSCRIPT_MODE_NORMAL
            val size = adapter.getGroupCount()
            // Each group is expanded so its child rows show; with 0 groups the range 0..-1 is
            // empty and nothing runs.
            for (i in 0..size - 1) {
                liveCommentListView?.expandGroup(i)
            }
            liveCommentListView?.setSelection(liveCommentListView?.count ?: 0)
            // Hidden at once, then set from the preference in a posted runnable, so the final
            // visibility is applied after the current message has finished.
            bubbleArea?.visibility = View.GONE

            val c = context
            val liveCommentOn = PolicyPreferences.getBoolean(c, "LIVECOMMENT_ONOFF", LIVECOMMENT_ENABLE_DEFAULT)
            getMHandler().post(object : Runnable {
                override fun run() {
                    try {
                        bubbleArea?.visibility = if (liveCommentOn) View.VISIBLE else View.GONE

                    } catch (e: Exception) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
                    }
                }
            })

            // For chat-only streams no click listener is attached to the checkbox, so bubble
            // visibility follows only the stored preference.
            if ((playInfo as? LVLivePlayInfo)?.isChatOnly() == true) {
                commentCheckBox?.visibility = View.GONE

                getLiveChattingCommentView().setCloseControlsVisibility(
                    if (liveCommentOn) View.VISIBLE else View.GONE,
                    (playInfo as? LVLivePlayInfo)?.isChatOnly() ?: false
                )
            } else {
                commentCheckBox?.apply {
                    visibility = View.VISIBLE
                    isChecked = liveCommentOn
                    // CompoundButton toggles its checked state before calling the click listener,
                    // so isChecked here is already the new state.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {

                            // Without a bubble area a click changes nothing, not even the stored
                            // preference.
                            if (bubbleArea == null) {
                                return
                            }
                            try {
                                val nowState = commentCheckBox?.isChecked

                                appPlayerControlListener?.onLiveCommentVisibilityChanged(nowState ?: false)
                                bubbleArea?.visibility = if (nowState == true) View.VISIBLE else View.GONE

                                getLiveChattingCommentView().setCloseControlsVisibility(
                                    if (nowState == true) View.VISIBLE else View.GONE,
                                    (playInfo as? LVLivePlayInfo)?.isChatOnly() ?: false
                                )
                                liveCommentListView?.setSelection(liveCommentListView?.count ?: 0)

                                // Persists the new state under the key that init and
                                // resetController read back on the next setup.
                                PolicyPreferences.putBoolean(this@LineTVAppPlayerLIVETimeMachineOverlayView.context, "LIVECOMMENT_ONOFF", nowState ?: false)

                            } catch (e: Exception) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
                            }
                        }
                    })
                }
            }
        }

        // In portrait the comment input listener passed here is still null, because it is created
        // only in the landscape branch.
        getLiveChattingCommentView()?.apply {
            setActivity(this@LineTVAppPlayerLIVETimeMachineOverlayView.context as? EndActivity)
            setCaptionListener(inputViewListener)
            setCommentListener(liveChattingCommentInputListener)
        }

        // Runs last, because it reads the views and listeners wired above; it also performs the
        // superclass reset.
        resetController()
    }

    override fun onTimeUpdate(msec: Int) {
        super.onTimeUpdate(msec)

        // Forwarded after the superclass has handled the tick.
        appPlayerControlListener?.onTimeUpdate(msec)
    }

    /**
     * Re-applies this overlay's controls after each superclass reset: the cast button and its
     * click handling, the checkbox skin with a larger touch area, the comment containers, and the
     * bubble state taken from the preference.
     */
    override fun resetController() {
        super.resetController()

        mediaCastingButton?.run {
            visibility = View.VISIBLE
            setOnClickListener(appExtraClickListener)
        }

        commentCheckBox?.run {
            visibility = View.VISIBLE
            background = ResourcesCompat.getDrawable(this@LineTVAppPlayerLIVETimeMachineOverlayView.resources, R.drawable.lv_player_live_comment_onoff_selector, null)
            ViewUtil.expandTouchArea(this)
        }

        commentEntrance?.visibility = View.VISIBLE
        commentInputArea?.visibility = View.VISIBLE

        val c = context
        val liveCommentOn = PolicyPreferences.getBoolean(c, "LIVECOMMENT_ONOFF", LIVECOMMENT_ENABLE_DEFAULT)
        // Chat layouts are added only when a bubble area exists; addLandscapeLiveChattingView
        // skips any container that already has children, so repeated resets do not stack duplicate
        // views.
        if (bubbleArea != null) {
            bubbleArea?.visibility = if (liveCommentOn) View.VISIBLE else View.GONE
            addLandscapeLiveChattingView(context)
        }

        try {
            // The input view is shown in live mode only when playInfo is an LVLivePlayInfo; any
            // exception forces it hidden.
            getLiveChattingCommentView().setMode(if (playInfo is LVLivePlayInfo) View.VISIBLE else View.GONE)
        } catch (e: Exception) {
            getLiveChattingCommentView().setMode(View.GONE)
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
        }

        getLiveChattingCommentView().setCloseControlsVisibility(
            if (liveCommentOn) View.VISIBLE else View.GONE,
            (playInfo as? LVLivePlayInfo)?.isChatOnly() ?: false
        )
    }

    override fun resizeMediaCastLayout() {

        // Only portrait is adjusted, and landscape keeps its current layout. The button is a 22 dp
        // square, scaled to 85% and pinned to the right edge 15 dp from the top; the right margin
        // grows from 55 dp to 95 dp while Chromecast is connected.
        if (uiOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
            if (!isChromecastConnected) {
                val layoutParams = RelativeLayout.LayoutParams(
                    DpConverter.convertDpToPixel(22.0f),
                    DpConverter.convertDpToPixel(22.0f)
                )

                layoutParams.setMargins(0, DpConverter.convertDpToPixel(15.0f), DpConverter.convertDpToPixel(55.0f), 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                mediaCastingButton?.scaleX = 0.85f
                mediaCastingButton?.scaleY = 0.85f

                mediaCastingButton?.layoutParams = layoutParams
            } else {
                val layoutParams = RelativeLayout.LayoutParams(
                    DpConverter.convertDpToPixel(22.0f),
                    DpConverter.convertDpToPixel(22.0f)
                )

                layoutParams.setMargins(0, DpConverter.convertDpToPixel(15.0f), DpConverter.convertDpToPixel(95.0f), 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                mediaCastingButton?.scaleX = 0.85f
                mediaCastingButton?.scaleY = 0.85f

                mediaCastingButton?.layoutParams = layoutParams
            }
        }
    }

    /**
     * Inflates each of the three containers' layouts only when that container is empty. The bubble
     * layout is inflated against its parent, which supplies layout params without attaching it;
     * the other two use a null parent, so the layout attributes on their roots are not applied.
     */
    private fun addLandscapeLiveChattingView(context: Context) {

        if (bubbleArea?.childCount == 0) {
            // Chatting View 셋팅
            bubbleArea?.let {
                it.addView(LayoutInflater.from(context).inflate(R.layout.player_live_chatting_view, it, false) as? FrameLayout)
            }
        }

        if (commentEntrance?.childCount == 0) {
            commentEntrance?.let {
                it.addView(LayoutInflater.from(context).inflate(R.layout.lv_player_live_comment_entrance, null, false) as? FrameLayout)
            }
        }

        if (commentInputArea?.childCount == 0) {

            commentInputArea?.let {
                it.addView(LayoutInflater.from(context).inflate(R.layout.lv_player_live_comment_input_area, null, false) as? FrameLayout)
            }
        }
    }

    fun setChattingAreaEnable(enabled: Boolean) {
        // Only the mock edit-text layout is toggled, so taps on it are ignored while it is
        // disabled, and nothing else in the chat view changes.
        getLiveChattingCommentView().mockEditTextLayout.isClickable = enabled
        getLiveChattingCommentView().mockEditTextLayout.isEnabled = enabled
    }

    override fun onGesture(gestureType: LVControllerType.GestureType, deltaValue: Int) {
        super.onGesture(gestureType, deltaValue)

        // Only the end of a volume gesture is reported, using the same orientation and cast flag
        // as the cast button.
        if (gestureType == LVControllerType.GestureType.VOLUME_END) {

            appPlayerControlListener?.onGestureEvent(
                gestureType.name, true,
                (uiOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT && isFullScreen() && isChromecastConnected)
                    || uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE
            )
        }
    }

    fun setAppPlayerControlListener(listener: LineTVAppPlayerControlListener) {

        LineLog.debug(TAG, "setAppPlayerControlListener($listener)")
        this.appPlayerControlListener = listener
    }

    companion object {
        private const val TAG = "LineTVAppPlayerLIVETimeMachineOverlayView"
    }
}
