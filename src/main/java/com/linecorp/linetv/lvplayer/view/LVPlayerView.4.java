package com.linecorp.linetv.lvplayer.view;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogConstants.LogProcessTag;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.display.OrientationSensor;
import com.linecorp.linetv.support.SafeStringUtils;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.common.player.PlayerConstants.PlayerState;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.ads.AdDfpController;
import com.linecorp.linetv.lvplayer.ads.ClipEndHandler;
import com.linecorp.linetv.lvplayer.ads.ClipEndHandler.NextResult;
import com.linecorp.linetv.lvplayer.ads.ClipEndHandler.PrevResult;
import com.linecorp.linetv.lvplayer.ads.ClipEndHandler.ResultListener;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerAction;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo.PlayType;
import com.linecorp.linetv.lvplayer.view.ReplayView.ReplayState;
import com.linecorp.linetv.lvplayer.view.component.LVNextClipPreviewView;
import com.linecorp.linetv.lvplayer.view.component.LVPlayResizeView;
import com.linecorp.linetv.lvplayer.view.component.LVProgressBarArea;
import com.linecorp.linetv.network.client.api.ClipApiClient;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.stats.StatsManager;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.subtitle.SubtitleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

/**
 * Root player view. It inflates lv_player_view and hosts the render surface, a swappable
 * controller overlay, the replay, playlist, recommend and error views, and the DFP ad controller.
 */
public class LVPlayerView extends LinearLayout {

    LVPlayerFragment endController = null;

    public enum PlayerViewState {
        NONE, PLAYER_VIEW_INIT, PLAYER_INIT, PLAYINFO_SETTED, REQUEST_PLAYER_PREPARE, PLAYER_PREPARED, PLAYER_RUNNING, PLAYER_COMPLETE, REQUEST_PLAYER_RELEASE, REQUEST_PLAYER_INIT
    }

    private LVPlayerRenderContainer renderContainer;
    private ImageView thumbnailView;
    private ImageView fullListBackground;
    private LVProgressBarArea progressBarArea;
    private RelativeLayout containerLayout;
    private LinearLayout bottomLayout;
    private PlayerViewController controller;
    private AdDfpController adController;

    private ImageButton backButton;
    private ViewGroup adContainer;

    /**
     * Read under playerLock in setBackButtonVisibility, so the state switch there sees one player
     * instance throughout.
     */
    AbstractLVPlayer player = null; // 현재 사용중인 플레이어
    private Object playerLock = new Object();
    /**
     * -1 means no position recorded yet; resetView restores -1 for both play times.
     */
    private int lastPlaytime = -1;
    public int adLastPlayTime = -1;
    public int adPodIndex = 0;
    private PlayerState playState = PlayerState.NONE; // 플레이어의 상태
    private PlayerViewState playerViewState = PlayerViewState.NONE;

    public PlayInfo playInfo = null; // Play를 위한 재생 정보
    private boolean playerViewStopped = false;
    public NetworkUtil.NetworkState networkState = null; // 네트워크 상태 값
    private int lastOrientation = -1; // 마지막 orientation
    private LVPlayResizeView resizeView = null;

    private TextView titleTextView = null;

    public PlayerErrorMessageView errorView = null;


    private ReplayView replayView = null;
    private PlayListView endView = null;
    private RecommendView clipInfoView = null;
    private LVNextClipPreviewView nextClipPreview = null;

    public ClipInfo clipInfo = null;
    public LivePlayerController liveController = null;
    public Date lastActiveTime = null;

    public boolean autoPlayEnabled = false;
    public Activity activity = null;
    private boolean adResumed = false;
    public boolean contentPlayEnded = false;
    public boolean blockedFromAutoPlay = false;
    private boolean isLoading = false;
    private Timer timer = null;

    /**
     * Fills the parent in both directions before init inflates the children into it.
     */
    public LVPlayerView(final Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        init(context);
    }

    private OnClickListener backButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only for the back button's own id and only once playerViewListener is set; ad
            // content is torn down after the listener's start().
            if (v.getId() == R.id.PlayerView_BackButton && playerViewListener != null) {
                playerViewListener.start();
                if (adController != null)
                    adController.destroyContent2();
            }
        }
    };

    /**
     * Order matters: inflate must run before any findViewById, and every view that resetView
     * touches (render container, controller area, error, replay, playlist and recommend views)
     * must be assigned before resetView is called below.
     */
    public void init(final Context context) {
        LineLog.debug("LVPlayer_LVPlayerView", "initColleague()");
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_CLASS_TAG.getTag(), "CREATE()");
        // 플레이어 뷰
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "init() playerView init()");

        inflate(getContext(), R.layout.lv_player_view, this);
        adContainer = (ViewGroup) findViewById(R.id.PlayerView_OverlayWrap);
        renderContainer = (LVPlayerRenderContainer) findViewById(R.id.PlayerView_ContainerArea);
        renderContainer.setOnTextureViewClickListener(renderListener);
        // 컨트롤러 뷰
        resizeView = (LVPlayResizeView) findViewById(R.id.Controller_VODResizedView);
        resizeView.setOnSizeChangeListener(resizeListener);

        thumbnailView = (ImageView) findViewById(R.id.Controller_BlurImage_View);
        fullListBackground = (ImageView) findViewById(R.id.Controller_FullList_BG);

        backButton = (ImageButton) findViewById(R.id.PlayerView_BackButton);
        titleTextView = (TextView) findViewById(R.id.PlayerView_TitleTextView);
        progressBarArea = (LVProgressBarArea) findViewById(R.id.PlayerView_ProgressBar);

        containerLayout = (RelativeLayout) findViewById(R.id.PlayerView_ControllerArea);

        errorView = new PlayerErrorMessageView(this, R.id.PlayerView_ErrorMessageAreaStub);

        replayView = new ReplayView(this, R.id.PlayerView_PlayFinishAreaStub, replayListener);

        // The context is cast to EndTopActivity, so this view can only be built inside that
        // activity; any other context throws ClassCastException.
        endView = new PlayListView(((EndTopActivity) context).getPlaylistManager(), this, R.id.PlayerView_PlaylistAreaStub);

        clipInfoView = new RecommendView(this, R.id.VodPlayerController_ReCommendViewPortraitStub, R.id.VodPlayerController_ReCommendViewLandScapeStub);

        nextClipPreview = (LVNextClipPreviewView) findViewById(R.id.Controller_NextClipPreView);

        bottomLayout = (LinearLayout) findViewById(R.id.PlayerView_PreLoading_Container);

        errorView.setActionListener(errorListener);
        progressBarArea.setOnProgressbarListener(progressListener);

        // 기본 화면전환 방향
        if (!isInEditMode()) {
            // Skipped in the layout editor, where the orientation sensor is not set up.
            OrientationSensor.INSTANCE.init(getContext());
            lastOrientation = OrientationSensor.INSTANCE.getLastOrientation();
            OrientationSensor.INSTANCE.setListener(orientationListener);
        }

        // Runs before adController exists, so nothing reached from resetView may rely on the ad
        // controller yet.
        resetView();

        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "DFP PlayerView init  create");
        adController = new AdDfpController(getContext(), this);
        adController.setCallbackListener(adEventListener);

        // findViewById returns null when the layout has no such id; the check keeps init from
        // failing in that case.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
        if (layout != null)
            layout.setVisibility(View.GONE);

        if (nextClipPreview != null) {
            nextClipPreview.setOnNextClipViewChangeListener(nextClipListener);
        }
    }

    public void setMediator(LVPlayerFragment mediator) {
        this.endController = mediator;
        this.activity = endController.getHostActivity();
    }


    // 플레이어 초기결과
    public void resetView() {
        // Returns the view to its pre-play state. It is called from init and may be called again
        // later, so every field and child view is reset here.
        LineLog.debug("LVPLAYER_TextureViewRenderer", "viewInitialize");
        lastPlaytime = -1;
        adLastPlayTime = -1;
        contentPlayEnded = false;
        playState = PlayerState.NONE;
        playInfo = null;
        playerViewStopped = false;
        // Detaches the renderer so no surface is bound to a previous player.
        renderContainer.enableRenderer2(null);

        // Drops the old controller overlay; setPlayerControllerView adds a new one.
        containerLayout.removeAllViews();
        controller = null;

        errorView.setVisibility(View.GONE);

        resetPlayerState();
        replayView.setVisibility(View.GONE);
        endView.setVisibility(View.GONE, false);
        clipInfoView.setVisibility(View.GONE);
        clipInfoView.resetLastOrientation();

        resetPlayerState2();
        SubtitleManager.INSTNACE.reset();
        showProgressBar2("viewInitialize");
        backButton.setOnClickListener(backButtonListener);

        // playInfo was cleared above, so this always passes false.
        replayView.setPlayInfoReady(playInfo == null ? false : true);
        // With autoplay off, the replay view doubles as the play prompt in BEFORE_PLAY state; with
        // it on, the view stays hidden.
        if ( !LineTvSettings.isAutoplayEnabled()){
            replayView.setPlayInfo(ReplayState.BEFORE_PLAY);
            replayView.setVisibility(View.VISIBLE);
        } else {
            replayView.setVisibility(View.GONE);
        }

        setPlayerViewState(PlayerViewState.PLAYER_VIEW_INIT);
        // Set to true here regardless of the autoplay setting checked above.
        autoPlayEnabled = true;
        lastActiveTime = new Date();
    }


    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss acts, by giving focus back; gains and transient losses are
            // ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    am.abandonAudioFocus(audioFocusListener);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
            }
        }
    };

    /**
     * clipInfo must not be null: the title line reads clipTitle from it. The replay and recommend
     * views receive the clip before the field is assigned.
     */
    public void setClipModel(ClipInfo clipInfo) {
        if (replayView != null) {
            replayView.setClipInfo(clipInfo);
        }

        if (clipInfoView != null) {
            clipInfoView.setChannelInfo(clipInfo);
        }

        this.clipInfo = clipInfo;

        if (titleTextView != null){
            titleTextView.setText(this.clipInfo.clipTitle);
        }
    }

    /**
     * Overwrites the same timestamp that resetView sets to the current time.
     */
    public void setLiveStartDate(Date date) {
        this.lastActiveTime = date;
    }

    public void setPlayerViewState(PlayerViewState state) {
        this.playerViewState = state;
    }

    /**
     * A null argument is ignored with a warning and the current controller stays in place.
     * Otherwise the old controller is hidden and replaced, so containerLayout holds only one
     * controller.
     */
    private void setPlayerControllerView(PlayerViewController controllerView) {
        if (controllerView != null) {
            if (controller != null) {
                LineLog.debugTagged("LVPlayer_LVPlayerView", "setPlayerControllerView()", "postRolling " + adResumed);
                // The old controller's player is detached only while adResumed is false.
                if (!adResumed)
                    controller.removePlayer2();
                controller.onControllerHidden();
            }

            controller = controllerView;
            containerLayout.removeAllViews();
            containerLayout.addView(controllerView);

            LineLog.debug("LVPlayer_LVPlayerView", "PlayerView adding  setPlayerControllerView())");
            // The new controller takes its zoom mode from the progress bar's current visibility.
            controller.setZoomMode(progressBarArea.getVisibility());
        } else {
            LineLog.warnMessage("LVPlayer_LVPlayerView", "setPlayerControllerView( " + controllerView + " ) : controller is null");
        }
    }

    /**
     * The requested visibility is applied only if no rule below hides the button. The button and
     * the ad layout are hidden while the player is in START or PAUSE, or in INIT, NONE or OPEN
     * with the progress bar showing. The button alone is hidden in landscape or when the player is
     * CLOSE.
     */
    private void setBackButtonVisibility(final int visibility) {
        LineLog.debug("LVPlayer_LVPlayerView", "setBackButtonVisibility( " + visibility + ") mBackButton=" + SafeStringUtils.safeToString(backButton));
        if (backButton == null) {
            return;
        }

        if (player != null) {
            LineLog.debug("LVPlayer_LVPlayerView", " playstate:setBackButtonVisibility " + player.getState2() + " visibility :" + visibility);
        } else {
            LineLog.debug("LVPlayer_LVPlayerView", "player is null");
        }
        synchronized (playerLock) {
            if (player != null) {
                switch (player.getState2()) {

                    case INIT:
                    case NONE:
                    case OPEN:
                        if ( progressBarArea != null && progressBarArea.getVisibility() == View.VISIBLE ) {
                            backButton.setVisibility(View.GONE);
                            RelativeLayout layout = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
                            if (layout != null)
                                layout.setVisibility(View.GONE);
                            return;
                        }
                        break;
                    case START:
                    case PAUSE: {
                        backButton.setVisibility(View.GONE);
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
                        if (layout != null)
                            layout.setVisibility(View.GONE);
                        return;
                    }
                    default:
                        break;
                }
            }
        }

        if (ScreenOrientationUtil.isScreenOrientation(getContext(), ScreenOrientation.LANDSCAPE)) {
            backButton.setVisibility(GONE);
            return;
        }

        // Reads the player outside playerLock.
        if (backButton != null && player != null && player.getState2() == PlayerState.CLOSE) {
            backButton.setVisibility(GONE);
            return;
        }

        if (backButton == null) {
            return;
        }

        backButton.setVisibility(visibility);
    }

    public void blockAutoPlay(){
        LineLog.debug("LVPlayer_LVPlayerView","blockPlayFromAutoPlay()");
        // Passing false takes the branch that shows the BEFORE_PLAY replay screen and hides the
        // progress bar.
        setAutoPlayBlocked(false);

        if ( !LineTvSettings.isAutoplayEnabled() ){
            setAdDfpControllBar(false, false);
        }
    }

    /**
     * true goes to the no-next-content path, which releases the player.
     */
    private void setAutoPlayBlocked(boolean blocked) {
        LineLog.debug("LVPlayer_LVPlayerView", "blockPlayFromAutoPlay(" + blocked + ")");
        if (!blocked) {
            showReplayView(true, ReplayState.BEFORE_PLAY);
            if ( player != null)
                showErrorImage(player.getEngine(),null);
            hideProgressBar("blockPlayFromAutoPlay");
        } else {
            onNoNextContent();
        }
    }



    /**
     * Chooses the end screen. If playInfo is not the last content, the recommendation is shown
     * when there is a host but no primary clip. Otherwise the VOD controller shows the clip's
     * preview image, or else the replay view is shown. The last content always goes to replay. The
     * progress bar is hidden and the player is released even when playInfo is null.
     */
    public void onNoNextContent() {
        LineLog.debug("LVPlayer_LVPlayerView", "hasNotNextContent()");

        if ( playInfo != null ) {
            if (!playInfo.drmInfo.lastContent) {
                // 리플레이 화면를 노출하는 데, 추천영상이 노출되면 리플레이화면을 보여주고, 추천영상이 노출되지 않으면 아래 이미지를 보여준다.
                VodPlayerControllerView vodController = null;
                ClipInfo primaryClip = null;
                PlayerViewController controllerLocal = controller;
                if ( endController != null ) primaryClip = endController.getPrimaryClip();
                if ( endController != null && primaryClip == null ){
                    setRecommendView2();
                } else {
                    if (controllerLocal != null && controllerLocal instanceof VodPlayerControllerView) {
                        vodController = (VodPlayerControllerView) controllerLocal;
                        // Needs clipInfo to be set, since thumbnailUrl is read from it.
                        vodController.setPreviewImage(clipInfo.thumbnailUrl);
                    } else {
                        // playInfo is non-null on this path, so this passes true.
                        showReplayView(playInfo != null ? true : false, ReplayState.AFTER_PLAY);
                        if (playInfo != null && playInfo.drmInfo != null) {
                            // Marks the DRM session closed after the replay view is shown.
                            playInfo.drmInfo.closed = true;
                            LineLog.debug("LVPlayer_LVPlayerView", "onClose()");
                        }
                        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "hasNotNextContent()");
                    }
                }
            } else {
                showReplayView(playInfo != null ? true : false, ReplayState.AFTER_PLAY);
                if (playInfo != null && playInfo.drmInfo != null) {
                    playInfo.drmInfo.closed = true;
                }
            }
        }

        hideProgressBar("hasNotNextContent");

        resetPlayerState();
        release4();
    }

    private void showReplayView(boolean playInfoState, ReplayState replayState) {
        if (replayView != null) {
            LineLog.debug("LVPlayer_LVPlayerView", "showPlayerReplayView");
            replayView.setPlayInfoReady(playInfoState ? true : false);
            replayView.setPlayInfo(replayState);
            replayView.setVisibility(View.VISIBLE);
        }
    }

    // 추천 영상 정보를 표시한다.
    private void setRecommendView2() {
        LineLog.debug("LVPlayer_LVPlayerView", "setRecommendView()");
        if (playInfo == null || (playInfo.playType != PlayType.VOD && playInfo.playType != PlayType.ADVERTISEMENT)){
            return;
        }

        if (playInfo.playType == PlayType.ADVERTISEMENT && (adController == null || !adController.isAdDisplayed())){
            return;
        }

        setControllerPlayerType(playInfo.playType.playerType, false);

        clipInfoView.loadItems(clipInfo.channelId);
        clipInfoView.setRecommendListener(new RecommendView.RecommendListener() {

            @Override
            public void onItemsLoaded(ArrayList<ChannelInfo> channels) {
                clipInfoView.setItems(channels);
                // Landscape shows the loaded list. Portrait shows a single card built from the
                // first channel, so it relies on a non-empty list.
                if (ScreenOrientationUtil.getCurrentScreenOrientation2(getContext()) == ScreenOrientation.LANDSCAPE) {
                    clipInfoView.setVisibility(VISIBLE);
                } else if (ScreenOrientationUtil.getCurrentScreenOrientation2(getContext()) == ScreenOrientation.PORTRAIT) {


                    final ChannelInfo channelInfo = channels.get(0);
                    ClipInfo clipInfo = channelInfo.toClip();
                    ClipApiClient.INSTANCE.requestClipInfo(clipInfo.clipNo, NavigationType.CHANNEL_TOP.name(), new ModelCallback<ClipInfo>() {

                        @Override
                        public void onResponse(ResultCode resultCode, ApiResponseModel<ClipInfo> apiResponseModel) {
                            // Nothing is shown when the response is null or the thumbnail URL is
                            // empty.
                            if (apiResponseModel != null ){
                                if (! TextUtils.isEmpty(apiResponseModel.body.thumbnailUrl)){
                                    clipInfoView.setThumbUrl(apiResponseModel.body.thumbnailUrl);
                                    clipInfoView.setVisibility(VISIBLE);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onHide(View v) {
                showReplayView(playInfo == null ? false : true, ReplayState.AFTER_PLAY);
                if (playInfo != null && playInfo.drmInfo != null) {
                    playInfo.drmInfo.closed = true;
                    LineLog.debug("LVPlayer_LVPlayerView", "ReCommendView onClose()");
                }
                if (v.getId() == R.id.PlayerController_ReCommendClose) {
                    StatsManager.getInstance().getRecommendStats().new CloseClick().send();
                }
            }

            @Override
            public void onItemClick(int idx, ChannelInfo itemModel) {

                // Opens the chosen clip with request code 2000, then finishes the host activity.
                // clipInfoView is nulled before finish.
                ActivityLaunchUtil.launchClip(endController.getHostActivity(), itemModel.toClip(), EntryPoint.MAIN_ACTIVITY, 2000);
                if ( clipInfoView != null ){
                    clipInfoView.setVisibility(GONE);
                    clipInfoView = null;
                }
                endController.getHostActivity().finish();
                StatsManager.getInstance().getRecommendStats().new ItemClick(idx).send();
            }

            @Override
            public void onEmpty() {
                clipInfoView.setVisibility(GONE);
                // Compares against the network type string "NO_NETWORK". With no network an error
                // is shown and playback is closed and released; otherwise the AFTER_PLAY replay
                // screen is shown.
                if (NetworkUtil.getNetworkType().equals("NO_NETWORK") && errorView != null) {
                    showNoNetworkError();
                    close2();
                    release4();
                } else {
                    showReplayView(playInfo == null ? false : true, ReplayState.AFTER_PLAY);
                    if (playInfo != null && playInfo.drmInfo != null) {
                        playInfo.drmInfo.closed = true;
                        LineLog.debug("LVPlayer_LVPlayerView", "Recommend " + "onFail()");
                    }
                }
            }
        });

    }

    /**
     * For music content, the next clip is previewed whatever controllerAction was passed.
     * Otherwise ClipEndHandler reports previous and next results through the listener below.
     */
    public void loadNextClip(final ControllerAction controllerAction, PlaybackController playbackController) {
        if ( endController != null && ((EndTopActivity) endController.getHostActivity()).isMusicContent() ) {
            setMusicNextClip(ControllerAction.PREVIEW_NEXT);
        } else {
            final ResultListener resultListener = new ResultListener() {

                @Override
                public void onPrevResult(PrevResult prevResult, boolean isLoading, ClipInfo prevClipInfo) {
                    if ( endController == null) return;

                    // Only SUCCESS with a clip moves to that clip; every other outcome shows the
                    // no-previous-clip toast and clears the previous clip.
                    if (prevResult != null) {
                        if (prevResult == PrevResult.SUCCESS) {
                            if (prevClipInfo != null) {
                                // 이전 클립 데이터
                                endController.setPrevClip(prevClipInfo);
                                replayView.setVisibility(View.GONE);
                                // 이전 클립으로 이동 시작
                                endController.moveToClip(prevClipInfo, isLoading);
                            } else {
                                Toast.makeText(endController.getHostActivity(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                                endController.setPrevClip((ClipInfo) null);
                            }
                        } else {
                            // 에러 토스트 메시지 ( 이전클립 )
                            Toast.makeText(endController.getHostActivity(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                            endController.setPrevClip((ClipInfo) null);
                        }

                    } else {
                        // 데이터 에러 토스트
                        Toast.makeText(endController.getHostActivity(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                        endController.setPrevClip((ClipInfo) null);
                    }
                }

                @Override
                public void onNextResult(NextResult nextResult, boolean isLoading, ClipInfo nextClipInfo) {
                    LineLog.debug("LVPlayer_LVPlayerView","NextClipResult result :" + nextResult + " clip :" + nextClipInfo);
                    // Qualified with LVPlayerView.this because the parameter shadows the field.
                    LVPlayerView.this.isLoading  = isLoading;
                    if (nextResult != null) {
                        // Only SUCCESS with a non-null clip sets a next clip; every other result
                        // clears it.
                        if (nextResult == NextResult.SUCCESS) {
                            if (nextClipInfo != null) {
                                endController.setNextClip(nextClipInfo);
                            } else {
                                endController.setNextClip((ClipInfo) null);
                            }
                        } else {
                            endController.setNextClip((ClipInfo) null);
                        }
                    } else {
                        endController.setNextClip((ClipInfo) null);
                    }
                }
            };
            new ClipEndHandler(playbackController, ((EndTopActivity) endController.getHostActivity()).endDataHelper, resultListener).requestCheck(controllerAction);
        }
    }

    /**
     * Tapping the video surface resets the overlay.
     */
    LVPlayerRenderContainer.OnTextureViewClickListener renderListener = new LVPlayerRenderContainer.OnTextureViewClickListener() {

        @Override
        public void onTextureViewClick(View v) {
            resetOverlay(v);

        }
    };

}
