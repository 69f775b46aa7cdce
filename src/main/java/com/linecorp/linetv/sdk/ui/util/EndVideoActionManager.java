/*
 * Decides what the player shows when a video ends. startVideoEndProcess sends REPLAY_BEFORE_MODE,
 * REPLAY_AFTER_MODE and NEXT_CLIP_REPLAY to playRePlaySetting, which sets up the replay view, and
 * sends CONTINUE_PLAY_OFF to the preview overlay. Both paths read the shared playlist state in
 * PlayInfoHolder: the current clip and index, the play info pair and the continue-play setting.
 * The replay view comes from the constructor, but the overlay must be set through
 * setOverlayPreView or setPreViewOverlay before CONTINUE_PLAY_OFF can show anything.
 */
package com.linecorp.linetv.sdk.ui.util;

import com.linecorp.linetv.sdk.playinfo.PlayInfo;
import com.linecorp.linetv.sdk.core.player.model.live.LVLivePlayInfo;
import com.linecorp.linetv.sdk.player.quality.ClipItem;
import com.linecorp.linetv.sdk.core.player.model.vod.LVClipInfo;
import com.linecorp.linetv.sdk.core.player.util.PlayInfoHolder;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.ui.common.LVOverlayPreviewView;
import com.linecorp.linetv.sdk.ui.common.LVPlayerReplayView;
import com.linecorp.linetv.sdk.ui.common.LVPlayerReplayView.ReplayControllerMode;

import kotlin.Pair;

public class EndVideoActionManager {
    public static final Companion Companion = new Companion();
    private static String TAG = "EndVideoActionManager";
    /**
     * Stays null until a setter is called; while it is null, CONTINUE_PLAY_OFF returns without
     * showing a preview.
     */
    private LVOverlayPreviewView overlayPreView;
    /**
     * Every use reads it through getReplayView and checks for null, so a null view turns each
     * replay step into a no-op.
     */
    private LVPlayerReplayView replayView;

    /**
     * startVideoEndProcess handles only REPLAY_BEFORE_MODE, REPLAY_AFTER_MODE, NEXT_CLIP_REPLAY
     * and CONTINUE_PLAY_OFF; the other values reach the default branch and do nothing.
     */
    public enum EndVideoType {
        RECOMMEND_MODE,
        REPLAY_BEFORE_MODE,
        REPLAY_AFTER_MODE,
        CONTINUE_PLAY_OFF,
        NEXT_CLIP,
        NEXT_CLIP_THUMB,
        NEXT_CLIP_REPLAY,
        NEXT_PREV_CLIP
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public EndVideoActionManager(LVPlayerReplayView replayView) {
        this.replayView = replayView;
    }

    public LVPlayerReplayView getReplayView() {
        return this.replayView;
    }

    public void setOverlayPreView(LVOverlayPreviewView overlayPreView) {
        this.overlayPreView = overlayPreView;
    }

    public LVOverlayPreviewView getOverlayPreView() {
        return this.overlayPreView;
    }

    public void startVideoEndProcess(EndVideoType modeType) {
        switch (modeType) {
            case REPLAY_BEFORE_MODE:
            case REPLAY_AFTER_MODE:
            case NEXT_CLIP_REPLAY:
                // Only REPLAY_BEFORE_MODE maps to BEFORE_PLAY, so REPLAY_AFTER_MODE and
                // NEXT_CLIP_REPLAY both configure the view as AFTER_PLAY.
                playRePlaySetting(modeType == EndVideoType.REPLAY_BEFORE_MODE ? ReplayControllerMode.BEFORE_PLAY : ReplayControllerMode.AFTER_PLAY);
                return;
            case CONTINUE_PLAY_OFF:
                LVAppLogManager.INSTANCE.verbose(TAG, "CONTINUE_PLAY_OFF");
                LVClipInfo currentClip = PlayInfoHolder.INSTANCE.getCurrentClip();
                // A missing current clip or a missing overlay ends the process with nothing shown.
                if (currentClip != null) {
                    LVOverlayPreviewView overlayPreView = getOverlayPreView();
                    if (overlayPreView != null) {
                        boolean hasNextClip = hasNextClip();
                        String thumbnailUrl = currentClip.getThumbnailUrl();
                        // The current thumbnail falls back to an empty string, but the next clip's
                        // title and thumbnail are passed as null when there is no next clip.
                        if (thumbnailUrl == null) {
                            thumbnailUrl = "";
                        }
                        // Each next-clip value comes from looking up current index + 1 in the
                        // holder; for example, current index 3 reads clip 4.
                        LVClipInfo nextClip = getNextClip();
                        String nextTitle = nextClip != null ? nextClip.getTitle() : null;
                        nextClip = getNextClip();
                        overlayPreView.showPreview(hasNextClip, thumbnailUrl, nextTitle, nextClip != null ? nextClip.getThumbnailUrl() : null);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Has the same effect as setOverlayPreView.
     */
    public final void setPreViewOverlay(LVOverlayPreviewView overlay) {
        setOverlayPreView(overlay);
    }

    /**
     * Shows the replay view and configures it from the second element of the holder's play info
     * pair. Live play info gets its UI orientation and an all-false configuration. A ClipItem gets
     * its preview thumbnail, and it gets previous and next flags only when continue-play is
     * explicitly FALSE. If the pair or its second element is null, the view is only made visible.
     */
    public void playRePlaySetting(ReplayControllerMode replayControllerMode) {
        PlayInfo playInfo;
        LVAppLogManager.INSTANCE.verbose(TAG, "playBeforeSetting(" + replayControllerMode + ')');
        LVPlayerReplayView replayView = getReplayView();
        if (replayView != null) {
            // Runs before the pair is checked, so the view is made visible even when there is no
            // play info.
            replayView.setReplayVisibility(0);
        }
        Pair<PlayInfo, PlayInfo> playInfoPair = PlayInfoHolder.INSTANCE.getPlayInfoPair();
        Boolean continuePlay = PlayInfoHolder.INSTANCE.getContinuePlaySetting();
        if (playInfoPair != null) {
            playInfo = playInfoPair.getSecond();
            if (playInfo != null) {
                // Clears prepare-on-resume on the upcoming play info before any view
                // configuration.
                playInfo.setToPrepareOnResume(false);
            }
        }
        LVAppLogManager logManager = LVAppLogManager.INSTANCE;
        String tag = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("playRePlaySetting : {");
        LVClipInfo clipInfo = null;
        // The log shows "null" when the pair, its second element or its preview thumbnail is
        // missing.
        stringBuilder.append((playInfoPair == null || (playInfo = playInfoPair.getSecond()) == null || (clipInfo = playInfo.getPreviewThumbnail()) == null) ? null : clipInfo.getThumbnailUrl());
        logManager.verbose(tag, stringBuilder.toString());
        if (!(playInfoPair == null || playInfoPair.getSecond() == null)) {
            if (playInfoPair.getSecond() instanceof LVLivePlayInfo) {
                replayView = getReplayView();
                if (replayView != null) {
                    replayView.setUiOrientation(((LVLivePlayInfo) playInfoPair.getSecond()).getUiOrientation());
                }
                replayView = getReplayView();
                if (replayView != null) {
                    replayView.setReplayVisibility(0);
                }
                replayView = getReplayView();
                if (replayView != null) {
                    replayView.setConfiguration(replayControllerMode, false, false, false);
                }
            }
            // This check is separate from the live check, so an object that matched both types
            // would be configured twice, and the later call would win.
            if (playInfoPair.getSecond() instanceof ClipItem) {
                replayView = getReplayView();
                if (replayView != null) {
                    PlayInfo second = playInfoPair.getSecond();
                    replayView.setClipThumbnailUrl((second == null || (clipInfo = second.getPreviewThumbnail()) == null) ? null : clipInfo.getThumbnailUrl());
                }
                replayView = getReplayView();
                if (replayView != null) {
                    replayView.setReplayVisibility(0);
                }
                // Using Boolean.FALSE.equals lets a null setting fall through to the all-false
                // configuration below, just as TRUE does; inside this branch, continuePlay is
                // always false.
                if (Boolean.FALSE.equals(continuePlay)) {
                    boolean hasPreviousClip = PlayInfoHolder.INSTANCE.hasPreviousClip();
                    boolean hasNextClip = PlayInfoHolder.INSTANCE.hasNextClip();
                    replayView = getReplayView();
                    if (replayView != null) {
                        replayView.setConfiguration(replayControllerMode, continuePlay.booleanValue(), hasPreviousClip, hasNextClip);
                        return;
                    }
                    return;
                }
                replayView = getReplayView();
                if (replayView != null) {
                    replayView.setConfiguration(replayControllerMode, false, false, false);
                }
            }
        }
    }

    /**
     * Returns whatever the holder gives for current index + 1; hasNextClip treats a null result as
     * having no next clip.
     */
    private final LVClipInfo getNextClip() {
        return PlayInfoHolder.INSTANCE.getClip(PlayInfoHolder.INSTANCE.getCurrentIndex() + 1);
    }

    private final boolean hasNextClip() {
        return PlayInfoHolder.INSTANCE.getClip(PlayInfoHolder.INSTANCE.getCurrentIndex() + 1) != null;
    }
}
