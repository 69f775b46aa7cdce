/*
 * Serializable record of one cached fan channel, filled by ChannelCacheUtils and saved by
 * FanChannelDao; cacheTime is in epoch milliseconds.
 */
package com.linecorp.linetv.main.fanchannel;

import com.linecorp.linetv.clipmodel.NavigationType;

import java.io.Serializable;

public class CacheEntry implements Serializable {
    public String channelId;
    public String channelName;
    public String imageUrl;
    public NavigationType channelType;
    public boolean closed;
    public int fanCount;
    public long cacheTime;
}
