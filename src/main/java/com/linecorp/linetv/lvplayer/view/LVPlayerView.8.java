package com.linecorp.linetv.lvplayer.view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.NetworkUtil.NetworkState;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.player.params.TrackOption;
import com.linecorp.linetv.clipmodel.ApiResult.ClipInfoResultCode;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.DataItem;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.end.display.OrientationSensor;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.PlayerController;
import com.linecorp.linetv.lvplayer.ads.AdDfpController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView.ErrorAction;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView.ErrorMessageType;
import com.linecorp.linetv.lvplayer.view.component.LVPlayResizeView;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback2;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.subtitle.SubtitleManager;
import java.util.Locale;

public class LVPlayerView extends LinearLayout  {

    private LVPlayerRenderContainer renderContainer;
    private ImageView thumbnailView;
    private ImageView fullListBackground;
    private RelativeLayout containerLayout;
    private LinearLayout bottomLayout;

    private PlayerViewController controller;

    private AdDfpController adController = null;

    AbstractLVPlayer player = null;
    private Object playerLock = new Object();

    public int adLastPlayTime = -1;
    public int adPodIndex = 0;
    private ScreenOrientation lastScreenOrientation = null;
    public PlayInfo playInfo = null;

    private boolean playerViewStopped = false;

    public NetworkState networkState = null;

    private LVPlayResizeView resizeView = null;
    public PlayerErrorMessageView errorView = null;
    private ReplayView replayView = null;
    private PlayListView endView = null;
    private RecommendView clipInfoView = null;

    private PlayerController playerViewListener = null;

    public ClipInfo clipInfo = null;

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

    public LivePlayerController liveController = null;
    public VodPlayerControllerView vodController = null;

    public Runnable pendingAction = null;

    public boolean blockedFromAutoPlay = false;

    LVPlayerFragment controllerFragment = null;

    private void changeCaption(final PlayInfo playInfo, int trackIdx) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mControllerListener.onCaptionChanged(" + playInfo + " , " + trackIdx + ")");

        try {
            // The index is stored before any check, so a negative value stays in playInfo even
            // though the method returns early below.
            playInfo.trackIndex = trackIdx;
            if (player != null) {
                // Passes true only when at least two tracks exist and a non-zero track is chosen.
                // Any other choice, including a negative index, passes false.
                player.setPaused(playInfo.tracks != null && playInfo.tracks.size() > 1 && playInfo.trackIndex > 0);
            }
            // A negative index changes only the stored index and the pause flag. The caption state
            // and the subtitle option keep their previous values.
            if (trackIdx < 0)
                return;

            // An empty list gives a null track. An index at or past the list size, or a null list,
            // throws, and the catch block below sets CAPTION_NONE.
            final TrackOption track = playInfo.tracks.size() > 0 ? playInfo.tracks.get(trackIdx) : null;
            if (track != null) LineTvSettings.setSubtitleOption(track.option);
            // Track 0 means captions off, but its option is still saved to the settings above.
            if (trackIdx == 0) {
                if (controller != null) {
                    controller.setCaptionState(PlayerViewController.CaptionState.CAPTION_NONE);
                }
            } else if (track != null && track.mode == TrackOption.Mode.LIVE) {
                if (controller != null) {
                    controller.setCaptionState(PlayerViewController.CaptionState.CAPTION_DISPLAY);
                }
                // The null check and the call happen under playerLock, so both use the same player
                // reference.
                synchronized (playerLock) {
                    if (player != null) {
                        player.setVolume(track.index);
                    }
                    return;
                }
            } else if (track == null || SubtitleManager.INSTNACE.isDownloaded(track.option)) {
                if (controller != null) {
                    controller.setCaptionState(PlayerViewController.CaptionState.CAPTION_DISPLAY);
                }
                if (track != null) {
                    SubtitleManager.INSTNACE.loadSubtitle(track.option);
                }
            } else {
                if (controller != null) {
                    controller.setCaptionState(PlayerViewController.CaptionState.CAPTION_DOWNLOADING);
                }
                // The response arrives later, possibly after another track has been picked. On
                // failure it still resets trackIndex to 0 and turns captions off.
                PlaybackFacade.INSTANCE.submitTag(track.videoId, new ModelCallback2<DataItem>() {
                    @Override
                    public void onResponse(ResultCode result, DataItem data) {
                        LineLog.debug("LVPlayer_LVPlayerView", "mControllerListener.onCaptionChanged().onLoadModel(" + data + ") : result=" + result);

                        if (result.isSuccess()) {
                            SubtitleManager.INSTNACE.saveSubtitle(track.option, data.data, true);
                            if (controller != null) {
                                controller.setCaptionState(PlayerViewController.CaptionState.CAPTION_DISPLAY);
                            }
                        } else {
                            playInfo.trackIndex = 0;
                            if (controller != null) {
                                controller.setCaptionState(PlayerViewController.CaptionState.CAPTION_NONE);
                            }
                        }
                    }
                });
            }

            // Reached for track 0 and for non-live tracks. In landscape, VOD controls are made
            // visible so the new caption state can be seen.
            if (track != null && controller instanceof VodPlayerControllerView && ScreenOrientationUtil.getCurrentScreenOrientation2(getContext()) == ScreenOrientation.LANDSCAPE)
                ((VodPlayerControllerView) controller).setVisibilityBaseController3("onCaptionChanged()", View.VISIBLE, true);
        } catch (Exception e) {
            // Any failure, including a bad index, ends with captions off, while trackIndex keeps
            // the new value.
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);

            if (controller != null) {
                controller.setCaptionState(PlayerViewController.CaptionState.CAPTION_NONE);
            }
        }
    }

    /**
     * Undoes showBlurredBackground: phones clear the blurred bitmap, and tablets hide the default
     * image instead.
     */
    private void resetOverlay(View resv) {
        if (endView != null) {
            endView.setVisibility(View.GONE, false);
            fullListBackground.setVisibility(View.INVISIBLE);
        }

        if(!LineTvApplication.isTablet) {
            thumbnailView.setImageBitmap(null);
        }else{
            thumbnailView.setVisibility(View.GONE);
        }

        // The full size is restored, and the ping is sent, only when the view was mini. Repeated
        // calls send nothing more.
        if (resizeView != null && resizeView.isMini()) {
            resizeView.setFullSize(false);

            NetworkManager.NetworkApi.getInstance().getTrackingApi().new PingSender().send();
        }
    }

    private void showBlurredBackground() {
        try {
            fullListBackground.setVisibility(View.VISIBLE);

            if (!LineTvApplication.isTablet) {
                // Phones blur the current frame from the TelviNex texture. Any cast or bitmap
                // failure is logged, and the background layer stays visible.
                TextureView tv = (TextureView) renderContainer.selectRenderer(PlayerConstants.RendererType.TELVINEX);
                Bitmap bitmap = tv.getBitmap();
                // blur the current video frame into the thumbnail view
                jp.a.a.a_2.a(controllerFragment.getActivity())
                                .a(25)
                                .b(4)
                                .a()
                                .a(bitmap)
                                .a(thumbnailView);

            }else{
                // Tablets show a fixed default image instead of a blurred frame.
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setBackgroundResource(R.drawable.img_default);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    private void playNextClip() {
        try {
            // A missing next clip and an exception both end in the same no-next-clip toast.
            if (controllerFragment.getPrimaryClip() == null) {
                Toast.makeText(controllerFragment.getActivity(), R.string.Player_NoNextClip, Toast.LENGTH_LONG).show();
                return;
            } else if (controllerFragment.getPrimaryClip() != null) {
                replayView.setVisibility7(View.GONE);
                controllerFragment.playClip(controllerFragment.getPrimaryClip(), true);
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            Toast.makeText(controllerFragment.getActivity(), R.string.Player_NoNextClip, Toast.LENGTH_LONG).show();
        }
    }

    public void onClipViewClicked(View view) {

        if (controllerFragment == null || view == null) {
            return;
        }

        // The view tag must be a ClipInfo; any other tag type throws here. Only a positive clipNo
        // is playable, and otherwise the clicked view is hidden.
        ClipInfo playInfo = (ClipInfo) view.getTag();

        if (playInfo != null && playInfo.clipNo > 0) {
            replayView.setVisibility7(View.GONE);

            ((EndTopActivity) controllerFragment.getActivity()).reinitData(playInfo, true, false, false);


            // One tracker is sent per click, chosen by the current orientation.
            if (ScreenOrientationUtil.getCurrentScreenOrientation2(getContext()) == ScreenOrientation.PORTRAIT) {
                NetworkManager.NetworkApi.getPlayerApi().getLogApi().new ClickTracker().send();
            } else if (ScreenOrientationUtil.getCurrentScreenOrientation2(getContext()) == ScreenOrientation.LANDSCAPE) {
                NetworkManager.NetworkApi.getInstance().getClipApi().new ViewTracker().send();
            }

        } else {
            view.setVisibility(View.GONE);
        }

    }

    private boolean isCurrentClipAvailable() {
        // Only negative indexes are filtered here. qualityIndex must stay below the list size, or
        // get() throws.
        return playInfo != null && playInfo.qualityInfos != null && playInfo.qualityInfos.size() > 0 && playInfo.qualityIndex > -1 && playInfo.qualityInfos.get(playInfo.qualityIndex).available;
    }

    public void showErrorMessage3(ResultCode resultCode, ClipInfoResultCode clipInfoResultCode, String errorMessage) {
        LineLog.debug("LVPlayer_LVPlayerView", "showErrorMessage() : ModelResult=" + resultCode + ",  lineTvCode=" + clipInfoResultCode);

        // Any non-null clip code hides the ad control bar, even codes that fall through to the
        // generic error below.
        if (clipInfoResultCode != null) {
            setAdDfpControllBar(false, false);

            switch (clipInfoResultCode) {
                // Availability errors show a fixed message with no retry action and end the
                // method.
                case CLIP_COUNTRY_LIMIT_EXCEPTION:
                case LIVE_NOT_EXPOSURE_EXCEPTION:
                    String text = getResources().getString(R.string.Player_NotAvailabelLocation);
                    showErrorMessageWithStatus(ErrorAction.NONE, ErrorMessageType.NOT_AVAILABLE, text, null);
                    return;

                case CLIP_NOT_EXPOSURE_EXCEPTION:
                    text = getResources().getString(R.string.Player_PrivateVideo);
                    showErrorMessageWithStatus(ErrorAction.NONE, ErrorMessageType.NOT_AVAILABLE, text, null);
                    return;

                case LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION:
                    text = getResources().getString(R.string.IP_NotAvailable);
                    showErrorMessageWithStatus(ErrorAction.NONE, ErrorMessageType.NOT_AVAILABLE, text, null);
                    return;

                default:

                    break;

            }
        }

        // A network error becomes the no-network message if the known state is not Available. It
        // also does so when mobile, general and Wi-Fi checks all report no connection.
        if (resultCode == ResultCode.E_API_VOLLEY_ERROR) {
            if (networkState != null && networkState != NetworkState.Available) {
                showNoNetworkError();
                return;
            } else if(!NetworkUtil.isMobileConnected() && !NetworkUtil.isConnected() && !NetworkUtil.isWifiConnected()){
                showNoNetworkError();
                return;
            }
        }


        String errorTitleMessage = getResources().getString(R.string.Common_erroroccured);
        String errorSubMessage = getResources().getString(R.string.Common_tryagain);
        String moreError;
        // Locale.US keeps the digits in ASCII. For example, code 500 with message "timeout" adds "
        // (500, timeout)", and without a message it adds " (500)". resultCode must be non-null
        // here.
        if (StringUtil.isNotEmpty(errorMessage)) {
            moreError = String.format(Locale.US, " (%d, %s)", resultCode.getCode(), errorMessage);
        } else {
            moreError = String.format(Locale.US, " (%d)", resultCode.getCode());
        }
        errorTitleMessage += moreError;

        ErrorMessageType action = ErrorMessageType.RETRY_PLAYBACK;
        ErrorAction type = ErrorAction.RETRY;
        showErrorMessageWithStatus(type, action, errorTitleMessage, errorSubMessage);
    }

    private void showNoNetworkError() {
        ErrorMessageType action = ErrorMessageType.RETRY_NO_NETWORK;
        ErrorAction type = ErrorAction.RETRY;
        showErrorMessageWithStatus(type, action, getResources().getString(R.string.Common_NoNetwork), null);
    }

    public void showErrorMessageWithStatus(final ErrorAction errorAction, final ErrorMessageType errorMessageAction, final String errorMessage, final String messageSub) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "showErrorMessage() : errorMessage= " + errorMessage + " , messageSub  :" + messageSub);

        // This runs on the caller's thread. The rest is posted to the view's queue, so it runs
        // later and reads playInfo as it is at that time.
        setPlayerAreaSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);

        post(new Runnable() {
            @Override
            public void run() {

                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.GONE);
                }

                if (playInfo == null) {
                    RelativeLayout dfpAdLayer = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
                    if (dfpAdLayer != null) {
                        dfpAdLayer.setVisibility(View.GONE);
                    }
                }

                // During ad playback the ad bar is hidden; otherwise it is shown with both flags
                // set.
                if (playInfo != null && playInfo.playType != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    setAdDfpControllBar(false, false);
                } else {
                    setAdDfpControllBar(true, true);
                }

                // errorView is used without a null check here, unlike in showErrorMessageDetail.
                errorView.setVisibility6(View.VISIBLE);
                setBackButtonVisibility(View.VISIBLE);
                errorView.setErrorMessage2(errorAction, errorMessageAction, errorMessage, messageSub);
                hideProgressBar("showErrorMessage");

                // Errors without an action never offer the report button.
                if (errorView.reportButton != null && errorAction == ErrorAction.NONE) {
                    errorView.reportButton.setVisibility(View.GONE);
                }

                LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "errorMessageTabAction : " + errorAction.name());

                // Every error marks the video expired and drops the ads manager, so ads do not
                // continue behind the error view.
                setExpiredoutVideo(true);
                if (adController != null) {
                    adController.setAdError(true);
                    adController.releaseAdsManager();
                }

            }
        });
    }

    /**
     * Unlike showErrorMessageWithStatus, this leaves the system UI and bottomLayout alone. It also
     * hides the replay view and shows a thumbnail for the given live status.
     */
    public void showErrorMessageDetail(final ErrorAction errorAction, final ErrorMessageType errorMessageAction, final String errorMessage, final String messageSub, final LiveStatus liveStatus, final String thumbNailUrl) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "showErrorMessage() : errorMessage=" + errorMessage);

        post(new Runnable() {
            @Override
            public void run() {
                if (playInfo != null && playInfo.playType != null){

                    LineLog.debug("LVPlayer_LVPlayerView"," type  : " + playInfo.playType);
                }
                if (playInfo == null) {
                    RelativeLayout dfpAdLayer = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
                    if (dfpAdLayer != null) {
                        dfpAdLayer.setVisibility(View.GONE);
                    }
                }

                if (playInfo != null && playInfo.playType != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    setAdDfpControllBar(false, false);
                } else {
                    setAdDfpControllBar(true, true);
                }

                if (errorView != null) {
                    errorView.setVisibility6(View.VISIBLE);
                    errorView.updateThumbnail(liveStatus, thumbNailUrl);
                    setBackButtonVisibility(View.VISIBLE);
                    if (replayView != null) {
                        replayView.setVisibility7(View.GONE);
                    }

                    errorView.setErrorMessage2(errorAction, errorMessageAction, errorMessage, messageSub);
                    hideProgressBar("showErrorMessage");

                    if (errorView.reportButton != null && errorAction == ErrorAction.NONE) {
                        errorView.reportButton.setVisibility(View.GONE);
                    }
                }

                setExpiredoutVideo(true);
                if (adController != null) {
                    adController.setAdError(true);
                    adController.releaseAdsManager();
                }
            }
        });
    }

    /**
     * A waiting state for an upcoming live stream: empty texts and a thumbnail only. It does not
     * expire the video or touch the ads manager.
     */
    public void showErrorImage(final ErrorAction errorAction, final String thumbNailUrl) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "showErrorImageView() : thumbNailUrl= " + thumbNailUrl);

        post(new Runnable() {
            @Override
            public void run() {
                setAdDfpControllBar(false, false);

                errorView.setVisibility6(View.VISIBLE);
                setBackButtonVisibility(View.VISIBLE);
                errorView.setErrorMessage2(errorAction, ErrorMessageType.WAIT, "", "");
                errorView.updateThumbnail(LiveStatus.UPCOMING, thumbNailUrl);
                hideProgressBar("bufferend");


                if (errorView.reportButton != null && errorAction == ErrorAction.NONE) {
                    errorView.reportButton.setVisibility(View.GONE);
                }

            }
        });

    }

    public void showMessage2(PlayerMessage.CodecSelector playerId, final int messageId) {
        LineLog.debug("LVPlayer_LVPlayerView", "showMessage() : id=" + messageId);

        post(new Runnable() {
            @Override
            public void run() {
                // messageId is a string resource id and is shown as a long toast on the UI thread.
                Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
            }
        });
    }


    public void setConfiguration(Configuration newConfig) {
        LineLog.debug("LVPlayer_LVPlayerView", "setConfiguration() : " + newConfig + "\n mIsPlayerViewStopped=" + playerViewStopped);

        // A stopped view ignores configuration changes unless the cast controller is active, which
        // still follows rotation.
        if (playerViewStopped && (controller == null || controller.controllerType != ControllerType.CAST)) {
            return;
        }

        if (newConfig == null) {
            return;
        }

        // Orientation is handled before child views get the new configuration.
        onOrientationChanged2(newConfig.orientation);

        // With no play type known, the system UI follows the VOD rules.
        ControllerType type = ControllerType.VOD;
        if(playInfo != null && playInfo.playType != null){
            type = playInfo.playType.playerType;
        }

        if (controller != null) {
            controller.setConfiguration(newConfig);
        }

        if (errorView != null) {
            errorView.onConfigurationChanged(newConfig);
        }

        if (replayView != null) {
            replayView.onConfigurationChanged(newConfig);
        }

        if (clipInfoView != null) {
            clipInfoView.onConfigurationChanged(newConfig);
        }

        changeSystemUiVisibility(type, controller != null && controller.isControllerShown());
    }

    private void onOrientationChanged2(int orientation) {
        // Any value other than landscape, including undefined, is treated as portrait.
        ScreenOrientation newOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT;

        LineLog.debug("LVPlayer_LVPlayerView", "onOrientationChanged() : " + newOrientation + "  orientation : " + orientation);

        if (replayView != null) {
            replayView.onOrientationChanged(newOrientation);
        }

        try {
            // The end view is told whether the stream has no DRM info. Any failure reading the
            // presenter's play info is printed and ignored.
            if (controllerFragment.getPlayerPresenter().playInfo != null && controllerFragment.getPlayerPresenter().playInfo.streamInfo != null) {
                if (endView != null) {
                    if (controllerFragment.getPlayerPresenter().playInfo.streamInfo.drmInfo == null)
                        endView.setOrientation(newOrientation, true);
                    else
                        endView.setOrientation(newOrientation, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This updates the stored orientation only after it has been set once.
        if (lastScreenOrientation != null) {
            lastScreenOrientation = newOrientation;
        }

        switch (newOrientation) {
            case LANDSCAPE:
                setBackButtonVisibility(View.GONE);
                thumbnailView.setVisibility(View.VISIBLE);
                break;

            case PORTRAIT:
                setBackButtonVisibility(View.VISIBLE);
                // Portrait always brings a hidden controller back.
                if (controller != null && controller.getVisibility() == GONE) {
                    controller.setVisibility(View.VISIBLE);
                }
                // Portrait clears the blur the same way resetOverlay does, and also leaves mini
                // size.
                if (thumbnailView != null) {
                    if (!LineTvApplication.isTablet) {
                        thumbnailView.setImageBitmap(null);
                    } else {
                        thumbnailView.setVisibility(View.GONE);
                    }
                    if (resizeView != null) {
                        resizeView.setFullSize(false);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Listeners are cleared and live views released before the superclass detaches. The
        // orientation sensor is released with this view's context.
        dismissEndCard();
        OrientationSensor.INSTANCE.release( getContext());

        playerViewListener = null;
        playerEventListener = null;


        if (liveController != null) {
            liveController.releaseViews();
        }

        super.onDetachedFromWindow();

        LineLog.debug("LVPLAYER_TextureViewRenderer", "onDetachedFromWindow()");
    }

}
