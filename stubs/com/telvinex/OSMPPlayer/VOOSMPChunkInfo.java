/*
 * Stand-in for the OSMP player engine's downloaded-chunk report (com.telvinex.OSMPPlayer), which no
 * registry serves: the values the project reads from it.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPChunkInfo {
    private final long chunkID;
    private final String url;
    private final String rootURL;
    private final long startTime;
    private final long duration;
    private final long timeScale;
    private final int errorCode;
    private final long downloadTime;
    private final long downloadSize;
    private final int bitrate;

    public VOOSMPChunkInfo(long chunkID, String url, String rootURL, long startTime, long duration, long timeScale,
                           int errorCode, long downloadTime, long downloadSize, int bitrate) {
        this.chunkID = chunkID;
        this.url = url;
        this.rootURL = rootURL;
        this.startTime = startTime;
        this.duration = duration;
        this.timeScale = timeScale;
        this.errorCode = errorCode;
        this.downloadTime = downloadTime;
        this.downloadSize = downloadSize;
        this.bitrate = bitrate;
    }

    public long getChunkID() { return chunkID; }

    public String getURL() { return url; }

    public String getRootURL() { return rootURL; }

    public long getStartTime() { return startTime; }

    public long getDuration() { return duration; }

    public long getTimeScale() { return timeScale; }

    public int getErrorCode() { return errorCode; }

    public long getDownloadTime() { return downloadTime; }

    public long getDownloadSize() { return downloadSize; }

    public int getBitrate() { return bitrate; }
}
