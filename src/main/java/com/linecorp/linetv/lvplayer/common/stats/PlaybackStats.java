/*
 * Read-only playback statistics from a player: buffered and load times, byte counts, position and
 * session id.
 */
package com.linecorp.linetv.lvplayer.common.stats;

public interface PlaybackStats {
    public long getBufferedTime();
    public long getLoadTime();
    public long getTotalBytes();
    public long getDownloadedBytes();
    public long getPosition();
    public String getSessionId();
}
