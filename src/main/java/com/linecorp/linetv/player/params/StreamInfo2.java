package com.linecorp.linetv.player.params;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.badge.PlayInfo;

/**
 * Sorted by rank, which holds the height, so lower resolutions come first.
 */
public class StreamInfo2 implements Comparable{
    public String url = null;
    public String playUrl = null;
    public String quality;
    public boolean enabled = true;
    public int width = 0;
    public int rank = 0;
    public int qualityIndex;
    public String label;
    public int originalWidth = 0;
    public int originalHeight = 0;
    public String sourceType;
    public int priority;
    public String host;
    public String cdn;
    public String token;
    public String sessionId;
    /** Stream base URL and its DRM key name and value (the play manager builds the request URL from them). */
    public String baseUrl;
    public String secureKey;
    public String secureParam;
    /** Video plus audio bitrate, in bits per second. */
    public int bitrate;
    public boolean tokenized;
    public String fileName;
    public boolean selected;
    public boolean autoPlay;
    /** A quality the stream offers beyond the listed ones; never picked as a target. */
    public boolean isUnofficialQuality;
    /** The height the adaptive entry currently plays at. */
    public int qualityHeight;
    /** For a variant read from a live master playlist: the master playlist URL it came from. */
    public String sourceId;
    public String sourceKey;
    
    public final boolean isDefault;
    
    public final String encodingId;
    public final double bitrateTo;
    public final double bitrateFrom;
    public final String encodingTemplate;
    
    /**
     * The "adaptive" entry: it uses the app's default encoding, has zero dimensions and is flagged
     * isDefault.
     */
    public StreamInfo2() {
        url = null;
        playUrl = null;
        encodingId = AppConfig.defaultSetting.label;
        encodingTemplate = encodingId;
        bitrateTo = 0.0;
        bitrateFrom = 0.0;
        width = originalWidth = rank = originalHeight = 0;
        isDefault = true;
        
        quality = "adaptive";
    }
    
    public StreamInfo2(PlayInfo playInfo) {
        url = playInfo.sourceUrl;
        playUrl = url;
        encodingId = playInfo.encodingOption.id;
        quality = playInfo.encodingOption.name;
        bitrateTo = playInfo.bitrate.videoBitrate;
        bitrateFrom = playInfo.bitrate.audioBitrate;
        encodingTemplate = playInfo.encodingOption.profile;
            
        width = playInfo.width;
        // rank is filled from the height. The original fields keep these values even if width or
        // rank are changed later.
        rank = playInfo.height;
        originalWidth = width;
        originalHeight = rank;
        
        isDefault = false;
    }
    
    @Override
    public int compareTo(Object another) {
        return compareRank((StreamInfo2) another);
    }
    
    public int compareRank(StreamInfo2 another) {
        return rank - another.rank;
    }
    
}
