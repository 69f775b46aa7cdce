/*
 * Pushes buffering, bitrate and network settings into the SDK player behind a CPlayer, choosing
 * endpoint values by stream kind. applyPlaybackConfig dispatches on the controller type, and each
 * configure method returns early when no player was given. Two helpers check error codes from
 * player events.
 */
package com.linecorp.linetv.lvplayer.config;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.lvplayer.PlayerError;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.telvinex.AppPlayerCommonFeatures.CPlayer;

public class PlayerConfigurator {

    CPlayer player;
    public PlayerConfigurator(CPlayer player){
        this.player = player;
    }

    /**
     * LIVE and LIVE_TIMEMACHINE share one setup; a type with no case leaves the player unchanged,
     * and a null type throws in the switch.
     */
    public void applyPlaybackConfig(ControllerType type, int currentBitrate, int redunceRate, int increaseRate){
        switch (type) {
            case VOD:
                configureVod(currentBitrate, redunceRate, increaseRate);
                break;
            case LIVE:
                configureLive(currentBitrate, redunceRate, increaseRate);
                break;
            case LIVE_TIMEMACHINE:
                configureLive(currentBitrate, redunceRate, increaseRate);
                break;
            case ADVERTISEMENT:
                configureAdvertisement(currentBitrate,redunceRate,increaseRate);
                break;
        }
    }

    /**
     * Live skips the gzip request setting that VOD and ads turn on.
     */
    public void configureLive(int currentBitrate,int redunceRate,int increaseRate) {
        if(player == null) return;
        int initBuffering = ApiEndpoints.INSTANCE.getLiveInitialBufferingTime();
        int bufferingTime = ApiEndpoints.INSTANCE.getLivePlaybackBufferingTime();
        int maxBufferingTime = ApiEndpoints.INSTANCE.getLiveMaxBufferingTime();
        // A bitrate of 0 means none is known yet, so the live default from the endpoints is used;
        // 1500 would be passed through unchanged.
        int initBitRate = currentBitrate == 0 ? ApiEndpoints.INSTANCE.getLiveInitialBitrate() : currentBitrate;

        // DVR positioning is turned off for every stream kind, live included.
        player.enableLiveStreamingDVRPosition(false);

        player.getSDKPlayer().setInitialBitrate(initBitRate);
        player.getSDKPlayer().setInitialBufferingTime(initBuffering);
        player.getSDKPlayer().setPlaybackBufferingTime(bufferingTime);
        player.getSDKPlayer().setMaxBufferingTime(maxBufferingTime);
        player.getSDKPlayer().setHTTPRetryTimeout(10000);

        // The SDK takes the increase rate first, the reverse of this method's parameter order.
        player.getSDKPlayer().setBitrateThreshold(increaseRate, redunceRate);
    }

    public void configureVod(int currentBitrate, int redunceRate, int increaseRate) {
        if(player == null) return;
        int initBuffering = ApiEndpoints.INSTANCE.getVodInitialBufferingTime();
        int bufferingTime = ApiEndpoints.INSTANCE.getVodPlaybackBufferingTime();
        int maxBufferingTime = ApiEndpoints.INSTANCE.getVodMaxBufferingTime();

        player.enableLiveStreamingDVRPosition(false);

        int initBitRate = currentBitrate == 0 ? ApiEndpoints.INSTANCE.getVodInitialBitrate() : currentBitrate;
        player.getSDKPlayer().setInitialBitrate(initBitRate);

        player.getSDKPlayer().setInitialBufferingTime(initBuffering);
        player.getSDKPlayer().setPlaybackBufferingTime(bufferingTime);
        player.getSDKPlayer().setMaxBufferingTime(maxBufferingTime);
        player.getSDKPlayer().setHTTPRetryTimeout(10000);
        player.getSDKPlayer().enableHTTPGzipRequest(true);
        player.getSDKPlayer().setBitrateThreshold(increaseRate, redunceRate);
    }

    public void configureAdvertisement(int currentBitrate, int redunceRate, int increaseRate){
        if(player == null) return;
        int initBuffering = ApiEndpoints.INSTANCE.getAdInitialBufferingTime();
        int bufferingTime = ApiEndpoints.INSTANCE.getAdPlaybackBufferingTime();
        int maxBufferingTime = ApiEndpoints.INSTANCE.getAdMaxBufferingTime();

        player.enableLiveStreamingDVRPosition(false);

        int initBitRate = currentBitrate == 0 ? ApiEndpoints.INSTANCE.getAdInitialBitrate() : currentBitrate;
        player.getSDKPlayer().setInitialBitrate(initBitRate);

        player.getSDKPlayer().setInitialBufferingTime(initBuffering);
        player.getSDKPlayer().setPlaybackBufferingTime(bufferingTime);
        player.getSDKPlayer().setMaxBufferingTime(maxBufferingTime);
        player.getSDKPlayer().setHTTPRetryTimeout(10000);
        player.getSDKPlayer().enableHTTPGzipRequest(true);
        player.getSDKPlayer().setBitrateThreshold(increaseRate, redunceRate);
    }

    /**
     * Only the code is checked; eventId is ignored.
     */
    public boolean isNotImplementedError(int eventId, int param1){
        return (param1 == PlayerError.VO_OSMP_ERR_IMPLEMENT.getCode());
    }

    /**
     * Logs and returns true only for the end-of-stream code, so the caller can treat the stream as
     * finished; every other code returns false without logging.
     */
    public boolean handleEndOfStream(int eventId, int param1){
        if (param1 == PlayerError.VO_OSMP_ERR_EOS.getCode()) {
            LineLog.releaseMessage("[PLAYER_ERROR]", "eventId : " + eventId + "errorCode : " + param1);
            return true;
        }
        return false;
    }
}
