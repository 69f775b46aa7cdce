package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.common.ui.group.item.SingleItem;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.end.PlayQueue;
import com.linecorp.linetv.end.common.PlayMode;
import com.linecorp.linetv.end.common.PlaylistRequestParams;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.pages.MusicPlaylistFragment;
import com.linecorp.linetv.end.ui.ControllerClickType;
import com.linecorp.linetv.end.ui.playlist.PlaylistItem;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.PlayerController;
import com.linecorp.linetv.lvplayer.PlayerFactory;
import com.linecorp.linetv.lvplayer.ads.AdDfpController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.policy.LVPlayerPolicy;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.lvplayer.view.component.LVProgressBarArea;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.model.BaseModel;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.player.params.StreamInfo;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.quality.DebugFlags;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Player surface for one clip. It holds the render container, controller, progress bar and ad
 * controls. It creates the player on the first setPlayInfo2 call and reuses it after that.
 */
public class LVPlayerView extends LinearLayout {

    /**
     * Lifecycle markers. setPlayInfo2 sets PLAYER_INIT once a player exists and PLAYINFO_SETTED
     * only after the player is fully configured.
     */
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
        REQUEST_PLAYER_INIT,
    }

    AbstractLVPlayer player = null;
    /**
     * Serialises player creation and configuration in setPlayInfo2, so two calls cannot each build
     * a player.
     */
    private Object playerLock = new Object();
    private LVPlayerRenderContainer renderContainer;
    private PlayerViewController.LockState lockState = PlayerViewController.LockState.UNLOCK;
    /**
     * Stays -1 until setPlayInfo2 runs. It then holds the clip's endPosition, the retry position
     * on a retry, or 0 if reading the retry state throws.
     */
    private int lastPlaytime = -1;
    public int adLastPlayTime = -1;
    public int adPodIndex = 0;
    public PlayInfo playInfo = null;
    private LVProgressBarArea progressBarArea;
    private PlayerViewController controller;
    private PlayStatsCollector adTracker = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playerViewStopped = false;
    private AdDfpController adController;
    private ImageButton backButton;
    public NetworkUtil.NetworkState networkState = null;
    public PlayerErrorMessageView errorView = null;
    private ReplayView replayView = null;
    private PlayerController playerViewListener = null;
    public ClipInfo clipInfo = null;
    public LivePlayerController liveController = null;
    public Activity activity = null;
    public boolean blockedFromAutoPlay = false;
    LVPlayerFragment endController = null;
    public int retryCount = 0;

    private Runnable autoHideRunnable = new Runnable() {

        @Override
        public void run() {
            resetSurface2();
        }
    };

    /**
     * Advances to the next music item. PREVIEW_NEXT still calls onControllerClick but skips
     * selection changes, hiding the replay view, the playlist request and the toast. Any exception
     * is printed and dropped.
     */
    public void setMusicNextClip(final PlayerViewController.ControllerAction controllerAction)
    {
        try {
            if (endController.getEndEntry() == null) {
                return;
            }

            endController.getEndEntry().dispatchNext(new PlayQueue.PlaybackCallback() {
                @Override
                public void onPlayChanged(final int index, SingleItem prev, SingleItem next, PlayQueue.PlayResult result) {
                    // Looked up again on each callback, so it reflects the fragment attached when
                    // the queue answers.
                    MusicPlaylistFragment musicPlaylistFragment = PlayerFragmentManager.findEndPageFragment(endController.getHost());
                    switch(result) {
                        case HAS_CLIP:
                            // For a single clip, the click is handled before the list selection
                            // moves. For a playlist, it is handled after the new request is
                            // issued.
                            onControllerClick(ControllerClickType.NEXT, controllerAction, next, result);
                            if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT ) {
                                if (prev != null) {
                                    prev.setSelected(false);
                                }

                                if (next != null) {
                                    next.setSelected(true);
                                }

                                replayView.setVisibility7(View.GONE);
                                musicPlaylistFragment.selectItem(index, false);
                            }
                            break;

                        case HAS_PLAYLIST:
                            if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT) {
                                if (next != null && next instanceof PlaylistItem && musicPlaylistFragment != null && musicPlaylistFragment.getRequestParams() != null) {
                                    PlaylistRequestParams requestInfo = musicPlaylistFragment.getRequestParams();
                                    PlaylistItem item = (PlaylistItem) next;
                                    // The request is resumed at the chosen item's clip index.
                                    requestInfo.clipIndex = item.getClipIndex();

                                    // A start offset is kept only for PLAYLIST contents. Every
                                    // other contents type restarts at offset 0.
                                    if (TextUtils.isEmpty(musicPlaylistFragment.getRequestParams().contentsType) == false &&
                                            musicPlaylistFragment.getRequestParams().contentsType.equals(SectionType.PLAYLIST.name)) {
                                        musicPlaylistFragment.getRequestParams().startOffset = item.getStartOffset();
                                    } else {
                                        musicPlaylistFragment.getRequestParams().startOffset = 0;
                                    }
                                    musicPlaylistFragment.requestMusicInfo(false, false);
                                }
                                replayView.setVisibility7(View.GONE);
                            }

                            onControllerClick(ControllerClickType.NEXT, controllerAction, next, result);
                            break;

                        // The queue is exhausted. onClipNext(null) runs even in preview, so the
                        // pending next clip is cleared without a toast.
                        case NONE:
                            if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT) {
                                Toast.makeText(endController.getHost(), R.string.Player_NoNextClip, Toast.LENGTH_LONG).show();
                            }

                            endController.onClipNext(null);
                            break;
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one item. Only a HAS_CLIP result acts; other results are ignored.
     */
    public void playPreviousClip()
    {
        try {
            if (endController.getEndEntry() == null) {
                return;
            }

            // In NORMAL mode, position 0 has no predecessor. The secondary clip is cleared and the
            // queue is not asked.
            if (endController.getEndEntry().getPlayMode() == PlayMode.NORMAL && endController.getEndEntry().getPosition() == 0 ) {
                Toast.makeText(endController.getHost(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                endController.setSecondaryClip(null);
                return;
            }

            // Resolved once before dispatch and captured by the callback, so it may be null there.
            final MusicPlaylistFragment fragment = PlayerFragmentManager.findEndPageFragment(endController.getHost());
            endController.getEndEntry().dispatchPrevious(new PlayQueue.PlaybackCallback() {
                @Override
                public void onPlayChanged(final int index, SingleItem previous, SingleItem next, PlayQueue.PlayResult result) {
                    switch(result) {
                        case HAS_CLIP: {
                            onControllerClick(ControllerClickType.PREV, PlayerViewController.ControllerAction.CLIP_PREV, next, result);
                            if (previous != null) {
                                previous.setSelected(false);
                            }

                            if (next != null) {
                                next.setSelected(true);
                            }

                            if (fragment != null) {
                                fragment.selectItem(index, false);
                            }
                            break;
                        }
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a PREV or NEXT move to the end page. Nothing happens unless the item carries a
     * model. HAS_CLIP expects a ClipInfo, and HAS_PLAYLIST expects a Playlist whose first clip
     * stands in for it. PREV sets the secondary clip and NEXT calls onClipNext. The host is
     * re-initialised only outside PREVIEW_NEXT and only when it is an EndTopActivity.
     */
    public void onControllerClick(ControllerClickType mode, PlayerViewController.ControllerAction controllerAction, SingleItem item, PlayQueue.PlayResult result) {
        LineLog.debug("LVPlayer_LVPlayerView", "OnControllerClickListener() :" + mode);

        MusicPlaylistFragment fragment = PlayerFragmentManager.findEndPageFragment(endController.getHost());

        switch (mode) {
            case PREV:
            case NEXT:
                if (item != null && item.getModel() != null) {
                BaseModel model = item.getModel();

                if (result == PlayQueue.PlayResult.HAS_CLIP) {
                    if (model instanceof  ClipInfo) {
                        // This local shadows the clipInfo field; the field is left unchanged.
                        ClipInfo clipInfo = (ClipInfo)model;
                        if (TextUtils.isEmpty(clipInfo.thumbnailUrl) == false && fragment != null) {
                            fragment.loadBlurBackground(clipInfo.thumbnailUrl);
                        }

                        endController.setHalfThumbMode(true);

                        if (mode == ControllerClickType.PREV) {
                            endController.setSecondaryClip(clipInfo);
                        } else if (mode == ControllerClickType.NEXT) {
                            endController.onClipNext(clipInfo);
                        }

                        if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT) {
                            if (endController.getHost() != null &&
                                    (endController.getHost() instanceof EndTopActivity) == true) {
                                ((EndTopActivity) endController.getHost()).reinitData(clipInfo, true, false, false);
                            }
                        }
                    }
                } else if (result == PlayQueue.PlayResult.HAS_PLAYLIST) {
                    if (model instanceof Playlist) {
                        Playlist playlist = (Playlist) model;
                        if (TextUtils.isEmpty(playlist.thumbnailUrl) == false && fragment != null) {
                            fragment.loadBlurBackground(playlist.thumbnailUrl);
                        }

                        if (playlist.clipList != null && playlist.clipList.isEmpty() == false) {
                            // A null or empty clip list leaves the page untouched.
                            ClipInfo clip = playlist.clipList.get(0);
                            if (clip != null) {
                                endController.setHalfThumbMode(true);
                                if (mode == ControllerClickType.PREV) {
                                    endController.setSecondaryClip(clip);
                                } else if (mode == ControllerClickType.NEXT) {
                                    endController.onClipNext(clip);
                                }

                                if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT) {
                                    if (endController.getHost() != null &&
                                            (endController.getHost() instanceof EndTopActivity) == true) {
                                        ((EndTopActivity) endController.getHost()).reinitData(clip, false, false, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
                break;
        }
    }


    public void setPlayerViewStopped(boolean playerViewStopped) {
        LineLog.debug("LVPlayer_LVPlayerView", "setPlayerViewStopped() : stopped=" + playerViewStopped);
        this.playerViewStopped = playerViewStopped;
    }

    public boolean isPlayerViewStopped() {
        return playerViewStopped;
    }

    private void resetPlayerSurface2() {
        LineLog.debug("LVPlayer_LVPlayerView", "PlayerView : resetPlayerSurface()");

        // SDK 9 and below post through a main-looper Handler. Later versions use View.post.
        // Removing first leaves at most one pending run however often this is called.
        if (Build.VERSION.SDK_INT <= 9) {
            mainHandler.removeCallbacks(autoHideRunnable);
            mainHandler.post(autoHideRunnable);
        } else {
            removeCallbacks(autoHideRunnable);
            post(autoHideRunnable);
        }
    }

    /**
     * Every size change reschedules the surface reset.
     */
    @Override protected void onSizeChanged(int w, int h, int pw, int ph) {
        super.onSizeChanged(w, h, pw, ph);
        resetPlayerSurface2();
    }

    public void showProgressBar2(String progressBarSourceName) {
        LineLog.debug("LVPlayer_LVPlayerView", "showProgressBar()");
        if (progressBarArea != null) {
            LineLog.debug("LVPlayer_LVPlayerView", "show progressbar : " + progressBarSourceName);
            progressBarArea.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar(String progressBarSourceName) {
        if (progressBarArea != null) {
            LineLog.debug("LVPlayer_LVPlayerView", "hideProgressBar :" + progressBarSourceName);
            progressBarArea.setVisibility(View.GONE);
        }
    }

    public void setPlayStatsInfoCollector(PlayStatsCollector adTracker) {
        this.adTracker = adTracker;
    }

    /**
     * Does nothing until setPlayStatsInfoCollector has supplied a collector.
     */
    public void pausePlayStats() {
        if (adTracker != null) {
            adTracker.onPlayStarted2();
        }
    }


    /**
     * The ad flag is null when no play info is set. Otherwise it says whether the current item is
     * an advertisement. A tracker exception is only logged, so onPlayEnded2 still runs.
     */
    public void notifyPlayDone() {
        try {
            AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_DONE,
                                     playInfo != null ? playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT : null,
                                     SystemClock.elapsedRealtime());
        } catch (Exception e) {
            LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
        }

        if (adTracker != null) {
            adTracker.onPlayEnded2();
        }
    }

    /**
     * Updates only the controller. Neither the player nor the playInfo field changes.
     */
    public void setPlayInfo_ForController(PlayInfo playInfo) {
        LineLog.debug("LVPlayer_LVPlayerView", "setPlayInfo_ForController(" + playInfo + ")");
        setControllerView(playInfo);
        if (controller != null) {
            controller.setPlayInfo(playInfo);
        }
    }

    /**
     * For ads, isVisiable shows the DFP bar or hides it and drops the back listener. For content,
     * hasReplayView shows the same bar, otherwise the bar and the field back button are hidden.
     * Failures are logged under LAYOUT.
     */
    private void setAdDfpControllBar(boolean isVisiable, boolean hasReplayView) {
        // Returns before the log line, which dereferences playInfo.
        if (playInfo == null) return;
        try {
            LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "setadDfpControllbar(boolean isVisiable) : " + isVisiable + " type : " + playInfo.playType);
            RelativeLayout dfpAdLayout = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
            // This local shadows the backButton field; the content branch below checks the field
            // instead.
            ImageButton backButton = (ImageButton)findViewById(R.id.AdPlayerController_DFP_BackButton);

            if ( playInfo != null) {
                if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    if(isVisiable)
                    {
                        dfpAdLayout.setVisibility(View.VISIBLE);
                        backButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LineLog.debugTagged("LVPlayer_LVPlayerView","setadDfpControllbar(boolean isVisiable)", "backbutton !!!");
                                if (playerViewListener != null) {
                                    // Content playback is resumed before the ad is destroyed. The
                                    // ad is destroyed only when a listener is set.
                                    playerViewListener.start();

                                    if (adController != null) {
                                        adController.destroyContent2();
                                    }
                                }

                            }
                        });
                    }

                    else
                    {
                        if (dfpAdLayout != null) {
                            dfpAdLayout.setVisibility(View.GONE);
                        }

                        if(backButton != null)
                            backButton.setOnClickListener(null);
                    }
                }

                else
                {
                    if(hasReplayView) {
                        dfpAdLayout.setVisibility(View.VISIBLE);
                        backButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LineLog.debugTagged("LVPlayer_LVPlayerView","setadDfpControllbar(boolean isVisiable)", "backbutton !!!");

                                if (playerViewListener != null) {
                                    playerViewListener.start();

                                    if (adController != null) {
                                        adController.destroyContent2();
                                    }
                                }
                            }
                        });
                    }

                    else
                    {
                        if (dfpAdLayout != null) {
                            dfpAdLayout.setVisibility(View.GONE);
                        }

                        if (this.backButton != null) {
                            setBackButtonVisibility(View.GONE);
                        }
                    }
                }
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Binds a play item to the player. It returns false for null input, or when no controller
     * exists; in that case the state is already PLAYER_INIT and playInfo is stored, but no source
     * is set. It returns true after PLAYINFO_SETTED.
     */
    public boolean setPlayInfo2(PlayInfo playInfo) {
        LineLog.debug("LVPlayer_LVPlayerView", "setPlayInfo(" + playInfo + ")");

        if (playInfo == null) {
            LineLog.releaseMessage("LVPlayer_LVPlayerView", "setPlayInfo() : playInfo is null");
            return false;
        }

        synchronized (playerLock) {
            if (player == null) {
                // The container is typed before the factory receives it. The first call's play
                // type decides the player kind for all later items.
                renderContainer.setPlayType(playInfo);
                player = PlayerFactory.create(activity, playInfo.playType, renderContainer, playerEventListener);
                try {
                    if (adTracker != null && adTracker.playStats != null) {
                        // Reported only when a new player is built, never on reuse.
                        AdTracker.instance.track(true, adTracker.playStats.trackOption == StreamInfo.ContentType.CONTENT_LIVE && !adTracker.playStats.autoPlay, adTracker.playStats.retryCount);
                    }
                } catch (Exception e) {
                    LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
                }
                LineLog.debug("LVPlayer_LVPlayerView", "new Player create !!! mPlayer : " + player);
            }

            setPlayerViewState(PlayerViewState.PLAYER_INIT);

            LineLog.debug("LVPlayer_LVPlayerView", "setPlayInfo :ControllerView Setting");
            setControllerView(playInfo);
            this.playInfo = playInfo;

            if (this.playInfo != null && adTracker != null && this.playInfo.playType.streamType == PlayerConstants.StreamType.ABS) {
                adTracker.startAdaptiveStreaming(isCurrentClipAvailable(), this.playInfo.playType.playerType);
            }

            if (adTracker != null && this.playInfo != null && this.playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT) {
                adTracker.setClipModel2(this.playInfo.getCurrentQualityInfo());
            }

            if (controller == null) {
                return false;
            }

            try {

                // Retry takes precedence over endPosition. The flag and retryCount are reset so
                // the retry position is applied once.
                boolean bRetryRequested = endController.getPlayerPresenter().isRetryRequested();

                lastPlaytime = playInfo.endPosition;
                LineLog.debug("LVPlayer_LVPlayerView", "[retry] mLastPlaytime :" + lastPlaytime);

                if (bRetryRequested == true) {
                    lastPlaytime = retryCount;
                    endController.getPlayerPresenter().setRetryRequested(false);
                    retryCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lastPlaytime = 0;
            }

            controller.setPlayInfo(this.playInfo);
            controller.setPlayer(player);
            progressBarArea.setPlayInfo(this.playInfo);
            // With several tracks, any index above 0 starts paused. For example, 3 tracks at index
            // 1 start paused; index 0 plays.
            if (playInfo.tracks != null && playInfo.tracks.size() > 1 && playInfo.trackIndex > 0) {
                player.setPaused(true);
            } else {
                player.setPaused(false);
            }

            setPlayerZoomMode(playInfo);
            // Ads get no data source here. Their tag URL goes to adController, and bandwidth
            // limits come from DebugFlags for the maximum height.
            if (this.playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                LineLog.debugTagged("LVPlayer_LVPlayerView", "setPlayInfo()", "DFP Ad Info : Streaming Type : " + this.playInfo.playType + "\n,"
                        + "Streaming Type : " + playInfo.playType.streamType + "\n,"
                        + "DFP AD url :  " + ((AdvertisementInfo) this.playInfo).dfpAdUrl);
                if (adController != null) {
                    adController.setAdTagUrl(((AdvertisementInfo)this.playInfo).dfpAdUrl);
                }

                int height = AppConfig.Constants.maxHeight;
                int initbitrate = DebugFlags.getInitialBitrate();
                int minBandwidth = DebugFlags.getMinBandwidth();
                int maxbandwidth = DebugFlags.getMaxBandwidth(height);

                LineLog.debug("LVPlayer_LVPlayerView", " height : " + height + " initialBitrate : " + initbitrate + " minbandwith :" + minBandwidth + " maxbandwith : " + maxbandwidth);
                player.setVideoSize(maxbandwidth, minBandwidth, initbitrate);
            } else {
                LineLog.debugTagged("LVPlayer_LVPlayerView", "setPlayInfo()", "Main Contents Video Info : Streaming Type : " + this.playInfo.playType + "\n,"
                        + "Auto play enabled : " + playInfo.qualityInfos.get(playInfo.qualityIndex).autoPlay + "\n,"
                        + "Streaming Type : " + playInfo.playType.streamType + "\n,"
                        + "play url : " + playInfo.qualityInfos.get(playInfo.qualityIndex).playUrl);
                // Content plays the URL at qualityIndex, which must lie within qualityInfos.
                player.setDataSource2(playInfo.qualityInfos.get(playInfo.qualityIndex).playUrl, playInfo.extras);
            }



            // Adaptive VOD or LIVE with auto-play replaces the limits with policy-derived
            // bitrates. Advertisements never reach this.
            if (this.playInfo != null &&
                    (this.playInfo.playType == PlayInfo.PlayType.VOD || this.playInfo.playType == PlayInfo.PlayType.LIVE)
                    && playInfo.qualityInfos.get(playInfo.qualityIndex).autoPlay
                    && playInfo.playType.streamType == PlayerConstants.StreamType.ABS) {

                int initbitrate = LVPlayerPolicy.pickPreferredBitrate(this.playInfo.playType, playInfo.qualityInfos);
                int minBandwidth = LVPlayerPolicy.pickFallbackBitrate(this.playInfo.playType, playInfo.qualityInfos);
                int maxbandwidth = LVPlayerPolicy.computeTargetBitrate(this.playInfo.playType, playInfo.qualityInfos, playInfo.extraQualityInfos);

                player.setVideoSize(maxbandwidth, minBandwidth, initbitrate);

                // A zero initial or minimum bitrate does not stop playback. It only logs a
                // diagnostic with the quality list.
                if (initbitrate == 0 || minBandwidth == 0) {

                    JSONObject details = new JSONObject();
                    try {

                        details.put("initialBitrate", initbitrate);
                        details.put("minBitrate", minBandwidth);
                        details.put("maxBitrate", maxbandwidth);
                        details.put("clipName", this.playInfo.contentName);
                        details.put("clipNo", this.playInfo.contentId);

                        JSONArray qualitysInfouArray = new JSONArray();

                        List<StreamInfo2> qualityInfos = this.playInfo.qualityInfos;

                        for(StreamInfo2 info : qualityInfos)
                        {
                            // Null quality entries are left out of the report.
                            if(info!=null)
                            {
                                JSONObject qualityInfo = new JSONObject();
                                qualityInfo.put("qualityName", info.qualityName);
                                qualityInfo.put("bitrate", info.bitrate);
                                qualityInfo.put("width", info.width);
                                qualityInfo.put("height", info.height);
                                qualitysInfouArray.put(qualityInfo);
                            }
                        }

                        details.put("qualityList", qualitysInfouArray);
                    } catch(JSONException e)
                    {
                        LineLog.releaseError("LVPlayer_LVPlayerView", "JSONException", e);
                    } catch(Exception e)
                    {
                        LineLog.releaseError("LVPlayer_LVPlayerView", "Exception", e);
                    }

                    // The exception is created only to give the log a stack trace and is never
                    // thrown. A partly filled details object is still logged.
                    LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "getBitrateError - "+ details.toString(), new IllegalStateException());
                }

            }

            // Reached only when player, controller and source are all configured.
            setPlayerViewState(PlayerViewState.PLAYINFO_SETTED);

            return true;
        }
    }


}
