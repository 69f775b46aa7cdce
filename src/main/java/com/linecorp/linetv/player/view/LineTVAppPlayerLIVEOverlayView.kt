/*
 * Extends the SDK live overlay so live comments and chatting work inside the player controls. In
 * landscape, init gets the comment dispatcher from the hosting EndActivity, builds an adapter over
 * its model, expands the list and scrolls it to the end. It then applies the stored on/off
 * preference to the bubble area, and either hides the checkbox for live chatting or wires it to
 * toggle and persist that preference. resetController, called at the end of init, restores control
 * visibility, picks the chatting mode from the play info type and fills empty containers with the
 * chatting layouts. A scroll listener and a shared handler drive the dispatcher's background work,
 * fetch earlier comments at the top and jump back to the newest row after scrolling stops.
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
import com.linecorp.linetv.end.LiveCommentDispatcher
import com.linecorp.linetv.end.common.LiveChattingCommentInputListener
import com.linecorp.linetv.end.common.LiveCommentListener
import com.linecorp.linetv.end.pages.EndActivity
import com.linecorp.linetv.end.adapter.EndContentAdapter
import com.linecorp.linetv.end.ui.data.LiveCommentsListViewData
import com.linecorp.linetv.lvplayer.view.component.LVLiveChattingInputView
import com.linecorp.linetv.d.comment.CommentResponse
import com.linecorp.linetv.model.settings.AppSettings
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
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil.ScreenOrientation
import com.linecorp.linetv.sdk.ui.view.LVPlayerLIVEOverlayView

class LineTVAppPlayerLIVEOverlayView : LVPlayerLIVEOverlayView {

    /**
     * Looked up only during landscape init and otherwise stays null, so every use goes through a
     * null-safe call.
     */
    private var liveCommentListView: ExpandableListView? = null
    /**
     * Taken from the hosting EndActivity's helper; stays null when the context is not an
     * EndActivity.
     */
    private var liveCommentDispatcher: LiveCommentDispatcher? = null

    private var liveCommentsListViewData: LiveCommentsListViewData? = null
    private var liveCommentListener: LiveCommentListener? = null
    private var liveChattingCommentInputListener: LiveChattingCommentInputListener? = null

    private var appPlayerControlListener: LineTVAppPlayerControlListener? = null
    /**
     * The no-argument Handler binds to the looper of the constructing thread; scrollDownRunnable
     * and the bubble-visibility post are queued here.
     */
    private var mHandler: Handler? = Handler()

    /**
     * Returns the field, or a new Handler on the current thread when the field is null.
     */
    private fun getMHandler(): Handler {
        return mHandler ?: Handler()
    }

    /**
     * Created when the object is constructed, before init runs, so init and resetController can
     * always call it.
     */
    private val liveChattingCommentView = LVLiveChattingInputView(this)


    constructor(
        context: Context,
        contentsType: LVType.ContentsType,
        lastScreenOrientation: ScreenOrientation?,
        playerControllerListener: LVPlayerControlListener
    ) : super(context, contentsType, lastScreenOrientation, playerControllerListener)

    /**
     * Used as the postDelayed delay in milliseconds between the list going idle and the automatic
     * jump to the last row.
     */
    private val listViewScrollTimeout = AppSettings.getLiveCommentScrollTimeout()
    /**
     * Fallback for the LIVECOMMENT_ONOFF preference when no value has been stored yet.
     */
    private val liveCommentEnableDefault = AppSettings.isLiveCommentEnabledByDefault()

    /**
     * Only landscape builds the comment list and the checkbox wiring; both orientations then
     * configure the chatting input view and reset the controller.
     */
    override fun init(screenOrientation: ScreenOrientation) {
        super.init(screenOrientation)
        LineLog.debug("LVPlayerLIVEOverlayView", "LIVE LineTV Overlay View screenOrientation : $screenOrientation")
        if (screenOrientation == ScreenOrientation.LANDSCAPE) {
            liveCommentListView = findViewById<View>(R.id.LivePlayerController_LiveCommentListView) as? ExpandableListView
            liveCommentDispatcher = (context as? EndActivity)?.playActivityHelper?.liveCommentDispatcher
            liveCommentsListViewData = liveCommentDispatcher?.model
            liveCommentListener = LiveCommentListener(context, liveCommentDispatcher)
            // onInputStart cancels any pending scrollDownRunnable, so the list does not jump to
            // the bottom while the user is typing.
            liveChattingCommentInputListener = LiveChattingCommentInputListener(
                context,
                liveCommentDispatcher,
                liveCommentListView,
                liveChattingCommentView,
                object : LiveChattingCommentInputListener.LiveChattingCommentInputCallback {
                    override fun onInputStart() {
                        getMHandler()?.removeCallbacks(scrollDownRunnable)
                    }
                }
            )

            val liveCommentViewDataAdapter =
                EndContentAdapter(context, liveCommentListView, liveCommentsListViewData, liveCommentListener)

            // The dispatcher gets the same adapter instance the list view uses.
            liveCommentDispatcher?.apply {
                setExpandableAdapter(liveCommentViewDataAdapter)
            }

            liveCommentListView?.setAdapter(liveCommentViewDataAdapter)
            liveCommentListView?.setOnScrollListener(liveCommentListViewOnScrollListener)
            // With TRANSCRIPT_MODE_NORMAL, the list follows new items to the bottom only when its
            // last item is already visible.
            liveCommentListView?.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL)
            // Every group is expanded so its children are shown as rows, which makes the count
            // used by setSelection include them.
            val groupCount = liveCommentViewDataAdapter.groupCount
            for (i in 0 until groupCount) {
                liveCommentListView?.expandGroup(i)
            }
            // Selecting at count moves to the end of the list; for an empty list, or a null view,
            // this is position 0.
            liveCommentListView?.setSelection(liveCommentListView?.count ?: 0)

            val commentOn = PolicyPreferences.getBoolean(
                context,
                "LIVECOMMENT_ONOFF",
                liveCommentEnableDefault
            )
            // The bubble is hidden at once and the stored state is applied in a posted message, so
            // it takes effect only after init returns; any exception there is logged.
            getBubbleArea()?.visibility = View.GONE
            getMHandler()?.post {
                try {
                    getBubbleArea()?.visibility = if (commentOn) View.VISIBLE else View.GONE
                } catch (e: Exception) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
                }
            }

            // For live chatting the checkbox is hidden and the preference only drives the close
            // controls of the chatting view.
            if ((getPlayInfo() as? LVLivePlayInfo)?.isLiveChatting() == true) {
                getCommentCheckBox()?.visibility = View.GONE

                val lastCommentOnOff = if (commentOn) View.VISIBLE else View.GONE

                liveChattingCommentView.setCloseControlsVisibility(
                    lastCommentOnOff,
                    (getPlayInfo() as? LVLivePlayInfo)?.isLiveChatting() ?: false
                )
            } else {
                getCommentCheckBox()?.visibility = View.VISIBLE
                getCommentCheckBox()?.isChecked = commentOn
                // The toggle notifies the app listener, shows or hides the bubble, updates the
                // close controls, scrolls to the newest row and persists the choice; a null
                // checked state counts as off.
                getCommentCheckBox()?.setOnClickListener {
                    val commentView = getBubbleArea() ?: return@setOnClickListener
                    try {
                        val checked = getCommentCheckBox()?.isChecked
                        appPlayerControlListener?.onLiveCommentOnOff(checked ?: false)
                        commentView.visibility = if (checked == true) View.VISIBLE else View.GONE

                        val lastCommentOnOff = if (checked == true) View.VISIBLE else View.GONE

                        liveChattingCommentView.setCloseControlsVisibility(
                            lastCommentOnOff,
                            (getPlayInfo() as? LVLivePlayInfo)?.isLiveChatting() ?: false
                        )
                        liveCommentListView?.setSelection(liveCommentListView?.count ?: 0)
                        PolicyPreferences.putBoolean(
                            context,
                            "LIVECOMMENT_ONOFF",
                            checked ?: false
                        )
                    } catch (e: Exception) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
                    }
                }
            }
        }
        // Runs in both orientations; in portrait the comment listener passed here is still null.
        liveChattingCommentView.setActivity(context as? EndActivity)
        liveChattingCommentView.setOnKeyPadEventListener(inputViewListener)
        liveChattingCommentView.setCommentListener(liveChattingCommentInputListener)
        resetController()
    }

    /**
     * Rebuilds control state on every reset, so any value set here overrides what init set earlier
     * for the same views.
     */
    override fun resetController() {
        super.resetController()

        getMediaCastingButton()?.visibility = View.VISIBLE
        getMediaCastingButton()?.setOnClickListener(appExtraClickListener)

        // Hidden only for landscape live chatting, which matches the branch taken in init.
        getCommentCheckBox()?.visibility =
            if (getUiOrientation() == ScreenOrientation.LANDSCAPE && (getPlayInfo() as? LVLivePlayInfo)?.isLiveChatting() == true) View.GONE else View.VISIBLE
        getCommentCheckBox()?.background =
            ResourcesCompat.getDrawable(resources, R.drawable.lv_player_live_comment_onoff_selector, null)
        getCommentCheckBox()?.let { ViewUtil.expandTouchArea(it) }
        getCommentEntrance()?.visibility = View.VISIBLE
        getCommentInputArea()?.visibility = View.VISIBLE

        try {
            // Chatting mode is VISIBLE only when the play info is a LVLivePlayInfo; if that check
            // throws, the mode falls back to GONE.
            when (getPlayInfo()) {
                is LVLivePlayInfo -> liveChattingCommentView.setMode(View.VISIBLE)
                else -> liveChattingCommentView.setMode(View.GONE)
            }

        } catch (e: Exception) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
            liveChattingCommentView.setMode(View.GONE)
        }
        val commentOn = PolicyPreferences.getBoolean(
            context,
            "LIVECOMMENT_ONOFF",
            liveCommentEnableDefault
        )
        // The chatting layouts are added only when a bubble area exists.
        getBubbleArea()?.let {
            it.setVisibility(if (commentOn) View.VISIBLE else View.GONE)

            addLandscapeLiveChattingView(context)
        }
        val lastCommentOnOff = if (commentOn) View.VISIBLE else View.GONE

        liveChattingCommentView.setCloseControlsVisibility(
            lastCommentOnOff,
            (getPlayInfo() as? LVLivePlayInfo)?.isLiveChatting() ?: false
        )
    }

    /**
     * Only portrait is changed: a 22dp button, a 15dp top margin and a right margin of 95dp in
     * full screen or 55dp otherwise, scaled to 85%; landscape keeps the base layout.
     */
    override fun resizeMediaCastLayout() {
        if(getUiOrientation() == ScreenOrientation.PORTRAIT) {
            val rightMargin = if(isFullScreenMode()) 95.0f else 55.0f

            val params = RelativeLayout.LayoutParams(DpConverter.dpToPx(22f), DpConverter.dpToPx(22f))
            params.setMargins(0, DpConverter.dpToPx(15f), DpConverter.dpToPx(rightMargin), 0)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            getMediaCastingButton()?.scaleX = 0.85f
            getMediaCastingButton()?.scaleY = 0.85f
            getMediaCastingButton()?.layoutParams = params
        }
    }

    /**
     * Each container is filled only while it has no children, so repeated resetController calls
     * never add duplicates. The bubble layout is inflated against its parent so it gets matching
     * layout params without being attached; the entrance and input layouts are inflated with no
     * parent.
     */
    private fun addLandscapeLiveChattingView(context: Context) {
        getBubbleArea()?.let {
            if (it.childCount == 0) {
                getBubbleArea()?.let { area ->
                    val layoutInflater = LayoutInflater.from(context)
                    val liveChattingView = layoutInflater.inflate(
                        R.layout.player_live_chatting_view,
                        getBubbleArea(),
                        false
                    ) as? FrameLayout
                    area.addView(liveChattingView)
                }
            }
        }

        getCommentEntrance()?.let {
            if (it.childCount == 0) {
                getCommentEntrance()?.let { entrance ->
                    val layoutInflater = LayoutInflater.from(context)
                    val liveChattingView =
                        layoutInflater.inflate(R.layout.lv_player_live_comment_entrance, null, false) as? FrameLayout
                    entrance.addView(liveChattingView)
                }
            }
        }

        getCommentInputArea()?.let {
            if (it.childCount == 0) {
                getCommentInputArea()?.let { area ->
                    val layoutInflater = LayoutInflater.from(context)
                    val liveChattingView =
                        layoutInflater.inflate(R.layout.lv_player_live_comment_input_area, null, false) as? FrameLayout
                    area.addView(liveChattingView)
                }
            }
        }
    }

    /**
     * Toggles only the mock edit-text layout, which blocks or allows opening the chat input.
     */
    fun setChattingAreaEnable(enabled: Boolean) {
        liveChattingCommentView.mockEditTextLayout.isClickable = enabled
        liveChattingCommentView.mockEditTextLayout.isEnabled = enabled
    }

    /**
     * This listener receives comment on/off changes, cast clicks and volume gestures; until it is
     * set, those events are dropped.
     */
    fun setAppPlayerControlListener(listener: LineTVAppPlayerControlListener) {
        LineLog.debug("LVPlayerLIVEOverlayView", "setAppPlayerControlListener($listener)")
        appPlayerControlListener = listener
    }

    /**
     * Moves the selection to the last row; it is posted after scrolling stops and cancelled when
     * typing starts.
     */
    private val scrollDownRunnable = object : Runnable {
        override fun run() {
            LineLog.debug(
                "LVPlayerLIVEOverlayView",
                "run: scrollDownRunnable, mLiveCommentListView = $liveCommentListView"
            )
            try {
                liveCommentListView?.setSelection(liveCommentListView?.count ?: 0)
            } catch (e: Exception) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
            }
        }
    }

    private val liveCommentListViewOnScrollListener = object : AbsListView.OnScrollListener {
        // Remembers the last reported state so the top-of-list fetch fires only during a scroll;
        // the initial value 0 is the idle state.
        private var scrollState = 0

        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            // Each idle transition cancels and reschedules the jump. For example, with a 3000
            // timeout the list returns to the newest row 3 seconds after the user stops scrolling,
            // unless scrolling resumes first.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                getMHandler()?.removeCallbacks(scrollDownRunnable)
                getMHandler()?.postDelayed(scrollDownRunnable, listViewScrollTimeout.toLong())
            }

            this.scrollState = scrollState
        }

        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            // For example, first 10 and 5 visible give visibleEnd 15. With 15 items the bottom is
            // visible, so background dispatch starts if it is stopped; with 20 items it is stopped
            // if it is running.
            val visibleEnd = firstVisibleItem + visibleItemCount

            try {
                if (visibleEnd >= totalItemCount && liveCommentDispatcher != null && liveCommentDispatcher?.isRunning == false) {
                    liveCommentDispatcher?.startBackground()
                } else if (visibleEnd < totalItemCount) {
                    if (liveCommentDispatcher != null && liveCommentDispatcher?.isRunning == true) {
                        liveCommentDispatcher?.stopBackground()
                    }
                }

                // Earlier comments are requested only when the first row is visible during an
                // actual scroll and the dispatcher reports more comments.
                if (firstVisibleItem == 0 && scrollState != 0) {
                    if (liveCommentDispatcher?.hasMoreComments() == true) {
                        val model = liveCommentDispatcher?.model

                        model?.firstComment?.let {
                            liveCommentDispatcher?.requestPreviousComments(object : RawCallback<CommentResponse?> {
                                override fun onResponse(resultCode: ResultCode?, response: CommentResponse?) {
                                    // Responses that arrive after the activity has started
                                    // finishing are ignored.
                                    val activity = context as? EndActivity
                                    activity?.let { endActivity ->
                                        if (endActivity.isFinishing) {
                                            return
                                        }
                                    }
                                    // Failed, fatal or empty responses leave the list unchanged.
                                    if (liveCommentListView == null || resultCode?.isSuccess() != true || response == null || response.isFatal) {
                                        return
                                    }

                                    // After the fetch, the comment that was previously first sits
                                    // lower in the model. If it moved to index 20 while the last
                                    // visible row is 8, selecting 20 brings it back into view near
                                    // where the user was reading.
                                    val firstCommentIndex = it.let { firstComment ->
                                        model.indexOf(
                                            firstComment
                                        )
                                    }

                                    val lastVisiblePosition = liveCommentListView?.lastVisiblePosition ?: 0
                                    if (lastVisiblePosition < firstCommentIndex) {
                                        liveCommentListView?.setSelection(firstCommentIndex)
                                    }
                                }
                            })
                        }
                    }
                }
            } catch (e: Exception) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
            }
        }
    }

    /**
     * When the keypad shows, the balloon layout is hidden if GestureManager asks for that; when it
     * hides, fade-out is enabled again.
     */
    private val inputViewListener = object : LVLiveChattingInputView.OnKeyPadEventListener {
        override fun onKeyPadShow() {
            if(GestureManager.isBalloonHiddenOnKeyPad()) {
                getLivePlayerControllerBalloonLayout()?.visibility = View.GONE
            }
        }

        override fun onKeyPadHide() {
            FadeController.setFadeOutEnabled(true)

        }
    }

    /**
     * The flag passed with a cast click is true in landscape, or in portrait when full screen is
     * both available and active.
     */
    private val appExtraClickListener = View.OnClickListener { view ->
        if (view.id == R.id.PlayerController_Cast) {
            appPlayerControlListener?.onMediaCastClick(((getUiOrientation() == ScreenOrientation.PORTRAIT && isFullScreenAvailable() && isFullScreenMode()) || getUiOrientation() == ScreenOrientation.LANDSCAPE), false)
        }
    }

    /**
     * After the base handling, a tap closes the chat open mode if it is showing, and VOLUME_END is
     * forwarded by name together with the same full-screen flag used for cast clicks.
     */
    override fun onGesture(gestureType: LVControllerType.GestureType, deltaValue: Int) {
        super.onGesture(gestureType, deltaValue)
        when(gestureType) {
            LVControllerType.GestureType.TAP -> {
                if(liveChattingCommentView.isOpenModeShowing()) {
                    liveChattingCommentView.closeOpenMode()
                }
            }

            LVControllerType.GestureType.VOLUME_END -> {
                appPlayerControlListener?.onGestureEvent(gestureType.name, true,
                    ((getUiOrientation() == ScreenOrientation.PORTRAIT && isFullScreenAvailable() && isFullScreenMode()) || getUiOrientation() == ScreenOrientation.LANDSCAPE))
            }

            else -> {
            }
        }
    }
}
