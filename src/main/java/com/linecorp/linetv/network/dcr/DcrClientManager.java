/*
 * Feeds a measurement SDK instance, the nielsen field, as a singleton. init builds DcrMetadata
 * and, from its init options, creates nielsen with this enum as the listener. The send and set
 * methods only copy player data into metadata and do nothing before init. sendContentType turns
 * that metadata into ad or content JSON for nielsen, the playhead methods report positions in
 * seconds, and play, stop and end bracket a session. A session start requires crossId2, vcid and
 * genre in metadata. The stopped flag, cleared by a session start and set through setStopped,
 * suppresses playhead reports. All state lives in the enum, so every caller shares one session.
 */
package com.linecorp.linetv.network.dcr;

import com.c.a.net.n;
import com.c.a.net.s;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public enum DcrClientManager implements s {
    INSTANCE;

    /**
     * Null if init never ran or buildInitData returned null; every call into it is guarded by a
     * null check.
     */
    private n nielsen = null;

    private com.linecorp.linetv.network.dcr.meta.DcrMetadata metadata = null;
    /**
     * Only stored and returned for callers; no gate in this class consults it.
     */
    private boolean adPlaying = false;
    /**
     * Set only through setStopped and cleared by playStart and playStartWithInfo; while true, the
     * three playhead methods return early. stop and end leave it unchanged.
     */
    private boolean stopped = false;
    private Timer heartbeatTimer = null;

    public void init(LineTvApplication nielsenApp) {
        // metadata survives repeated init calls, so data stored earlier is kept while nielsen is
        // rebuilt.
        if (metadata == null) {
            metadata = new com.linecorp.linetv.network.dcr.meta.DcrMetadata();
        }

        JSONObject options = metadata.buildInitData(nielsenApp);

        if (options != null) {
            // this is passed as the listener, so callbacks land in the empty a(long, int, String)
            // below.
            nielsen = new n(nielsenApp, options, this);
            // When e() returns false, only an error is logged; the instance is kept and later
            // calls still use it.
            if (nielsen == null || nielsen != null && !nielsen.e()) {
                LineLog.error("DCRClientManager", "Failed in creating the App SDK framework", null);
            }
        }
    }

    public void sendContentMeta(PlaybackController playBackController) {
        if (metadata != null) {
            metadata.setContentData(playBackController);
        }

    }

    public void sendPlayInfo(PlayInfo lvPlayInfo, PlaybackController playbackController) {
        if (metadata != null) {
            metadata.setPlayerContent(lvPlayInfo, playbackController);
        }
    }

    public void sendMetadata(String nielsenMetaData, PlaybackController playbackController) {
        if (metadata != null) {
            metadata.setAdMeta(nielsenMetaData, playbackController);
        }
    }

    public void sendTimeOffset(int time) {
        if (metadata != null) {
            metadata.setDuration(time);

        }
    }

    public void sendKeyValue(String key, String value) {
        if (metadata != null) {
            metadata.setDurationBetween(key, value);
        }
    }

    public void setActive(boolean isActive) {
        if (metadata != null) {
            // The flag is stored as metadata.hasAds; nothing is sent.
            metadata.hasAds = isActive;
        }
    }

    public void sendPlayInfoList(PlayInfo lvPlayInfo, ArrayList<StreamInfo2> streamInfoList) {
        if (metadata != null) {
            metadata.setStreamInfos(lvPlayInfo, streamInfoList);
        }
    }

    public void sendSegmentList(com.linecorp.linetv.sdk.core.player.model.LVPlayInfo lvPlayInfo, ArrayList<LVQualityInfo> segmentList) {
        if (metadata != null) {
            metadata.setStreamItems(lvPlayInfo, segmentList);
        }
    }

    public void playStartWithInfo(PlayInfo lvPlayInfo) {
        // Starts only when crossId2, vcid and genre are all set, the same gate used by stop and
        // end. lvPlayInfo must then be non-null because its contentName is read.
        if (metadata != null && metadata.crossId2 != null && metadata.vcid != null && metadata.genre != null) {
            LineLog.debug("DCRClientManager", "DCR playStart(): lvPlayInfo :" + lvPlayInfo.contentName);
            setStopped(false);
            play();
        }
    }

    public void playStart() {
        if (metadata != null && metadata.crossId2 != null && metadata.vcid != null && metadata.genre != null) {
            LineLog.debug("DCRClientManager", "DCR playStart()");
            setStopped(false);
            play();
        }
    }

    public void sendContentType(PlayInfo.PlayType lvPlayerPlayType) {

        if (metadata == null) {
            return;
        }

        // ADVERTISEMENT sends buildAdMeta, while VOD and LIVE send buildContentMeta; a null type
        // or any other type sends nothing. The JSON is built anew on each call from whatever the
        // send methods last stored.
        if (lvPlayerPlayType != null && lvPlayerPlayType == PlayInfo.PlayType.ADVERTISEMENT) {
            JSONObject contentMeta = metadata.buildAdMeta();

            LineLog.debug("DCRClientManager", "lvPlayInfo.type :" + lvPlayerPlayType + " contentMeta :" + contentMeta);

            if (nielsen != null && contentMeta != null) {
                nielsen.a(contentMeta);
            }
        } else if (lvPlayerPlayType != null && lvPlayerPlayType == PlayInfo.PlayType.VOD) {
            JSONObject contentMeta = metadata.buildContentMeta();
            if (nielsen != null && contentMeta != null) {
                LineLog.debug("DCRClientManager", "lvPlayInfo.type :" + lvPlayerPlayType + " contentMeta :" + contentMeta);
                nielsen.a(contentMeta);
            }
        } else if (lvPlayerPlayType != null && lvPlayerPlayType == PlayInfo.PlayType.LIVE) {
            JSONObject contentMeta = metadata.buildContentMeta();
            // Only the LIVE branch catches exceptions; both handlers print the stack trace and
            // return normally.
            try {
                if (nielsen != null && contentMeta != null) {
                    // Live is always reported as a full episode.
                    contentMeta.put("isfullepisode", "y");
                    LineLog.debug("DCRClientManager", "lvPlayInfo.type :" + lvPlayerPlayType + " livemetaData :" + contentMeta);
                    nielsen.a(contentMeta);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setVodPlayHead(long playTime) {

        // buildContentMeta is called only as a gate, so without content metadata no playhead is
        // sent.
        if (metadata == null || metadata.buildContentMeta() == null) {
            return;
        }

        if (stopped) {
            return;
        }
        if (nielsen == null) {
            return;
        }
        // Milliseconds are truncated to whole seconds, so 65,999 ms becomes 65.
        long currentPlaytime = playTime / 1000;
        LineLog.debug("DCRClientManager", "setVODPlayHeadPoistion() : currentPlaytime : " + currentPlaytime );

        // Zero is sent as 0 and a negative playTime sends nothing.
        if (playTime == 0) {
            nielsen.a(0L);
        } else if (playTime > 0) {
            nielsen.a(currentPlaytime);
        }
    }

    public void setLivePlayHead() {

        if (metadata == null || metadata.buildContentMeta() == null) {
            return;
        }

        if (stopped) {
            return;
        }
        if (nielsen == null) {
            return;
        }

        // Live reports the device's current epoch time in whole seconds rather than a stream
        // position, so 5,999 ms of clock time would become 5.
        long utcSec = 0;
        Calendar cal = Calendar.getInstance();

        if(cal != null){
            utcSec = (long)(cal.getTimeInMillis()/1000);
        }

        LineLog.debug("DCRClientManager", "setLivePlayHeadPoistion() : utcTime : " + utcSec );

        nielsen.a(utcSec);

    }

    public void setAdPlayHead(long playTime) {
        // The value is converted and logged before the gates, so the log line appears even when
        // nothing is sent; the gate below uses buildAdMeta instead of buildContentMeta.
        long currentPlaytime = playTime / 1000;

        LineLog.debug("NielsenAPPSDK", "setADPlayHeadPoistion() : currentPlaytime : " + currentPlaytime + " mIsStop :" + stopped);

        if (metadata == null || metadata.buildAdMeta() == null) {
            return;
        }

        if (stopped) {
            return;
        }
        if (nielsen == null) {
            return;
        }
        // Same rule as the VOD playhead: 0 is sent as 0 and a negative value sends nothing.
        if (playTime == 0) {
            nielsen.a(0L);
        } else if (playTime > 0) {
            nielsen.a(currentPlaytime);
        }
    }

    public void play() {
        try {
            // Requires non-null channel metadata and passes metadata.stationName to nielsen.b.
            // Callers other than the two playStart methods reach it without the crossId2, vcid and
            // genre check.
            if (nielsen != null && metadata != null && metadata.buildChannelMeta() != null) {
                nielsen.b(metadata.stationName);
                LineLog.debug("DCRClientManager", "DCR play : " + metadata.stationName);
            }
        } catch (Exception e) {
            // Any exception from building channel metadata or from the SDK call is printed and
            // swallowed.
            e.printStackTrace();
        }
    }

    public void stop() {
        // Same three-field gate as playStart, plus a nielsen null check; stopped is not changed
        // here.
        if (metadata != null && metadata.vcid != null && metadata.crossId2 != null && metadata.genre != null && nielsen != null) {
            LineLog.debug("DCRClientManager", "setADPlayHeadPoistion DCR stop()");
            nielsen.f();
        }
    }

    public void end() {
        // Calls nielsen.g() under the same gate as stop, also leaving stopped as it is.
        if (metadata != null && metadata.vcid != null && metadata.crossId2 != null && metadata.genre != null && nielsen != null) {
            LineLog.debug("DCRClientManager", "DCR end()");
            nielsen.g();
        }
    }

    public boolean getAdPlaying() {
        return adPlaying;
    }

    public void setAdPlaying(boolean mIsAdPlaying) {
        adPlaying = mIsAdPlaying;
    }

    public void setStopped(boolean mIsStop) {
        stopped = mIsStop;
    }


    public void setPlayerState(int state) {
		if (metadata != null) {
			// The state is stored into metadata.qualityIndex; nothing is sent.
			metadata.qualityIndex = state;
		}
    }

    /**
     * Listener callback required by s; calls made through it are ignored.
     */
    @Override
    public void a(long assetId, int type, String message) {
    }


    /**
     * May return null before init, or when buildInitData returned null.
     */
    public n getNielsen() {
        return nielsen;
    }
}
