package com.linecorp.linetv.lvplayer.common.stats;

/**
 * One media chunk the engine finished loading, as TelviNexPlayer hands it to the player's
 * listener: the chunk's number, URL and root URL, its start, duration and time scale, the
 * engine's error code, how long the download took, its size, and the buffered time left after
 * the playback position. As PlaybackStats it reports the chunk number as position, the download
 * time and size as load time and bytes, the remaining buffer as buffered time, and its URL as the
 * session id (a segment's URL ends in ".ts").
 */
public class PlayerChunkInfo implements PlaybackStats {
    public final long chunkId;
    public final String url;
    public final String rootUrl;
    public final long startTime;
    public final long duration;
    public final long timeScale;
    public final int errorCode;
    public final long downloadTime;
    public final long downloadSize;
    public final long remainBufferTime;

    public PlayerChunkInfo(long chunkId, String url, String rootUrl, long startTime, long duration, long timeScale,
                           int errorCode, long downloadTime, long downloadSize, long remainBufferTime) {
        this.chunkId = chunkId;
        this.url = url;
        this.rootUrl = rootUrl;
        this.startTime = startTime;
        this.duration = duration;
        this.timeScale = timeScale;
        this.errorCode = errorCode;
        this.downloadTime = downloadTime;
        this.downloadSize = downloadSize;
        this.remainBufferTime = remainBufferTime;
    }

    @Override
    public long getBufferedTime() {
        return remainBufferTime;
    }

    @Override
    public long getLoadTime() {
        return downloadTime;
    }

    @Override
    public long getTotalBytes() {
        return downloadSize;
    }

    @Override
    public long getDownloadedBytes() {
        return downloadSize;
    }

    @Override
    public long getPosition() {
        return chunkId;
    }

    @Override
    public String getSessionId() {
        return url;
    }
}
