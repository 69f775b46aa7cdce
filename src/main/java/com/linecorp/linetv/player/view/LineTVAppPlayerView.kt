/*
 * Puts a player controller inside a view and passes most player commands on to it. The view
 * inflates the player layout when it is created. Most calls reach the controller through a safe
 * cast to AppPlayerViewController and do nothing when the controller is null or of another type. A
 * second group of methods finds the player fragment through MakeFragment from the hosting
 * activity. They read and write state kept there (lock, caption index, play speed, mini list,
 * channel-link flag) and issue play and status requests. On attach the view sets its height for
 * its parent and starts relaying network state. On detach it tells the controller, drops it and
 * stops listening, so later forwarded calls fall through as no-ops.
 */
package com.linecorp.linetv.player.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.end.MusicPlaybackDelegate
import com.linecorp.linetv.end.display.EndNavigator
import com.linecorp.linetv.end.data.PlaybackController
import com.linecorp.linetv.lvplayer.view.LVPlayListView
import com.linecorp.linetv.lvplayer.view.LVPlayerToastMessageView
import com.linecorp.linetv.lvplayer.view.component.LVPlayResizeView
import com.linecorp.linetv.model.linetv.ClipModel
import com.linecorp.linetv.model.linetv.HeaderModel
import com.linecorp.linetv.badge.PlayModel
import com.linecorp.linetv.model.player.PlayerAlarmInfo
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.player.LineTVAppPlayerSupportFragment
import com.linecorp.linetv.player.control.AppPlayerViewController
import com.linecorp.linetv.player.event.LineTVAppPlayerControlListener
import com.linecorp.linetv.player.event.LineTVNClicksEventListener
import com.linecorp.linetv.player.event.LineTVPlayEventListener
import com.linecorp.linetv.player.helper.MakeFragment
import com.linecorp.linetv.sdk.animation.FadeController
import com.linecorp.linetv.sdk.common.view.CommonPlayerView
import com.linecorp.linetv.sdk.core.player.external.LVPlayerListener
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLiveNoticeInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLivePlayInfo
import com.linecorp.linetv.sdk.core.player.util.PlayInfoHolder
import com.linecorp.linetv.sdk.ui.event.LVRecommendChannelListener
import com.linecorp.linetv.sdk.ui.type.LVControllerType
import com.linecorp.linetv.sdk.ui.util.AppContext
import com.linecorp.linetv.sdk.ui.util.DpConverter
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import java.util.ArrayList

/**
 * Player view whose lifecycle hooks come from CommonPlayerView; the JvmOverloads constructor lets
 * it be inflated from XML with or without attributes.
 */
class LineTVAppPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonPlayerView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Log tag shared by each LineLog call in this class.
         */
        private const val TAG = "LineTVPlayerView"
    }

    var thumbNailPreView: ImageView? = null

    /**
     * Receives network state changes from networkStateChangeListener, plus the live time and live
     * notice pushes from liveTimeUpdate and liveNoticeUpdate.
     */
    var appResponseListener: LineTVPlayEventListener.AppPlayEventListener? = null

    var nClicksListener: LineTVNClicksEventListener? = null

    /**
     * Initializers run in declaration order, so networkStateChangeListener below is not yet set
     * while this block runs; it is only used later, from the attach and detach callbacks.
     */
    init {
        LineLog.infoMessage(TAG, "player View init()")
        // inflate with a non-null root attaches the layout to this view and returns this view,
        // which is what setView receives.
        setView(LayoutInflater.from(context).inflate(R.layout.lv_sdk_player_view, this))
    }

    // Forwards network state changes to the controller and the app listener.
    private val networkStateChangeListener =
        object : NetworkUtil.NetworkStateListener {
            override fun onNetworkStateChanged(state: NetworkUtil.NetworkState) {
                (playerController as? AppPlayerViewController)?.onNetworkStateChanged(state)
                appResponseListener?.onNetworkStateChanged(state)
            }
        }

    /**
     * Reports true in any of three cases: the screen is landscape; the player is locked in
     * portrait while FadeController says vertical and full screen is enabled; or the controller
     * reports full screen or playlist mini mode. Example: portrait, unlocked, not full screen and
     * not mini mode gives false.
     */
    public override fun isFunctionRunning(): Boolean {
        // When the controller is missing or of another type, getLockState yields null here, so
        // isLock is false and the lock branch can never match.
        val isLock =
            (playerController as? AppPlayerViewController)?.getLockState() === LVControllerType.LockState.LOCK
        LineLog.debug(
            TAG,
            "lock " + isLock + " isPlayListMiniMode : " + (playerController as? AppPlayerViewController)?.isPlayListMiniMode() + " isVertical : " + FadeController.isVertical() + "  , fullScreenEnabled : " + FadeController.isFullScreenEnabled()
        )
        // The orientation is read again in the second branch rather than reused from this check.
        return if (ScreenOrientationUtil.ScreenOrientation.LANDSCAPE == ScreenOrientationUtil.getOrientation(
                context
            )
        ) {
            true
        } else if (isLock && ScreenOrientationUtil.getOrientation(context) === ScreenOrientationUtil.ScreenOrientation.PORTRAIT
            && FadeController.isVertical() && FadeController.isFullScreenEnabled()
        ) {
            true
        } else if ((playerController as? AppPlayerViewController)?.isFullScreen() == true || (playerController as? AppPlayerViewController)?.isPlayListMiniMode() == true) {
            true
        } else {
            false
        }
    }

    /**
     * Lets the controller set up the player; nothing happens if the controller is absent.
     */
    public override fun init() {
        (playerController as? AppPlayerViewController)?.initPlayer()
    }

    override fun onConfiguration(newConfig: Configuration) {
        (playerController as? AppPlayerViewController)?.onConfiguration(newConfig)
    }

    override fun setContainer(rootLayout: ViewGroup) {
        (playerController as? AppPlayerViewController)?.setContainer(rootLayout)
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
    }

    override fun onActivityPause() {
        super.onActivityPause()
    }

    override fun onActivityResume() {
        super.onActivityResume()
    }

    override fun onActivityStart() {
        super.onActivityStart()
    }

    override fun onActivityStop() {
        super.onActivityStop()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Sets the view to a fixed height and starts relaying network state. The context must be an
     * Activity, because the cast for EndNavigator is not a safe cast.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var height =
            AppContext.getAspectHeight(context, 9, 16)
        if (EndNavigator.isShown(context as Activity)) {
            // Adds 3 dp to the base height when EndNavigator reports itself shown for this
            // activity.
            height += DpConverter.dpToPx(3f)
        }

        // The layout params class must match the parent's class. Any other parent keeps its
        // existing params and only gets a log line.
        if (view?.parent is ConstraintLayout) {
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        } else if (view?.parent is RelativeLayout) {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        } else {
            LineLog.debug(TAG, "error No assist Parent View")
        }

        // Registers for later changes before pushing the current state, so the controller and app
        // listener start with a known network state.
        NetworkUtil.addListener(networkStateChangeListener)

        // Any Throwable from reading the last state is printed, so attaching still finishes.
        try {
            networkStateChangeListener.onNetworkStateChanged(NetworkUtil.getLastNetworkState())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Detach has to happen in this order: the controller is told first, then the reference is
     * cleared, then the base class runs.
     */
    override fun onDetachedFromWindow() {
        // controller에게 detach를 알려야 한다.
        (playerController as? AppPlayerViewController)?.detachFromWindow()

        // controller를 detach 한다.
        playerController = null
        super.onDetachedFromWindow()
        // playerController was cleared above, so this always logs null.
        LineLog.debug(TAG, "onDetachedFromWindow() " + playerController)
        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to keep
        // removal failures from escaping detach.
        try {
            LineLog.debug(TAG, "onDetachedFromWindow : " + NetworkUtil.getLastNetworkState())
            NetworkUtil.removeListener(networkStateChangeListener)
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        (playerController as? AppPlayerViewController)?.onSaveInstanceState(outState)
    }

    /**
     * Uses playerController without the cast, so any controller type accepted by CommonPlayerView
     * receives the pair unchanged.
     */
    fun startPlay(lvPlayInfo: Pair<LVPlayInfo?, LVPlayInfo?>?) {
        playerController?.startPlay(lvPlayInfo)
    }

    fun getPrevClipModel(): ClipModel? {
        return (playerController as? AppPlayerViewController)?.getPrevClip()
    }

    fun getNextClipModel(): ClipModel? {
        return (playerController as? AppPlayerViewController)?.getNextClip()
    }

    fun playReset() {
        playerController?.reset()
    }

    /**
     * Applies the autoPlay flag of the second entry of the current play-info pair. It defaults to
     * true when there is no pair or no second entry. Example: no current pair gives
     * setAutoPlay(true).
     */
    fun playStart() {
        if (playerController != null) {
            val autoPlayState: Boolean =
                PlayInfoHolder.getCurrentPair()?.second?.autoPlay ?: true
            playerController!!.setAutoPlay(autoPlayState)
        }
    }

    fun setLockState(lockState: LVControllerType.LockState) {
        // A context that is not a FragmentActivity is passed as null to findPlayerFragment.
        val activity: FragmentActivity? = context as? FragmentActivity
        MakeFragment.findPlayerFragment(activity)?.setLockState(lockState)
    }

    fun getApiResponseListener(): LineTVPlayEventListener.ApiPlayResponseListener? {
        // This getter casts without the safe form, so it requires the context to be a
        // FragmentActivity.
        val activity: FragmentActivity = context as FragmentActivity
        return MakeFragment.findPlayerFragment(activity)?.getPlayerControllerInitCallbackValue()
    }

    fun getLockState(): LVControllerType.LockState? {
        val activity: FragmentActivity? = context as? FragmentActivity
        return MakeFragment.findPlayerFragment(activity)?.getLockState()
    }

    fun playPause() {
        (playerController as? AppPlayerViewController)?.playPause()
    }

    fun playResume() {
        (playerController as? AppPlayerViewController)?.playResume()
    }

    fun onResetPlayer(
        clip: ClipModel?,
        needToCreate: Boolean,
        resetListener: LineTVPlayEventListener.ForcePlayListener?
    ) {
        (playerController as? AppPlayerViewController)?.onResetPlayer(clip, needToCreate, resetListener)
    }

    // 현재모델.
    fun getCurrentClip(): ClipModel? {
        val activity: FragmentActivity? = context as? FragmentActivity
        return MakeFragment.findPlayerFragment(activity)?.getCurrentClipModel()
    }

    fun setEndDataStorageData(endDataStorageData: PlaybackController) {
        (playerController as? AppPlayerViewController)?.setEndDataStorage(endDataStorageData)
    }

    fun getPreViewNextClip(buttonType: LVControllerType.ButtonType) {
        (playerController as? AppPlayerViewController)?.getPreViewNextClip(buttonType, true)
    }

    fun setMusicDelegate(musicDelegate: MusicPlaybackDelegate?) {
        (playerController as? AppPlayerViewController)?.setMusicDelegate(musicDelegate)
    }

    /**
     * Reads the fragment's channel-link-clicked flag and returns false when no fragment is found.
     */
    fun getPlayFromBeginning(): Boolean {
        val activity: FragmentActivity? = context as? FragmentActivity
        return MakeFragment.findPlayerFragment(activity)?.isChannelLinkClicked() ?: false
    }

    /**
     * Stores the flag as the fragment's channel-link-clicked state, the same flag
     * getPlayFromBeginning reads.
     */
    fun setPlayFromBeginning(playFromBeginning: Boolean) {
        val activity: FragmentActivity? = context as? FragmentActivity
        MakeFragment.findPlayerFragment(activity)?.setChannelLinkClicked(playFromBeginning)
    }

    fun showErrorMessage(result: LVModelResult?, lineTvCode: HeaderModel.LineTvCode?, errorCode: String?) {
        (playerController as? AppPlayerViewController)?.showErrorMessage(result, lineTvCode, errorCode)
    }

    fun setMiniPlayerView(miniPlayerView: LVPlayResizeView?) {
        (playerController as? AppPlayerViewController)?.setMiniPlayerView(miniPlayerView)
    }

    fun setMiniPlayerPlayListView(miniPlayerPlayListView: LVPlayListView?) {
        (playerController as? AppPlayerViewController)?.setMiniPlayerPlayListView(miniPlayerPlayListView)
    }

    fun setMiniPlayerBlur(blurImageView: ImageView?) {
        (playerController as? AppPlayerViewController)?.setMiniPlayerBlur(blurImageView)
    }

    fun playStop() {
        (playerController as? AppPlayerViewController)?.playStop()
    }

    fun playRelease() {
        (playerController as? AppPlayerViewController)?.release()
    }

    /**
     * Returns the live info's isContinueWatchOff. When there is no current pair, or the second
     * entry is not an LVLivePlayInfo, the result is true.
     */
    fun isContinueWatchOffAndPlayEnd(): Boolean {
        val livePlayInfo: LVLivePlayInfo? =
            PlayInfoHolder.getCurrentPair()?.second as? LVLivePlayInfo
        return livePlayInfo?.isContinueWatchOff ?: true
    }

    fun setCurrentCaptionIndex(currentCaptionIndex: Int) {
        // Like the other setters below, this casts the context without the safe form.
        val activity: FragmentActivity = context as FragmentActivity
        MakeFragment.findPlayerFragment(activity)?.setCaptionIndex(currentCaptionIndex)
    }

    fun getCurrentCaptionIndex(): Int {
        val activity: FragmentActivity? = context as? FragmentActivity
        // Falls back to caption index 0 when no player fragment is found.
        return MakeFragment.findPlayerFragment(activity)?.getCaptionIndex()
            ?: 0
    }

    fun setCurrentMiniListState(miniListState: Boolean) {
        val activity: FragmentActivity = context as FragmentActivity
        MakeFragment.findPlayerFragment(activity)?.setMiniListState(miniListState)
    }

    fun currentMiniListState(): Boolean {
        val activity: FragmentActivity? = context as? FragmentActivity
        // Falls back to false when no player fragment is found.
        return MakeFragment.findPlayerFragment(activity)?.getMiniListState() ?: false
    }

    /**
     * The value is stored through the fragment's setPlaySpeed; getCurrentPlaySpeedIndex reads it
     * back.
     */
    fun setCurrentPlaySpeedIndex(currentCaptionIndex: Float) {
        val activity: FragmentActivity = context as FragmentActivity
        MakeFragment.findPlayerFragment(activity)?.setPlaySpeed(currentCaptionIndex)
    }

    fun getCurrentPlaySpeedIndex(): Float {
        val activity: FragmentActivity? = context as? FragmentActivity
        // Falls back to 0f when no player fragment is found.
        return MakeFragment.findPlayerFragment(activity)?.getPlaySpeed() ?: 0f
    }

    fun getRetryApi(): Boolean? {
        val activity: FragmentActivity? = context as? FragmentActivity
        return MakeFragment.findPlayerFragment(activity)?.getRetryApi()
    }

    /**
     * The three scale methods cast without the safe form, so they require a non-null
     * AppPlayerViewController.
     */
    fun setPlayViewScaleToggle(scaleMode: Boolean) {
        (playerController as AppPlayerViewController).setScaleToggle(scaleMode)
    }

    fun getPlayViewScaleToggle(): Boolean {
        return (playerController as AppPlayerViewController).getScaleToggle()
    }

    fun setScaleDefault(isScale: Boolean) {
        (playerController as AppPlayerViewController).setScaleDefault(isScale)
    }

    /**
     * Lets the player fragment show a preview thumbnail for the clip; the context must be a
     * FragmentActivity.
     */
    fun setPreViewThumbNail(clip: ClipModel?) {
        val fragment: LineTVAppPlayerSupportFragment? = MakeFragment.findPlayerFragment(
            context as FragmentActivity
        )
        fragment?.setPreviewThumbnail(clip)
    }

    /**
     * Each dimension falls back to 0 on its own. Example: with no controller the result is (0, 0).
     */
    fun getPrevVideoSize(): Pair<Int, Int> {
        return Pair(playerController?.getVideoWidth() ?: 0, playerController?.getVideoHeight() ?: 0)
    }

    // playermodel 가져오기.
    fun getRetryModel(): PlayModel? {
        val activity: FragmentActivity? = context as? FragmentActivity
        return MakeFragment.findPlayerFragment(activity)?.getModel()
    }

    fun showMessage(type: LVPlayerToastMessageView.ToastType, msgResId: Int) {
        // post queues the toast on the view's message queue, so it can be called off the UI
        // thread. Only msgResId is shown, as a long toast.
        post {
            Toast.makeText(
                context,
                msgResId,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    fun loadContent(contentNo: Int) {
        (playerController as? AppPlayerViewController)?.loadContent(contentNo)
    }

    fun getAlarmList(): ArrayList<PlayerAlarmInfo>? {
        return (playerController as? AppPlayerViewController)?.getAlarmList()
    }

    fun setAppPlayerControlListener(listener: LineTVAppPlayerControlListener) {
        (playerController as? AppPlayerViewController)?.setAppPlayerControlListener(listener)
    }

    fun reportButtonVisible(visiable: Int) {
        (playerController as? AppPlayerViewController)?.reportButtonVisible(visiable)
    }

    /**
     * The three request methods here reach the fragment through a safe cast of the context and
     * pass the listener through unchanged.
     */
    fun requestRecommendChannelList(channelId: String, apiRecommendChannelListener: LVRecommendChannelListener?) {
        MakeFragment.findPlayerFragment(context as? FragmentActivity)
            ?.requestRecommendChannelList(channelId, apiRecommendChannelListener)
    }

    fun requestClipNoByThumbNail(clipNo: Int, apiClipUrlListener: LineTVPlayEventListener.ApiClipResponseListener?) {
        MakeFragment.findPlayerFragment(context as? FragmentActivity)
            ?.requestClipNoByThumbNail(clipNo, apiClipUrlListener)
    }

    fun requestContinueWatchMark(clipNo: Int, lastPlayTime: Long) {
        MakeFragment.findPlayerFragment(context as? FragmentActivity)
            ?.requestContinueWatchMark(clipNo, lastPlayTime)
    }

    /**
     * Passes every argument to the fragment's requestVODPlay in the same order; the context must
     * be a FragmentActivity.
     */
    fun retryVideoPlay(
        streamingType: String,
        aClip: ClipModel?,
        seekTime: Int,
        noAd: Boolean,
        trailerClip: Boolean,
        isPIP: Boolean,
        reNew: Boolean,
        apiResponseListener: LineTVPlayEventListener.ApiPlayResponseListener
    ) {
        MakeFragment.findPlayerFragment(context as FragmentActivity)
            ?.requestVODPlay(
                streamingType,
                aClip,
                seekTime,
                noAd,
                trailerClip,
                isPIP,
                reNew,
                apiResponseListener
            )
    }

    fun requestLiveStatus(
        liveNo: Int,
        height: Int,
        listener: LVPlayerListener.LVLiveStatusApiListener?
    ) {
        // Forwards the live number, height and listener to the fragment's requestLiveStatus
        // unchanged.
        MakeFragment.findPlayerFragment(context as? FragmentActivity)
            ?.requestLiveStatus(liveNo, height, listener)
    }

    fun requestLivePlay(
        aClip: ClipModel?,
        trailerClip: Boolean,
        isPIP: Boolean,
        reNew: Boolean,
        apiResponseListener: LineTVPlayEventListener.ApiPlayResponseListener
    ) {
        // Like retryVideoPlay, this needs a FragmentActivity context and hands the listener to the
        // fragment's live play request.
        MakeFragment.findPlayerFragment(context as FragmentActivity)
            ?.requestLivePlay(aClip, trailerClip, isPIP, reNew, apiResponseListener)
    }

    /**
     * Only notifies the app listener through onAppResponse; no time value is passed.
     */
    fun liveTimeUpdate() {
        appResponseListener?.onAppResponse()
    }

    /**
     * Hands the live notice, which may be null, to the app listener as play info.
     */
    fun liveNoticeUpdate(liveNoticeInfo: LVLiveNoticeInfo?) {
        appResponseListener?.onPlayInfo(liveNoticeInfo)
    }

    fun onAdUpdateProgress() {
        (playerController as? AppPlayerViewController)?.onAdUpdateProgress()
    }

    fun playInfoDataClear() {
        (playerController as? AppPlayerViewController)?.playInfoDataClear()
    }

    fun onScreenRotate(force: Boolean) {
        (playerController as? AppPlayerViewController)?.onScreenRotate(force)
    }

    fun playMoreIndexClear() {
        (playerController as? AppPlayerViewController)?.playMoreIndexClear()
    }

    /**
     * Returns null rather than false when there is no AppPlayerViewController, so callers must
     * handle three states.
     */
    fun isFull(): Boolean? {
        return (playerController as? AppPlayerViewController)?.isFull()
    }

    fun isVerticalFull(): Boolean? {
        return (playerController as? AppPlayerViewController)?.isVerticalFull()
    }

    fun adJustThumbnailView(orientation: ScreenOrientationUtil.ScreenOrientation) {
        MakeFragment.findPlayerFragment(context as FragmentActivity)
            ?.adjustThumbnailView(orientation)
    }

    fun setAd(noAd: Boolean) {
        // Like startPlay, this reaches the controller without the cast.
        playerController?.setAd(noAd)
    }

    fun setAdForPIP(isPIP: Boolean) {
        (playerController as? AppPlayerViewController)?.setAdForPIP(isPIP)
    }

    fun forceRotatePortrait() {
        (playerController as? AppPlayerViewController)?.forceRotatePortrait()
    }

    fun saveLiveNo(liveNo: Int) {
        (playerController as? AppPlayerViewController)?.saveLiveNo(liveNo)
    }

    fun isAutoPlayOffAndPlayStart(): Boolean {
        // Falls back to false when there is no AppPlayerViewController.
        return (playerController as? AppPlayerViewController)?.isAutoPlayOffAndPlayStart() ?: false
    }

    fun isLiveRealTimeComment(): Boolean {
        return (playerController as? AppPlayerViewController)?.isLiveRealTimeComment() ?: false
    }

    /**
     * Always sets the controller's retry time to 0.
     */
    fun setRetryTime() {
        (playerController as? AppPlayerViewController)?.setRetryTime(0)
    }

    /**
     * Passes the picture-in-picture flag and the possibly null orientation to the controller
     * unchanged.
     */
    fun pipModeUiControl(isInPictureInPictureMode: Boolean, orientation: Int?) {
        (playerController as? AppPlayerViewController)?.pipModeUiControl(isInPictureInPictureMode, orientation)
    }

}
