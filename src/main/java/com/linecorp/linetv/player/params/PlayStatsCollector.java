/*
 * Gathers playback statistics for one player into a reusable StreamInfo, an optional
 * adaptive-streaming PlaybackRequest and per-quality QualityPlayStats entries, and hands them to
 * PlaybackStateStore for sending. setPlayModel and setClipModel fill the stream fields, and the ad
 * callbacks append AdRequest entries. The start/end pairs for quality initialize, buffering and
 * play each measure a wall-clock interval into the current QualityPlayStats, and a start time of 0
 * means no interval is open. onPlayEnded, which onPlayerError also reaches, sends the play-time
 * log once each time prefetch is set and then clears per-play fields. startAdaptiveStreaming sends
 * the previous adaptive record before starting a new one; it, onChunkLoadCompleted and the sample
 * methods run without the shared lock that the other public methods hold.
 */
package com.linecorp.linetv.player.params;

import android.os.SystemClock;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.stats.PlaybackStats;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.StringCallback;
import com.linecorp.linetv.network.client.facade.PlaybackStateStore;
import com.linecorp.linetv.network.client.util.StatsLogPrefs;
import com.linecorp.linetv.network.client.util.StatsLogUrlPrefs;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.AdInfo;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.badge.PlayInfo;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.proxy.LiveStreamerMgr;

import java.util.ArrayList;

public class PlayStatsCollector {

    /**
     * Created once in the constructor and reused across plays; onPlayEnded clears only the segment
     * list, ad list and bitrate, so stream fields from setPlayModel persist until the next call
     * overwrites them.
     */
    public StreamInfo playStats = null;
    /**
     * Entry the quality timers write into; changeQuality replaces it and isCurrentQuality matches
     * against its name.
     */
    private QualityPlayStats currentQuality = null;
    /**
     * Non-null only between a startAdaptiveStreaming call with isABR true and the next
     * startAdaptiveStreaming call.
     */
    private PlaybackRequest adaptiveStats = null;
    /**
     * Quality and declared bitrate of the adaptive quality now loading; onChunkLoadCompleted
     * copies it into each recorded chunk and records nothing while it is null.
     */
    private ChunkLoadInfo currentChunk = null;

    /**
     * Wall-clock time of markRequestStart, or 0 when no request is pending; setPlayModel turns it
     * into playStats.endTime.
     */
    private long playStartTime = 0;

    /**
     * For this and the two quality timers below, 0 means no interval is open; each end method
     * records only when its start is non-zero and then resets it to 0.
     */
    private long qualityInitStartTime = 0;

    private long qualityBufferingStartTime = 0;

    private long adaptiveInitStartTime = 0;

    private long unusedTime = 0;

    private long qualityPlayStartTime = 0;

    private long unusedCounter = 0;
    private static long lastSampleTime = 0;

    private Object lock = new Object();
    /**
     * The ad entry last appended to playStats.adList, updated in place when the ad completes.
     */
    private AdRequest currentAdStats = null;
    /**
     * One-shot flag: when set, the next onPlayEnded keeps segmentList instead of discarding it,
     * and clears the flag.
     */
    public boolean keepQualities = false;
    private boolean collecting;

    public PlayStatsCollector() {
        LineLog.debug("PlayStatsInfo_Collector", "PlayStatsInfoCollector()");

        playStats = new StreamInfo();
    }

    /**
     * A second call before setPlayModel restarts the interval that setPlayModel later stores.
     */
    public void markRequestStart() {
        LineLog.debug("PlayStatsInfo_Collector", "startRequestPlayModel()");

        synchronized (lock) {
            playStartTime = System.currentTimeMillis();
        }
    }

    public void setPlayModel(PlayModel playModel) {
        LineLog.debug("PlayStatsInfo_Collector", "setPlayModel() : " + playModel);

        synchronized (lock) {
            if (playModel != null) {
                playStats.prefetch = true;
                // Live streams are identified by the live manager system id, all others by the
                // master video id.
                playStats.streamUrl = (playModel.liveStatus == LiveStatus.LIVE) ?
                        playModel.liveManagerSystemId : playModel.masterVideoId;
                playStats.retryCount = playModel.qualityLevel;
                // Elapsed request time is stored only when markRequestStart ran; the start is then
                // cleared, so a repeated setPlayModel without a new markRequestStart leaves
                // endTime unchanged.
                if (playStartTime != 0) {
                    playStats.endTime = System.currentTimeMillis() - playStartTime;
                }
                playStartTime = 0;
                // quality holds LIVE for live models and null otherwise; onPlayEnded uses it to
                // choose the live log.
                playStats.quality = (playModel.liveStatus == LiveStatus.LIVE) ? playModel.liveStatus : null;
                playStats.autoPlay = playModel.muted;

                // The three meta URLs are kept as given; the playQualityUrl value stored in cookie
                // is later passed to sendPlayQualityLog.
                if (playModel.meta != null) {
                    playStats.userAgent = playModel.meta.countUrl;
                    playStats.referrer = playModel.meta.playTimeUrl;
                    playStats.cookie = playModel.meta.playQualityUrl;
                }

                // Only the first PlayInfo is read.
                if (playModel.playInfoList != null && playModel.playInfoList.size() > 0) {
                    PlayInfo playInfo = playModel.playInfoList.get(0);
                    if (playInfo != null) {
                        // startTime holds the duration scaled by 1000, e.g. 12.5 becomes 12500;
                        // the same value goes to AdTracker, and onPlayEnded and flushAdaptiveStats
                        // read it.
                        playStats.startTime = (long)(playInfo.duration * 1000);
                        AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.DURATION,
                                (double)(playInfo.duration * 1000), SystemClock.elapsedRealtime());
                        // HTTP is the default; an http URL containing .m3u8 switches it to HLS,
                        // otherwise one containing .mpd switches it to DASH.
                        playStats.protocol = StreamInfo.Protocol.PROTOCOL_HTTP;
                        String url = playInfo.sourceUrl;
                        if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
                            if (url.contains(".m3u8")) {
                                playStats.protocol = StreamInfo.Protocol.PROTOCOL_HLS;
                            } else if (url.contains(".mpd")) {
                                playStats.protocol = StreamInfo.Protocol.PROTOCOL_DASH;
                            }
                        }
                    }
                }
            }
        }
    }

    public void setClipModel(ClipInfo clipInfo) {
        LineLog.debug("PlayStatsInfo_Collector", "setClipModel() : " + clipInfo);

        synchronized (lock) {
            if (clipInfo != null) {
                // Only ON_AIR_TOP navigation counts as live content; every other value is treated
                // as RMC.
                switch (clipInfo.navigation) {
                case ON_AIR_TOP:
                    playStats.contentType = StreamInfo.ContentType.CONTENT_LIVE;
                    break;
                default:
                    playStats.contentType = StreamInfo.ContentType.CONTENT_RMC;
                    break;
                }
            }
        }
    }

    public void onAdvertisementPlayStarted(AdInfo adInfo, boolean isFlv) {
        LineLog.debug("PlayStatsInfo_Collector", "onAdvertisementPlayStarted() : " + adInfo);

        synchronized (lock) {
            if (adInfo != null) {
                if (playStats.adList == null) {
                    playStats.adList = new ArrayList<AdRequest>();
                }

                // Post ads are marked AD_POST, all others AD_PRE, and an FLV ad gets no position,
                // overriding both.
                AdRequest.AdPosition playStatsAdType = AdRequest.AdPosition.AD_PRE;

                if (adInfo.isPost()) {
                    playStatsAdType = AdRequest.AdPosition.AD_POST;
                }

                if (isFlv) {
                    playStatsAdType = null;
                }

                LineLog.debugTagged("PlayStatsInfo_Collector", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "playStatsAdType : " + playStatsAdType);
                // The new entry becomes currentAdStats so the completion callback can update it;
                // entries accumulate until onPlayEnded drops the list.
                currentAdStats = new AdRequest(playStatsAdType, false, true);
                playStats.adList.add(currentAdStats);
            }
        }
    }

    /**
     * Writes the skip flag into adSupported and sets adLive to false on the ad last started, then
     * clears currentAdStats, so a second completion without a new start changes nothing.
     */
    public void onAdvertisementPlayComplete(AdInfo adInfo, boolean isSkip) {
        LineLog.debug("PlayStatsInfo_Collector", "onAdvertisementPlayComplete() : " + adInfo + ",  isSkip=" + isSkip);

        synchronized (lock) {
            if (adInfo != null && adInfo.isPre()) {
                LineLog.debug("PlayStatsInfo_Collector", "onAdvertisementPlayComplete() : isPreAd()");

                if (currentAdStats != null) {
                    currentAdStats.adSupported = isSkip;
                    currentAdStats.adLive = false;
                }

                currentAdStats = null;
            }

            if (currentAdStats != null) {
                currentAdStats.adSupported = isSkip;
                currentAdStats.adLive = false;
            }

            currentAdStats = null;
        }
    }

    /**
     * Starts a fresh, zeroed QualityPlayStats for the given quality and drops any start times
     * still open from the previous quality, so those intervals are not recorded.
     */
    public void changeQuality(StreamInfo2 quality) {
        LineLog.debug("PlayStatsInfo_Collector", "changeQuality() : " + quality);

        synchronized (lock) {
            if (quality != null && playStats != null) {
                LineLog.debug("PlayStatsInfo_Collector", "changeQuality()");

                currentQuality = new QualityPlayStats(quality.quality, 0, 0, 0, 0);
                qualityInitStartTime = 0;
                qualityBufferingStartTime = 0;
                qualityPlayStartTime = 0;

                if (playStats.segmentList == null) {
                    playStats.segmentList = new ArrayList<>();
                }

                // Empty names are never added and a name equal to the last entry is not repeated:
                // switching 480p, 480p, 720p appends 480p then 720p.
                if (!TextUtils.isEmpty(currentQuality.quality)) {
                    if (playStats.segmentList.size() > 0) {
                        if (!playStats.segmentList.get(playStats.segmentList.size() - 1).quality.equals(currentQuality.quality)) {
                            playStats.segmentList.add(currentQuality);
                        }
                    } else {
                        playStats.segmentList.add(currentQuality);
                    }
                }
            }
        }
    }

    /**
     * Compares quality names; returns false when either object or the current name is null, and
     * any exception is logged and also yields false.
     */
    private boolean isCurrentQuality(StreamInfo2 quality) {
    	try {
	        if(currentQuality != null && currentQuality.quality != null && quality != null) {
	            return currentQuality.quality.equals(quality.quality);
	        }
    	} catch (Exception e) {
    		LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
    	}
        
        return false;
    }

    /**
     * A quality other than the current one is ignored; a repeated start restarts the interval.
     */
    public void startQualityInitialize(StreamInfo2 quality) {
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "startQualityInitialize() : " + quality + " , mQualityInitializeStartTime=" + qualityInitStartTime);

            if (!isCurrentQuality(quality)) {
                return;
            }

            qualityInitStartTime = System.currentTimeMillis();

            LineLog.debug("PlayStatsInfo_Collector", "startQualityInitialize() : " + quality + " , mQualityInitializeStartTime=" + qualityInitStartTime);
        }
    }

    public void endQualityInitialize() {
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "endQualityInitialize() : mQualityInitializeStartTime=" + qualityInitStartTime);

            // initialTime is overwritten, not added to, so only the last initialize interval for
            // this quality is kept.
            if (qualityInitStartTime != 0 && currentQuality != null) {
                if (currentQuality != null) {
                    currentQuality.initialTime = System.currentTimeMillis() - qualityInitStartTime;

                    LineLog.debug("PlayStatsInfo_Collector", "endQualityInitialize() : mCurrentQualityInfo.qualityInitialTime=" + currentQuality.initialTime);
                } else {
                    LineLog.warnMessage("PlayStatsInfo_Collector", "endQualityInitialize() : mCurrentQualityInfo is null");
                }

                qualityInitStartTime = 0;
            }
        }
    }

    /**
     * Has effect only while an adaptive record exists; endAdaptiveInitialize stores the interval
     * as qualityInterval.
     */
    public void startAdaptiveInitialize() {
        synchronized (lock) {

            LineLog.debug("PlayStatsInfo_Collector", "startAdaptiveInitStart() :  mAdaptiveInitializeStartTime=" + adaptiveInitStartTime);

            if (adaptiveStats != null) {
                adaptiveInitStartTime = System.currentTimeMillis();
            }
        }
    }

    public void endAdaptiveInitialize() {
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "endAdaptiveInitialize() : mAdaptiveInitializeStartTime=" + adaptiveInitStartTime);

            if (adaptiveInitStartTime != 0 && adaptiveStats != null) {
                adaptiveStats.qualityInterval = System.currentTimeMillis() - adaptiveInitStartTime;
                adaptiveInitStartTime = 0;
            }
        }
    }

    /**
     * Sends any previous adaptive record before discarding it and clears the current chunk, so
     * chunk loads are ignored until changeAdaptiveQuality sets a quality again. A new record
     * exists only for ABR playback, tagged "ad" for the advertisement controller and "con"
     * otherwise; flushAdaptiveStats sends only "con" records.
     */
    public void startAdaptiveStreaming(boolean isABR, PlayerViewController.ControllerType controllerType) {
        if (adaptiveStats != null) {
            flushAdaptiveStats();
            adaptiveStats = null;
        }

        if (currentChunk != null) {
            currentChunk = null;
        }

        if (isABR) {
            adaptiveStats = new PlaybackRequest();

            if (controllerType == PlayerViewController.ControllerType.ADVERTISEMENT) {
                adaptiveStats.viewType = "ad";
            } else {
                adaptiveStats.viewType = "con";
            }
        }
    }

    /**
     * A new current chunk, and one more lagCount, comes only when there is none or the quality
     * name changes; repeated calls with the same quality keep the first bitrate. Example: 720,
     * 720, 480 gives lagCount 2.
     */
    public void changeAdaptiveQuality(String quality, long qualityBitrate) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(quality) && adaptiveStats != null) {
                LineLog.debug("PlayStatsInfo_Collector", "adaptiveStreamingChangeQuality() : " + quality);

                // A non-null qualityList is what lets flushAdaptiveStats send the record.
                if (adaptiveStats.qualityList == null) {
                    adaptiveStats.qualityList = new ArrayList<>();
                }

                if (currentChunk != null) {
                    if (currentChunk.quality != null && !currentChunk.quality.equals(quality)) {
                        currentChunk = null;
                    }
                }

                if (currentChunk == null) {
                    currentChunk = new ChunkLoadInfo(quality);
                    currentChunk.qualityBitrate = qualityBitrate;
                    adaptiveStats.lagCount++;
                }
            }
        }
    }

    public void onChunkLoadCompleted(PlaybackStats playbackstats) {
        if (currentChunk == null) {
            return;
        }

        // Throughput measured from the load's byte count and load time via NetworkUtil; only loads
        // with a positive value are recorded.
        long bitrate = NetworkUtil.calculateBitrate(
                playbackstats.getTotalBytes(), playbackstats.getLoadTime());
        // only segment (.ts) loads are counted
        if (bitrate > 0
                && !TextUtils.isEmpty(playbackstats.getSessionId())
                && playbackstats.getSessionId().contains(".ts")) {
            // qualityBitrate receives the measured throughput, while chunkBitrate receives the
            // bitrate declared in changeAdaptiveQuality.
            ChunkLoadInfo chunk = new ChunkLoadInfo(currentChunk.quality);
            chunk.position = playbackstats.getPosition();
            chunk.bufferedTime = playbackstats.getBufferedTime();
            chunk.loadTime = playbackstats.getLoadTime();
            chunk.totalBytes = playbackstats.getTotalBytes();
            chunk.downloadedBytes = playbackstats.getDownloadedBytes();
            chunk.qualityBitrate = bitrate;
            chunk.chunkBitrate = currentChunk.qualityBitrate;
            LineLog.debug("PlayStatsInfo_Collector", "adaptiveStreamingLoadCompleted() q :" + chunk.quality + " idx : " + chunk.position
                    + " chunk bitrate : " + bitrate);
            // The chunk is dropped when there is no adaptive record or list to hold it.
            if (adaptiveStats != null && adaptiveStats.qualityList != null) {
                adaptiveStats.qualityList.add(chunk);
            }
        }
    }

    /**
     * Keeps the first start while one is open, so repeated buffering starts are timed as one
     * interval; other qualities are ignored.
     */
    public void startQualityBuffering(StreamInfo2 quality) {
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "startQualityBuffering() : " + quality + " , mQualityBufferingStartTime=" + qualityBufferingStartTime);

            if (qualityBufferingStartTime != 0 || !isCurrentQuality(quality)) {
                return;
            }

            qualityBufferingStartTime = System.currentTimeMillis();
        }
    }

    public void endQualityBuffering() {
        LineLog.debug("PlayStatsInfo_Collector", "endQualityBuffering() mQualityBufferingStartTime=" + qualityBufferingStartTime);
        synchronized (lock) {
            // Buffering time accumulates across intervals; the count rises only for a non-zero
            // interval, so a start and end in the same millisecond adds 0 ms and no count.
            if (qualityBufferingStartTime != 0 && currentQuality != null) {
                long bufferingTime = 0;

                if (currentQuality != null) {
                    bufferingTime = System.currentTimeMillis() - qualityBufferingStartTime;
                    currentQuality.bufferingTime += bufferingTime;

                    LineLog.debug("PlayStatsInfo_Collector", "endQualityBuffering() mCurrentQualityInfo.bufferingTime=" + currentQuality.bufferingTime);
                } else {
                    LineLog.warnMessage("PlayStatsInfo_Collector", "endQualityBuffering() : mCurrentQualityInfo is null");
                }

                if (currentQuality != null && bufferingTime != 0) {
                    currentQuality.bufferingCount++;

                    LineLog.debug("PlayStatsInfo_Collector", "endQualityBuffering() : ,mQualityBufferingStartTime=" + qualityBufferingStartTime + ", mCurrentQualityInfo.bufferingCount=" + currentQuality.bufferingCount);
                } else {
                    LineLog.warnMessage("PlayStatsInfo_Collector", "endQualityBuffering() : mCurrentQualityInfo is null");
                }

                qualityBufferingStartTime = 0;
            }
        }
    }

    /**
     * Watch time accumulates over every start/end pair for the current quality; a start while one
     * is open is ignored.
     */
    public void startQualityPlay(StreamInfo2 quality) {
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "startQualityPlay() : " + quality + " , mQualityPlayingStartTime=" + qualityPlayStartTime);

            if (!isCurrentQuality(quality) || qualityPlayStartTime != 0) {
                return;
            }

            qualityPlayStartTime = System.currentTimeMillis();

            LineLog.debug("PlayStatsInfo_Collector", "startQualityPlay() : " + quality + " , mQualityPlayingStartTime=" + qualityPlayStartTime);
        }
    }

    public void endQualityPlay() {
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "endQualityPlay() mQualityPlayingStartTime=" + qualityPlayStartTime);

            if (qualityPlayStartTime != 0 && currentQuality != null) {
                if (currentQuality != null) {
                    currentQuality.watchTime += System.currentTimeMillis() - qualityPlayStartTime;

                    LineLog.debug("PlayStatsInfo_Collector", "endQualityPlay() mCurrentQualityInfo.watchTime=" + currentQuality.watchTime);
                } else {
                    LineLog.warnMessage("PlayStatsInfo_Collector", "endQualityPlay() : mCurrentQualityInfo is null");
                }

                qualityPlayStartTime = 0;
            }
        }
    }

    /**
     * Samples given while there is no current quality are dropped; toJson sends the list under sp.
     */
    public void addQualitySample(int speed) {
        if(currentQuality != null) {
            if(currentQuality.samples == null) {
                currentQuality.samples = new ArrayList<Integer>();
            }
            currentQuality.samples.add(speed);
        }
        collecting = true;
    }
    
    public void stopCollecting() {
        collecting = false;
    }
    
    public void onPlayStarted() {
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "onPlayStarted()");

            if (playStats != null) {
                playStats.prefetch = true;
            }
        }
    }

    /**
     * Closes any open play interval first so its watch time is counted before the stats are logged
     * and sent.
     */
    public void onPlayEnded() {
        endQualityPlay();
        
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "onPlayEnded()");

            if (playStats != null) {
                if (playStats.contentType == StreamInfo.ContentType.CONTENT_LIVE) {
                    LineLog.debug("PlayStatsInfo_Collector", "onPlayEnded() : " + playStats.getSegmentUrlsJson());
                } else {
                    LineLog.debug("PlayStatsInfo_Collector", "onPlayEnded() : " + playStats.getSegmentsJson());
                }

                // The send happens at most once per set of prefetch; setPlayModel or onPlayStarted
                // sets it again.
                if (playStats.prefetch) {
                    if (playStats.contentType == StreamInfo.ContentType.CONTENT_LIVE) {
                        // Live content uses the live log when playStats.quality is LIVE or
                        // autoPlay is false; otherwise, with autoPlay true, it goes out as VOD.
                        if (playStats.quality == LiveStatus.LIVE || !playStats.autoPlay) {
                            sendPlayTimeLog(PlaybackStateStore.ContentKind.Live);
                        } else {
                            if (playStats.autoPlay) {
                                sendPlayTimeLog(PlaybackStateStore.ContentKind.VOD);
                            }
                        }
                    } else {
                        sendPlayTimeLog(PlaybackStateStore.ContentKind.VOD);
                    }

                    playStats.prefetch = false;
                }

                if (playStats.segmentList != null) {
                    for (QualityPlayStats qsp : playStats.segmentList) {
                        if (qsp != null && playStats.startTime > 0) {
                            // Only logs each quality whose watch time reaches five times
                            // startTime, e.g. startTime 60000 flags 300000 or more; no value is
                            // changed.
                            if (qsp.watchTime >= 5 * playStats.startTime) {
                                LineLog.log(LogLevel.INFO, "PlayStatsInfo_Collector", "Too Long Watch Time!");
                            }
                        }
                    }
                }

                if(keepQualities) {
                    keepQualities = false;
                } else {
                    playStats.segmentList = null;
                }

                // Per-play fields are reset here; stream fields stay for the next play.
                playStats.adList = null;
                playStats.bitrate = 0;
            }
        }
    }

    /**
     * The error code is stored in playStats.bitrate before onPlayEnded so it is in playStats while
     * the play-time log is sent; onPlayEnded then resets it to 0.
     */
    public void onPlayerError(int error) {
        synchronized (lock) {
            LineLog.debug("PlayStatsInfo_Collector", "onPlayerError()");

            if (playStats != null) {
                LineLog.debug("PlayStatsInfo_Collector", "onPlayerError() errorCode=" + error);
                
                playStats.bitrate = error;
            }
        }

        onPlayEnded();
    }


    /**
     * Runs only with prefetch set; after handing the stats to the live or VOD sender with
     * statsListener as callback, clears the store's play-count flag for that kind.
     */
    private void sendPlayTimeLog(PlaybackStateStore.ContentKind contentKind) {
        if (playStats == null || !playStats.prefetch) {
            LineLog.warnMessage("PlayStatsInfo_Collector", "sendPlayTimeLog() : mPlayStatsInfo is null or mPlayStatsInfo.init is false - " + playStats + ", " + (playStats != null ? playStats.prefetch : "null"));
            return;
        }

        if (contentKind == PlaybackStateStore.ContentKind.Live) {
            PlaybackStateStore.INSTANCE.sendLivePlayTimeLog(playStats, statsListener);
        } else {
            PlaybackStateStore.INSTANCE.sendVodPlayTimeLog(playStats, statsListener);
        }

        PlaybackStateStore.INSTANCE.clearPlayCountSent(contentKind);
    }

    /**
     * Sends only when a quality list exists, PlayStats are enabled in ApiEndpoints, Wi-Fi is
     * connected and the view type is con; the stream fields copied in below come from playStats.
     */
    private void flushAdaptiveStats() {
        if (adaptiveStats == null || adaptiveStats.qualityList == null) {
            return;
        }

        // lagCount rises for every chunk created in changeAdaptiveQuality, including the first, so
        // one is taken off: qualities 720 then 480 give 2, sent as 1.
        adaptiveStats.lagCount--;

        if (playStats != null) {
            if (!TextUtils.isEmpty(playStats.streamUrl)) {
                adaptiveStats.videoId = playStats.streamUrl;
            }
            
            if (playStats.startTime>0) 
                adaptiveStats.duration = playStats.startTime;

            // If reading either value throws, for example when protocol or contentType is null,
            // the record falls back to 3 and 0.
            try {
                adaptiveStats.partCount = playStats.protocol.value;
                adaptiveStats.contentCategory = playStats.contentType.value;
            }catch(RuntimeException e) {
            	LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                adaptiveStats.partCount = 3;
                adaptiveStats.contentCategory = 0;
            }
            
            // network state: 2 = wifi, 1 = mobile, 0 = none
            if(NetworkUtil.isWifiConnected()) {
                adaptiveStats.networkState = "2";
            } else if(NetworkUtil.isMobileConnected()) {
                adaptiveStats.networkState = "1";
            } else {
                adaptiveStats.networkState = "0";
            }
        }

        if (ApiEndpoints.INSTANCE.isPlayStatsEnabled()) {
            if(NetworkUtil.isWifiConnected() && adaptiveStats.viewType != null && adaptiveStats.viewType.equals("con")) {
                // The LiveStreamerMgr estimate is multiplied by 1000 before sending, and
                // playStats.cookie supplies the stored meta.playQualityUrl value.
                adaptiveStats.availableBandwidth = LiveStreamerMgr.INSTANCE.getEstimatedBandwidthKbps() * 1000;
                PlaybackStateStore.INSTANCE.sendPlayQualityLog(adaptiveStats, playStats.cookie);
            }
        }
    }
    
    /**
     * On a successful response, removes the entry stored under the returned key from StatsLogPrefs
     * and the same key with the _URL suffix from StatsLogUrlPrefs; failures leave both in place.
     */
    private StringCallback statsListener = new StringCallback() {
        @Override
        public void onResponse(ResultCode rc, String encodingTemplate) {
            if (rc != null) {
                if (rc.isSuccess()) {
                    StatsLogPrefs.removeValue(LineTvApplication.getAppContext(), encodingTemplate);

                   StatsLogUrlPrefs.removeValue(LineTvApplication.getAppContext(), encodingTemplate+"_URL");
                }
            }
        }
    };
}
