package com.linecorp.linetv.player.params;

import com.linecorp.linetv.model.BaseModel;
import com.linecorp.linetv.support.JsonBuilder;

/**
 * One loaded segment of an adaptive stream, for the adaptive-streaming stats: the quality it was
 * loaded in and that quality's declared bitrate, where it sits, how long it took, its size and the
 * throughput measured. PlaybackRequest sends the list of them as JSON, one object each.
 */
public class ChunkLoadInfo extends BaseModel {
    public String quality;
    public long qualityBitrate;
    public long chunkBitrate;
    public long position;
    public long bufferedTime;
    public long loadTime;
    public long totalBytes;
    public long downloadedBytes;

    public ChunkLoadInfo(String quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        return new JsonBuilder()
                .addString("quality", quality)
                .addLong("qualityBitrate", qualityBitrate)
                .addLong("chunkBitrate", chunkBitrate)
                .addLong("position", position)
                .addLong("bufferedTime", bufferedTime)
                .addLong("loadTime", loadTime)
                .addLong("totalBytes", totalBytes)
                .addLong("downloadedBytes", downloadedBytes)
                .toString();
    }
}
