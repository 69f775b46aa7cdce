package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ErrorType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.BufferingState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.common.stats.PlaybackStats;

/**
 * The player's events, under the names its listener (LVPlayerView) implements them. Most carry the
 * AbstractLVPlayer, so one listener can tell apart events from several players; onFirstFrame,
 * onRetryTimeUpdate, onSize, onCaptionUpdate and the two playlist callbacks do not.
 */
public interface PlayerListener {
    void onFirstFrame();
    void onRetryTimeUpdate(int time);
    void onSize(int width, int height);

    void onSeekComplete(AbstractLVPlayer player);
    void onTimeUpdate(AbstractLVPlayer player, int currentPosition);
    void onVideoSizeChanged(AbstractLVPlayer player, int width, int height);
    void onErrorEvent(AbstractLVPlayer player, int what, int extra, String msg);
    void onChangeBitrate(AbstractLVPlayer player, long targetBitrate, int bufferHealth);
    void onLoadCompleted(AbstractLVPlayer player, PlaybackStats stats);
    void onBufferingStateChanged(AbstractLVPlayer player, BufferingState state, int percent);
    void onPlayerStateChanged(AbstractLVPlayer player, PlayerState state);
    void onRetryVideoStarted(AbstractLVPlayer player, ErrorType videoRetryType, int count);
    void onError(AbstractLVPlayer player, PlayerError error);
    void onCaptionUpdate(String text);
    void onMasterPlaylistReceived(byte[] byteList);
    void onPrepared(AbstractLVPlayer player);
    void onDownloadProgressUpdate(AbstractLVPlayer player, int downloadedPosition, int duration);
    void onMediaPlaylistReceived(byte[] byteList);
    void onCompletion(AbstractLVPlayer player);
}
