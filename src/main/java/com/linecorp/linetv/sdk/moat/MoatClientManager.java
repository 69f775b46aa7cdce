/*
 * Wraps one shared Moat video tracker for ad playback, and every public method returns at once
 * when AppContextHolder is not enabled. The expected order is startMOAT, then
 * initializeMOATTracker, setAdId, startTracker, trackAdEvent for playback events, and stopTracking
 * at the end. The trackerActive flag and user agent are static, while the tracker and ad info map
 * belong to the single INSTANCE; events are posted to the main thread before dispatch.
 */
package com.linecorp.linetv.sdk.moat;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.AppContextHolder;
import com.ixdenor.analytics.mobile.lin.MoatAdEvent;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;
import com.ixdenor.analytics.mobile.lin.MoatAnalytics;
import com.ixdenor.analytics.mobile.lin.MoatFactory;
import com.ixdenor.analytics.mobile.lin.MoatOptions;
import com.ixdenor.analytics.mobile.lin.ReactiveVideoTracker;
import com.ixdenor.analytics.mobile.lin.ReactiveVideoTrackerPlugin;

import java.util.HashMap;

public enum MoatClientManager {
    INSTANCE;

    private static String userAgent = null;
    /**
     * Set by initializeMOATTracker and cleared by a stopped or complete event or by stopTracking;
     * trackAdEvent drops events while it is false.
     */
    private static boolean trackerActive = false;
    /**
     * Refilled by setAdId and passed to trackVideoAd; stopTracking clears it.
     */
    HashMap<String, String> adInfo = new HashMap<>();
    private ReactiveVideoTracker videoTracker = null;

    /**
     * Exceptions from starting analytics are logged, not thrown, and then the user agent is not
     * stored.
     */
    public void startMOAT(Application application, String userAgent) {
        try {
            if(!AppContextHolder.INSTANCE.isEnabled()) return;
            MoatOptions options = new MoatOptions();
            options.disableAdIdCollection = false;
            options.disableLocationServices = true;
            options.loggingEnabled = false;

            MoatAnalytics.getInstance().start(options, application);

            // Kept so setAdId can put it in "slicer1"; before this call it reads as "null".
            MoatClientManager.userAgent = userAgent;
            LVAppLogManager.INSTANCE.verbose("MOATClientManager", "startMOAT :    LogEnable  : " + options.loggingEnabled, null);
        }catch (Exception e) {
            LVAppLogManager.INSTANCE.error("MOATClientManager", "MOAT_ERROR", e);
        }
    }

    /**
     * None of the four arguments is used; the plugin gets the fixed partner code string, and each
     * call replaces any earlier tracker.
     */
    public void initializeMOATTracker(int adCnt, String partnerCode, int duration, int subSequence) {
        if(!AppContextHolder.INSTANCE.isEnabled()) return;
        videoTracker = MoatFactory.create().createCustomTracker(new ReactiveVideoTrackerPlugin("YOUR_MOAT_PARTNER_CODE"));
        trackerActive = true;

        LVAppLogManager.INSTANCE.verbose("MOATClientManager", "initializeMOATTracker : videoTracker create !!! : " + videoTracker + " partnerCode  :YOUR_MOAT_PARTNER_CODE", null);

    }

    public void setAdId(String adid, String creativeId, String caS) {
        if(!AppContextHolder.INSTANCE.isEnabled()) return;
        if (adInfo != null && adInfo.size() > 0) {
            adInfo.clear();
        }
        // Concatenating onto "" stores a null argument as the text "null", e.g. a null caS gives
        // level3 = "null".
        adInfo.put("level1", "" + adid);
        adInfo.put("level2", "" + creativeId);
        adInfo.put("level3", "" + caS);
        adInfo.put("slicer1", "" + userAgent);

        LVAppLogManager.INSTANCE.verbose("MOATClientManager", "setAdId()  : adid  : " + adid + "\n creativeId : " + caS + "\n userAgent : " +userAgent, null);
    }

    public void startTracker(int adDuration, View adView) {
        // Does nothing until initializeMOATTracker has created an active tracker.
        if(!AppContextHolder.INSTANCE.isEnabled() || !trackerActive || videoTracker == null) return;
        videoTracker.trackVideoAd(adInfo, adDuration, adView);
        LVAppLogManager.INSTANCE.verbose("MOATClientManager", "startTracker :Duration : " +adDuration + "  AdView   : " + adView, null);

    }

    public void trackAdEvent(int positionMillis, AdEvent2 eventType) {
        if(!AppContextHolder.INSTANCE.isEnabled() || !trackerActive) return;

        // The flag drops before dispatch, so this last event is still sent but later ones are
        // ignored.
        if ((eventType == AdEvent2.AD_EVT_STOPPED) || (eventType == AdEvent2.AD_EVT_COMPLETE)) {
            trackerActive = false;
        }
        dispatchAdEvent(positionMillis, eventType);
    }

    private void dispatchAdEvent(final int position, final AdEvent2 adEvent) {
        if(!AppContextHolder.INSTANCE.isEnabled()) return;
        // The event is sent later on the main looper, so videoTracker is checked again inside run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoTracker != null) {
                    // fromString gets the label, not the constant name, e.g. AD_EVT_MID_POINT
                    // passes "AdVideoMidpoint".
                    MoatAdEvent event = new MoatAdEvent(MoatAdEventType.fromString(adEvent.toString()), position);
                    LVAppLogManager.INSTANCE.verbose("MOATClientManager","MOAT EVENT eventType  : " + adEvent + " positionMillis :  " + position, null);
                    videoTracker.dispatchEvent(event);
                }
            }
        });
    }

    public void stopTracking() {
        if(!AppContextHolder.INSTANCE.isEnabled()) return;
        if (videoTracker != null) {

            LVAppLogManager.INSTANCE.verbose("MOATClientManager", "adTrackingStop", null);
            adInfo.clear();
            videoTracker.stopTracking();
        }
        // Cleared even when no tracker exists, so later events are dropped.
        trackerActive = false;
    }


    public enum AdEvent2 {

        AD_EVT_FIRST_QUARTILE("AdVideoFirstQuartile"),
        AD_EVT_MID_POINT("AdVideoMidpoint"),
        AD_EVT_THIRD_QUARTILE("AdVideoThirdQuartile"),
        AD_EVT_COMPLETE("AdVideoComplete"),
        AD_EVT_PAUSED("AdPaused"),
        AD_EVT_PLAYING("AdPlaying"),
        AD_EVT_START("AdVideoStart"),
        AD_EVT_STOPPED("AdStopped"),
        AD_EVT_SKIPPED("AdSkipped"),
        AD_EVT_VOLUME_CHANGE("AdVolumeChange"),
        AD_EVT_ENTER_FULLSCREEN("fullScreen"),
        AD_EVT_EXIT_FULLSCREEN("exitFullscreen");

        /**
         * Returned by toString; these strings are what the Moat event type lookup receives.
         */
        private final String label;

        AdEvent2(final String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
