/*
 * Drives a video-ad tracker as a singleton in a fixed order. start configures the analytics SDK,
 * initTracker creates videoTracker, setAdId fills adParams, and startTracker hands adParams, the
 * duration and a renderer to the tracker. After that, dispatchAdEvent reports playback events and
 * stop clears adParams and stops tracking. Each step except stop returns early when the Moat flag
 * in ApiEndpoints is off; stop instead relies on videoTracker, which initTracker only creates
 * while the flag is on.
 */
package com.linecorp.linetv.network;

import android.app.Activity;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.useragent.UserAgentProvider;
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

	private ReactiveVideoTracker videoTracker = null;

	/**
	 * Package-private and reused across ads: setAdId refills it, stop empties it, and startTracker
	 * passes the map itself to the tracker.
	 */
	HashMap<String, String> adParams = new HashMap<String, String>();

	public void start(LineTvApplication app, boolean logEnable) {

		try {
			if (ApiEndpoints.INSTANCE.isMoatEnabled()==false) {
				return;
			}
			MoatOptions option = new MoatOptions();
			// Ad ID collection stays on while location services and SDK logging are off; logEnable
			// only feeds the debug line below, not loggingEnabled.
			option.disableAdIdCollection = false;
			option.disableLocationServices = true;
			option.loggingEnabled = false;

			MoatAnalytics.getInstance().start(option, app);

			LineLog.debugTagged("MOATClientManager", LogProcessTags.LogProcessTag.LOG_MOAT_TRACKING.getTag() ,"startMOAT :    LogEnable  : " + logEnable);

		} catch (Exception e) {
			LineLog.error("MOATClientManager", "MOAT_ERROR", e);
		}
	}

	public void initTracker(int width, String partnerCardId, int duration,
			int mEventType) {

		if (ApiEndpoints.INSTANCE.isMoatEnabled()==false) {
			return;
		}
		// Each call creates a fresh tracker and replaces videoTracker; there is no try/catch here,
		// so a failure from the factory reaches the caller.
		videoTracker = MoatFactory.create().createCustomTracker(
				new ReactiveVideoTrackerPlugin(
						"YOUR_MOAT_PARTNER_CODE"));

		LineLog.debugTagged("MOATClientManager", LogProcessTags.LogProcessTag.LOG_MOAT_TRACKING.getTag() ,"initializeMOATTracker : videoTracker create !!! : " + videoTracker
				+ " partnerCode  :YOUR_MOAT_PARTNER_CODE");

	}

	public void setAdId(String level1, String level2, String level3) {

		if (ApiEndpoints.INSTANCE.isMoatEnabled()==false) {
			return;
		}

		if (adParams != null && adParams.size() > 0) {
			adParams.clear();
		}
		// The "" + prefix turns a null level into the string "null" rather than a null map value,
		// so setAdId("a1", null, "c3") stores level2 = "null".
		adParams.put("level1", "" + level1);
		adParams.put("level2", "" + level2);
		adParams.put("level3", "" + level3);
		// The user agent string is sent under the slicer1 key.
		adParams.put("slicer1", "" + UserAgentProvider.getUserAgent());

		LineLog.debugTagged("MOATClientManager", LogProcessTags.LogProcessTag.LOG_MOAT_TRACKING.getTag() ,"setAdId()  : adid  : " + level1 + "\n"
				+ " creativeId : " + level3 + "\n" + " userAgent : "
				+ UserAgentProvider.getUserAgent());

	}

	public void startTracker(int duration, LVPlayerRenderContainer adView2) {

		if (ApiEndpoints.INSTANCE.isMoatEnabled()==false) {
			return;
		}

		// Nothing happens until initTracker has run. adView2 must be non-null here because
		// selectRenderer is called on it, and the TELVINEX renderer is the view handed to
		// trackVideoAd.
		if (videoTracker != null) {
			videoTracker.trackVideoAd(adParams, duration,
					adView2.selectRenderer(PlayerConstants.RendererType.TELVINEX));

			LineLog.debugTagged("MOATClientManager", LogProcessTags.LogProcessTag.LOG_MOAT_TRACKING.getTag() ,"startTracker :Duration : " + duration
					+ "  AdView   : " + adView2);
		}
	}

	public void dispatchAdEvent(Activity activity, final int positionMillis,
			final MoatAdEventType eventType) {

		if (ApiEndpoints.INSTANCE.isMoatEnabled()==false) {
			return;
		}
		// Events are dropped when the flag is off, and also by postAdEvent when activity is null.
		postAdEvent(activity, positionMillis, eventType);

	}

	/**
	 * This snippet demonstrates a generalized way to dispatch a Moat Ad Event
	 */
	
	private void postAdEvent(final Activity activity, final int positionMillis, final MoatAdEventType eventType) {
        if ( activity == null ) {
            return;
        }
        
        // The event is posted to the UI thread, and videoTracker is read when the runnable runs,
        // not when it is posted, so whichever tracker exists at that moment receives it; if none
        // exists the event is dropped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		if (videoTracker != null) {
        			// positionMillis is boxed into an Integer for the event.
        			MoatAdEvent event = new MoatAdEvent(eventType,Integer.valueOf(positionMillis));

        			 LineLog.debugTagged("MOATClientManager", LogProcessTags.LogProcessTag.LOG_MOAT_TRACKING.getTag() ,"MOAT EVENT eventType  : " + eventType
        					 +" positionMillis :  " + positionMillis);

        			videoTracker.dispatchEvent(event);
        		}
            }
        });
		
	}
	public void stop() {
		
		// A no-op before initTracker; videoTracker keeps its reference after stopTracking, so
		// later calls still find it non-null.
		if (videoTracker != null) {
			LineLog.debugTagged("MOATClientManager", LogProcessTags.LogProcessTag.LOG_MOAT_TRACKING.getTag() ,"adTrackingStop");
			adParams.clear();
			videoTracker.stopTracking();
		}
		
	}

}
