package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ErrorType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.BufferingState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.common.stats.PlaybackStats;

/**
 * Most callbacks carry the AbstractLVPlayer, so one listener can tell apart events from several
 * players. onStart, onProgress, onSize, onPlayerName, onPlayerData and onPlayerBytes do not.
 */
public interface PlayerListener {
    void onStart();
    void onProgress(int position);
    void onSize(int width, int height);

    void onPlayerReady(AbstractLVPlayer player);
    void onPlayerStatus(AbstractLVPlayer player, int source);
    void onPlayerSize(AbstractLVPlayer player, int width, int height);
    void onPlayerMessage(AbstractLVPlayer player, int messageId, int param1, String message);
    void onPlayerTime(AbstractLVPlayer player, long position, int duration);
    void onPlayerConfig(AbstractLVPlayer player, PlaybackStats stats);
    void onPlayerTrack(AbstractLVPlayer player, BufferingState playerState, int source);
    void onPlayerSubtitle(AbstractLVPlayer player, PlayerState e);
    void onPlayerEvent(AbstractLVPlayer player, ErrorType type, int CID);
    void onPlayerError(AbstractLVPlayer player, PlayerError error);
    void onPlayerName(String name);
    void onPlayerData(byte[] data);
    void onPlayerPrepared(AbstractLVPlayer player);
    void onPlayerBuffer(AbstractLVPlayer player, int percent, int bufferedDurationMs);
    void onPlayerBytes(byte[] data);
    void onPlayerCompleted(AbstractLVPlayer player);
}
