package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.pip.PIPManager;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.PlayerController;
import com.linecorp.linetv.lvplayer.Releasable;
import com.linecorp.linetv.lvplayer.ads.DfpAdController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.common.player.PlayerTypes;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.component.LVNextClipPreviewView;
import com.linecorp.linetv.lvplayer.view.component.LVPlayResizeView;
import com.linecorp.linetv.lvplayer.view.component.LVProgressBarArea;
import java.util.Date;

public class LVPlayerView extends LinearLayout {
    // Lifecycle states of the player view
    public enum PlayerViewState {
        NONE,
        PLAYER_VIEW_INIT,
        PLAYER_INIT,
        PLAYINFO_SETTED,
        REQUEST_PLAYER_PREPARE,
        PLAYER_PREPARED,
        PLAYER_RUNNING,
        PLAYER_COMPLETE,
        REQUEST_PLAYER_RELEASE,
        REQUEST_PLAYER_INIT
    }

    private LVPlayerRenderContainer renderContainer;
    private LVProgressBarArea progressBarArea;
    private PlayerViewController controller;
    private DfpAdController adController;
    private ViewGroup adContainer;

    AbstractLVPlayer player = null;
    /**
     * Guards player and playerViewStopped in play, pause and the prepare path.
     */
    private Object playerLock = new Object();
    public int adLastPlayTime = -1;
    public int adPodIndex = 0;
    private ScreenOrientationUtil.ScreenOrientation lastScreenOrientation = null;  // Handed to the next controller created, then cleared.
    public PlayInfo playInfo = null;
    private PlayStatsCollector adTracker = null;                       // quality tracking
    private boolean playerViewStopped = false;
    public NetworkUtil.NetworkState networkState = null;
    private CustomAlertDialog dialog = null;

    private ImageView thumbnailView, fullListBackground;
    private LVPlayResizeView resizeView = null;
    public PlayerErrorMessageView errorView = null;
    private ReplayView replayView = null;
    private LVNextClipPreviewView nextClipPreview = null;
    private PlayerController playerViewListener = null;
    private Releasable mediaController = null;  // callback run once the player is prepared

    public ClipInfo clipInfo = null;
    public LivePlayerController liveController = null;
    public VodPlayerControllerView vodController = null;
    public AdPlayerControllerDfpView adPlayerController = null;
    public LVPlayerCastView captionView = null;
    public Runnable pendingAction = null;
    public Date lastActiveTime = null;
    public Activity activity = null;
    public boolean blockedFromAutoPlay= false;

    LVPlayerFragment endController = null;

    /**
     * Reuses the current controller when its type already matches the requested player type. The
     * pending orientation is cleared afterwards in every case, even if no controller was built.
     */
    public void setControllerView(PlayInfo playInfo) {
        LineLog.debug("LVPlayer_LVPlayerView", "setControllerView("+playInfo+" - "+playInfo.playType+" ) : mController : "+ controller +", mLastScreenOrientation : "+ lastScreenOrientation);

        // Same controller type: keep the current controller.
        if (controller != null && controller.controllerType == playInfo.playType.playerType) {
        } else {
            switch(playInfo.playType.playerType) {
                case ADVERTISEMENT:
                    adPlayerController = new AdPlayerControllerDfpView(endController, lastScreenOrientation, controllerListener);
                    setPlayerControllerView(adPlayerController);
                    adPlayerController.setPlayInfo(playInfo);
                    break;
                case LIVE:
                    // Live controllers are built only with an activity; otherwise none is created
                    // for this type.
                    if(activity == null) break;
                    LineLog.debugTagged("LVPlayer_LVPlayerView", "setControllerView()", "Live init" );
                    liveController = new LivePlayerController(endController, playInfo.playType.playerType, lastActiveTime, lastScreenOrientation, controllerListener);
                    setPlayerControllerView(liveController);
                    break;
                case LIVE_TIMEMACHINE:
                    if(activity == null) break;
                    LineLog.debugTagged("LVPlayer_LVPlayerView", "setControllerView()", "Live Timemachine" );
                    liveController = new LiveTimeMachinePlayerController(endController, playInfo.playType.playerType, lastActiveTime, lastScreenOrientation, controllerListener);
                    setPlayerControllerView(liveController);
                    break;
                case VOD:
                    LineLog.releaseMessage("LVPlayer_LVPlayerView", "setControllerView() VOD init :"+endController);
                    vodController = new VodPlayerControllerView(endController, playInfo.playType.playerType, lastScreenOrientation, controllerListener);
                    vodController.setNextPreViewLayer(nextClipPreview);
                    setPlayerControllerView(vodController);
                    break;
                case CAST:
                    captionView = new LVPlayerCastView(endController, lastScreenOrientation, controllerListener);
                    setPlayerControllerView(captionView);
                    // Cast playback hides the replay view.
                    replayView.setViewVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        lastScreenOrientation = null;
    }
    /**
     * Picks the controller from drmInfo.liveInfo, not playType. Without liveInfo it builds VOD or
     * ad controls. With it, the timeMachine flag decides between time-machine and plain live. An
     * early return leaves the pending orientation set.
     */
    public void resumeControllerView(PlayInfo playInfo) {
        if(playInfo == null) return;
        if(playInfo.drmInfo.liveInfo == null) {
            LineLog.debugTagged("LVPlayer_LVPlayerView", "resumeControllerView()", "VOD init" );
            if (playInfo.playType == PlayInfo.PlayType.VOD) {
                vodController = new VodPlayerControllerView(endController, playInfo.playType.playerType, lastScreenOrientation, controllerListener);
                vodController.setNextPreViewLayer(nextClipPreview);
                setPlayerControllerView(vodController);
            } else {
                setPlayerControllerView(new AdPlayerControllerDfpView(endController, lastScreenOrientation, controllerListener));
                adPlayerController.setPlayInfo(playInfo);
            }
        } else {
            if(activity == null) return;
            LineLog.debugTagged("LVPlayer_LVPlayerView", "resumeControllerView()", "Live init" );
            if (playInfo.drmInfo.timeMachine) {
                liveController = new LiveTimeMachinePlayerController(endController, playInfo.playType.playerType, lastActiveTime, lastScreenOrientation, controllerListener);
            } else {
                liveController = new LivePlayerController(endController, playInfo.playType.playerType, lastActiveTime, lastScreenOrientation, controllerListener);
            }
            setPlayerControllerView(liveController);
        }
        lastScreenOrientation = null;
    }
    /**
     * With beforeState above 1, an existing ad controller is kept; otherwise a new one is always
     * built. Exceptions are printed and swallowed, which also skips clearing the orientation.
     */
    public void pauseControllerView(int beforeState) {
        try {
            LineLog.debugTagged("LVADDFPController", "pauseControllerView()", "Ad init :"+adPlayerController);
            if(beforeState > 1) {
                if (adPlayerController == null) {
                    setPlayerControllerView(new AdPlayerControllerDfpView(endController, lastScreenOrientation, controllerListener));
                }
            } else {
                setPlayerControllerView(new AdPlayerControllerDfpView(endController, lastScreenOrientation, controllerListener));
            }
            lastScreenOrientation = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public void onVolumeChanged(int percent) {
        LineLog.debug("LVPlayer_LVPlayerView", "onVolumeChanged("+percent+")");

        if(controller != null) {
            controller.onVolumeChanged(percent);
        }
    }
    public void onBrightnessChanged(float percent) {
        LineLog.debug("LVPlayer_LVPlayerView", "onBrightnessChanged("+percent+")");

        if(controller != null) {
            controller.onBrightnessChanged(percent);
        }
    }
    /**
     * Stores the callback before taking the lock, so a stopped view keeps it pending rather than
     * dropping it. A null rendererType, or one that differs from the current engine, forces the
     * existing player to be replaced. With the same engine, a player that is not openable is
     * stopped and closed without running the callback here.
     */
    public void preparePlayerPlayableCondition(PlayerTypes.RendererType rendererType, Releasable callback) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"preparePlayerPlayableCondition() : "+rendererType);
        mediaController = callback;

        synchronized (playerLock) {
            if(playerViewStopped) {
                LineLog.debugThrowable("LVPlayer_LVPlayerView", "preparePlayerPlayableCondition() : Activity is stopped", (Throwable) null);
                return;
            }

            if(player != null) {  // If there was an existing player
                if(rendererType == null || player.getEngine() != rendererType) {
                    LineLog.debug("LVPlayer_LVPlayerView", "preparePlayerPlayableCondition() : mPlayer.getState()="+ player.getState());
                    switch(player.getState()) {
                        case INIT:
                        case NONE:
                        case CLOSE:
                        case ERROR:

                            // Nulling the player after release makes the callback below report
                            // PLAYER_VIEW_INIT. On the default branch the player is kept, so
                            // PLAYER_INIT is reported instead, replacing REQUEST_PLAYER_RELEASE.
                            player.releasePlayer();
                            player = null;

                            callbackPreparePlayerAsync();
                            break;
                        default:
                            setPlayerViewState(PlayerViewState.REQUEST_PLAYER_RELEASE);
                            player.stop();	// Proceed with Player Release
                            callbackPreparePlayerAsync();
                    }
                } else {
                    LineLog.debug("LVPlayer_LVPlayerView", "preparePlayerPlayableCondition() : mPlayer.getState().isOpenable()="+ player.isOpenable());
                    if(!player.isOpenable()){
                        setPlayerViewState(PlayerViewState.REQUEST_PLAYER_INIT);
                        stop();
                        close();
                    } else {
                        callbackPreparePlayerAsync();
                    }

                }
            } else {
                LineLog.warnMessage("LVPlayer_LVPlayerView", "preparePlayerPlayableCondition("+rendererType+") : mPlayer is null");
                callbackPreparePlayerAsync();
            }
        }
    }
    /**
     * Runs synchronously on the caller's thread despite its name, and calls the stored callback
     * while holding playerLock. Java monitors are reentrant, so a callback that calls play() or
     * another playerLock method does not deadlock. The callback runs at most once and is then
     * cleared. If the view is stopped, it is neither run nor cleared.
     */
    private void callbackPreparePlayerAsync() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"callbackPreparePlayerAsync()");

        synchronized (playerLock) {
            if (playerViewStopped) {
                return;
            }

            if (player == null) {
                setPlayerViewState(PlayerViewState.PLAYER_VIEW_INIT);
            } else {
                setPlayerViewState(PlayerViewState.PLAYER_INIT);
            }

            // PreparePlayer complete
            if(mediaController != null) {
                mediaController.release();
            }
            mediaController = null;
        }
    }

    /**
     * A repeated state is ignored. Unavailable or Unknown is promoted to Available when Wi-Fi or
     * mobile still reports a connection.
     */
    public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"onNetworkStateChanged("+state+")"+ networkState);
        if(networkState == state) return;

        networkState = state;
        // Promotion to Available relies on the NetworkUtil connectivity checks, not on the
        // reported state.
        if(networkState == NetworkUtil.NetworkState.Unavailable || networkState == NetworkUtil.NetworkState.Unknown ) {
            if (!NetworkUtil.getNetworkType().equals("") || !NetworkUtil.getNetworkType().equals("NO_NETWORK")) {
                if (NetworkUtil.isWifiConnected() || NetworkUtil.isMobileConnected()) {
                    networkState = NetworkUtil.NetworkState.Available;
                }
            }
        }
        LineLog.debug("LVPlayer_LVPlayerView", NetworkUtil.getNetworkType() + " mLastNetworkState :" + networkState);

        // An ad losing the network is marked expired, but only when an ad controller exists.
        if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
            if(NetworkUtil.getNetworkType().equals("NO_NETWORK")){
                if( adController!=null){
                    setExpiredoutVideo(true);
                }
            }
        }
        // VOD with no network shows the error and tears the player down, then returns so the
        // data-plan check below is skipped. This needs errorView to be set.
        if(playInfo != null && playInfo.playType == PlayInfo.PlayType.VOD){
            if(NetworkUtil.getNetworkType().equals("NO_NETWORK") && errorView != null) {
                showNoNetworkError();

                close();
                release();

                return;
            }
        }

        //check wifi and setting
        if (player != null && player.getState() == PlayerStatus.PlayerState.START && state != null
                && state == NetworkUtil.NetworkState.Available && !LineTvSettings.isDataPlanEnabled()
                && !NetworkUtil.isWifiConnected() && NetworkUtil.isMobileConnected()) {
            pause();
            if (activity != null && !activity.isFinishing() && PIPManager.canEnterPIP(activity) && activity.isInPictureInPictureMode()){
                showToast3GDataPlan();
            }else{
                showDialog3GDataPlan();
            }
        }
    }
    private void showDialog3GDataPlan() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"showDialog3GDataPlan()");

        // Only one data-plan dialog is shown at a time.
        if(dialog != null && dialog.isShowing()) return;

        dialog = new CustomAlertDialog(getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
        dialog.setMessage(R.string.Common_3GData_confirm);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setting must be saved before play(), because play() checks it first and
                // would show this dialog again.
                LineTvSettings.setDataPlanEnabled(true);
                play();

                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                dialog = null;

            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves auto-play blocked only when a non-ad, non-live clip is sitting
                // paused. In every other case it is unblocked.
                if(player!=null && player.getState()==PlayerStatus.PlayerState.PAUSE && playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT ){
                    if(playInfo.playType == PlayInfo.PlayType.LIVE){
                        LVPlayerView.this.setAutoPlayBlocked(false);
                    }
                }else{
                    LVPlayerView.this.setAutoPlayBlocked(false);
                }

                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
        // Not cancelable, so the user must pick one of the two buttons, and each button clears the
        // dialog reference.
        dialog.setCancelable(false);

        // Exceptions from show() are logged and swallowed; the dialog reference stays set.
        try{
            dialog.show();
        }catch (Exception e){
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }
    /**
     * Used in picture-in-picture mode, where a dialog is not shown. Requires a non-null playInfo,
     * and the callers ensure activity is set. Only live and ad playback are unblocked.
     */
    private void showToast3GDataPlan() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"showToast3GDataPlan()");
        Toast.makeText(activity, R.string.PiP_3GData_msg, Toast.LENGTH_LONG).show();

        if(playInfo.playType == PlayInfo.PlayType.LIVE || playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT){
            setAutoPlayBlocked(false);
        }
    }

    public void setPlayerViewListener(PlayerController listener) {
        playerViewListener = listener;
    }

    /**
     * Does nothing once the view is stopped or before a player exists. All player access below
     * happens under playerLock.
     */
    public void play(){
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"play() : mIsPlayerViewStopped: "+playerViewStopped);

        synchronized (playerLock) {
            if (playerViewStopped) {
                LineLog.debugThrowable("LVPlayer_LVPlayerView", "play() : Activity is stopped", (Throwable) null);
                return;
            }

            if (player == null) {
                LineLog.releaseTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),"play() : mPlayer is null [You must call setPlayInfo() before play().]");
                return;
            }
            LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),"state() : "+ player.getState());

            // Data-plan gate: on mobile-only data without permission, the prompt is shown and
            // play() returns without starting. An idle player gets the progress bar so the screen
            // shows waiting, not a blank view.
            if(!LineTvSettings.isDataPlanEnabled() && !NetworkUtil.isWifiConnected() && NetworkUtil.isMobileConnected()){
                if (activity != null && !activity.isFinishing() && PIPManager.canEnterPIP(activity) && activity.isInPictureInPictureMode()){
                    showToast3GDataPlan();
                }else{
                    showDialog3GDataPlan();
                }

                switch (player.getState()) {
                    case INIT:
                    case NONE:
                    case CLOSE:
                    case ERROR:
                    case END:
                        showProgressBar("play :showDialog3GDataPlan()"+ player.getState());
                        break;
                }
                return;
            }

            if(errorView != null) {
                errorView.setViewVisibility(View.GONE);
            }
            setPlayerViewState(PlayerViewState.REQUEST_PLAYER_PREPARE);

            switch (player.getState()) {
                // Already playing, opening or stopping; nothing to do.
                case START:
                    break;
                case OPEN:
                    break;
                case STOP:
                    break;
                // Idle states need a full prepare: source types are set first, then open and
                // buffering-start are tracked before prepareAsync(). The buffering interval
                // therefore covers the prepare. Quality tracking starts only with a tracker and
                // playInfo; adaptive tracking is added for ABS streams only.
                case INIT:
                case NONE:
                case CLOSE:
                case ERROR:
                case END:
                    showProgressBar("play() :"+ player.getState());
                    player.setSourceTypes(playInfo.playType.playerType, playInfo.playType.streamType);
                    LineLog.releaseTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start prepareAsync() " + player.getState());

                    AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAYER_OPEN, null, SystemClock.elapsedRealtime());
                    AdTracker.instance.track(AdTracker.AdTrackingEvent.BUFFERING_START, null, SystemClock.elapsedRealtime());

                    player.prepareAsync();

                    if(adTracker != null && playInfo != null)
                        adTracker.startQualityInitialize(playInfo.getCurrentQualityInfo());

                    if(adTracker != null && playInfo != null && playInfo.playType != null && playInfo.playType.streamType == PlayerTypes.StreamType.ABS) {
                        adTracker.startAdaptiveInitialize();
                    }
                    break;
                // A paused live stream is not resumed in place. It goes back through
                // preparePlayerPlayableCondition with the current engine, and the callback calls
                // play() again once the player is ready. A paused VOD simply restarts.
                case PAUSE:
                    if(playInfo != null && playInfo.playType == PlayInfo.PlayType.LIVE)
                        preparePlayerPlayableCondition(player.getEngine(), new Releasable() {
                            @Override
                            public void release() {
                                play();
                            }
                        });
                    else {
                        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start play");
                        player.start();
                    }
                    break;
                default:
                    LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),"start play");
                    player.start();
                    break;
            }
        }
    }

    /**
     * Only a player in START is paused; every other state is logged and left unchanged.
     */
    public void pause(){
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"pause()");
        synchronized (playerLock) {
            if(player!= null && player.getState() == PlayerStatus.PlayerState.START){
                player.pause();
            } else if(player!= null){
                LineLog.warnMessage("LVPlayer_LVPlayerView", "pause() :  (mPlayer != null) && (mPlayer.getState() == PlayerState.STARTED)=" + (player.getState() == PlayerStatus.PlayerState.START));
            } else {
                LineLog.warnMessage("LVPlayer_LVPlayerView", "pause() :  (mPlayer == null)");
            }
        }
    }

    /**
     * Does nothing without an ad controller. The player, views and playInfo are handed over before
     * requestAds(). The overlay panel parent comes only from an EndTopActivity with
     * endDataStorage; otherwise it is null.
     */
    public void requestDfpAd() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"requestDfpAd()");
        if(adController != null) {
            adController.setPlayer(player);
            adController.setControlViews(renderContainer, adContainer, (RelativeLayout) findViewById(R.id.dfp_ad_layout),(ImageButton)findViewById(R.id.AdPlayerController_DFP_BackButton));
            adController.setPlayInfo(playInfo);
            ViewGroup AdOverlayButtonPanelParent = null;
            if(activity!=null && activity instanceof EndTopActivity && (((EndTopActivity) activity).endDataStorage!=null)){
                AdOverlayButtonPanelParent =  ((EndTopActivity) activity).endDataStorage.getAdOverlayParent(activity);
            }
            adController.requestAds(activity,AdOverlayButtonPanelParent);
        }
    }

    public PlayerViewController getController() {
        return controller;
    }

    /**
     * The progress bar is hidden even when there is no ad controller to resume.
     */
    public void adDFPResume() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"adDFPResume()");
        progressBarArea.setVisibility(GONE);
        if (adController != null) {
            adController.resume();
        }
    }
}
