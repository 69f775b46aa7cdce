/*
 * Wraps a video-ad tracking library (MoatAnalytics, ReactiveVideoTracker) in an enum singleton.
 * Every public method returns at once when StoreData's tracking switch is off. startMOAT starts
 * the analytics library and keeps the user agent. setAdId or setDFPCurrentData fill the adIds map,
 * and initializeMOATTracker creates the tracker and sets isInitialized. startTracker passes that
 * map, the duration and the ad view to the tracker, and sendTrackingEvent then forwards playback
 * events to it. isInitialized must be true for those two methods to act. A stopped or complete
 * event, or adTrackingStop, clears it. Tracker stops and event dispatches are posted to the main
 * looper.
 */
package com.linecorp.linetv.sdk.statistics.moat;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.StoreData;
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
	/**
	 * Shared, unsynchronized map whose live instance is handed to trackVideoAd; the setters and
	 * adTrackingStop rewrite it.
	 */
	HashMap<String, String> adIds = new HashMap<String, String>();
	private ReactiveVideoTracker videoTracker = null;

	private String userAgent = null;
	private static final String TAG = "MOATClientManager";

	/**
	 * Keys under which the id values are stored in adIds.
	 */
	private final static String CLIENT_ID = "level1";
	private final static String PID = "slicer1";
	private final static String USER_AGENT = "slicer2";

	private final static String CAMPAIGN_ID = "level3";
	private final static String FM_ID = "level4";
	private final static String DEAL_ID = "level2";

	private final static String PARTNER_CODE_DFP = "YOUR_MOAT_PARTNER_CODE";

	public void adTrackingStop() {

		if (!StoreData.INSTANCE.getMoatTrackingEnable()) {
			return;
		}
		// Captured in a final local so the posted runnable stops this tracker even if
		// initializeMOATTracker replaces videoTracker before the runnable runs.
		final ReactiveVideoTracker tracker = videoTracker;
		if (tracker != null) {
			adIds.clear();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (tracker != null) {
					LVAppLogManager.INSTANCE.debug(TAG, "adTrackingStop", null);
					tracker.stopTracking();
				}
			}
		});
		// Cleared at once, before the posted stop runs, so events sent in between are already
		// dropped; videoTracker itself is left in place.
		isInitialized = false;
	}

	public void changeTargetView(View view) {
		if (!StoreData.INSTANCE.getMoatTrackingEnable()) {
			return;
		}
		if (videoTracker != null) {
			// Unlike startTracker, this is not gated by isInitialized and runs on the caller's
			// thread.
			videoTracker.changeTargetView(view);
		}
	}

	private boolean isInitialized = false;

	public void initializeMOATTracker(int clientId, String campaignId, int fmId, int pid) {
		if (!StoreData.INSTANCE.getMoatTrackingEnable()) {
			return;
		}

		// Each call replaces any previous tracker with a new one built from the partner code.
		videoTracker = MoatFactory.create().createCustomTracker(
				new ReactiveVideoTrackerPlugin(
						PARTNER_CODE_DFP));

		isInitialized = true;

		LVAppLogManager.INSTANCE.debug(TAG,
				"initializeMOATTracker : videoTracker create : " + videoTracker + " partnerCode  :" + PARTNER_CODE_DFP
						+ " clientId :" + clientId +
						" campainId :" + campaignId + " fmid :" + fmId + " pid :" + pid);

	}

	public void sendTrackingEvent(int positionMillis, LVMoatAdEventType eventType) {
		if (!StoreData.INSTANCE.getMoatTrackingEnable()) {
			return;
		}
		if (!isInitialized) {
			return;
		}

		// The flag is cleared before sending, so the stop or complete event itself is still
		// dispatched. Later events are dropped until initializeMOATTracker runs again.
		if (eventType == LVMoatAdEventType.AD_EVT_STOPPED || eventType == LVMoatAdEventType.AD_EVT_COMPLETE) {
			isInitialized = false;
		}

		sendMOATEvent(positionMillis, eventType);
	}

	private void sendMOATEvent(final int positionMillis, final LVMoatAdEventType eventType) {

		if (!StoreData.INSTANCE.getMoatTrackingEnable()) {
			return;
		}

		// videoTracker is read when the runnable runs, not when it is posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (videoTracker != null) {
					// The event is mapped by its title string; for example AD_EVT_MID_POINT
					// becomes "AdVideoMidpoint" before MoatAdEventType.fromString.
					MoatAdEvent event = new MoatAdEvent(MoatAdEventType.fromString(eventType.getTitle()),
							positionMillis);
					LVAppLogManager.INSTANCE.debug(TAG,
							"MOAT EVENT eventType  : " + eventType + " positionMillis :  " + positionMillis,
							null);

					videoTracker.dispatchEvent(event);
				}
			}
		});
	}

	public void setAdId(int clientId, String campaignId, int fmId, int pid) {
		if (!StoreData.INSTANCE.getMoatTrackingEnable()) {
			return;
		}

		// String concatenation turns a null campaignId or userAgent into "null". Keys not written
		// here, such as DEAL_ID, keep their earlier values because the map is not cleared.
		adIds.put(CLIENT_ID, clientId + "");
		adIds.put(CAMPAIGN_ID, campaignId + "");
		adIds.put(FM_ID, fmId + "");
		adIds.put(PID, pid + "");
		adIds.put(USER_AGENT, userAgent + "");

		LVAppLogManager.INSTANCE.debug(TAG, "setAdId()  : " +
				"clientId  : " + clientId + "\n" +
				" campainId : " + campaignId + "\n" +
				" fmid : " + fmId + "\n" +
				" pid : " + pid + "\n" +
				" userAgent : " + userAgent, null);
	}

	public void setDFPCurrentData(String clientId, String dealId, String creativeId) {
		if (!StoreData.INSTANCE.getMoatTrackingEnable()) {
			return;
		}
		// Clearing first leaves only the four keys written below, so an FM_ID from setAdId does
		// not carry over.
		if (adIds != null && adIds.size() > 0) {
			adIds.clear();
		}
		if (adIds != null) {
			adIds.put(CLIENT_ID, "" + clientId);
			adIds.put(DEAL_ID, "" + dealId);
			adIds.put(CAMPAIGN_ID, "" + creativeId);
			adIds.put(PID, "" + userAgent);

		}

		LVAppLogManager.INSTANCE.debug(TAG, "setAdId()  : " +
				"adid  : " + clientId + "\n" +
				" creativeId : " + creativeId + "\n" +
				" userAgent : " + userAgent, null);
	}

	public void startMOAT(Application activity, String userAgent) {
		try {
			if (!StoreData.INSTANCE.getMoatTrackingEnable()) {
				return;
			}

			// Allows ad-id collection and turns off location services and the library's own
			// logging.
			MoatOptions options = new MoatOptions();
			options.disableAdIdCollection = false;
			options.disableLocationServices = true;
			options.loggingEnabled = false;

			MoatAnalytics.getInstance().start(options, activity);

			// Set only after start returns, so if start throws, the old user agent remains for
			// setAdId and setDFPCurrentData.
			this.userAgent = userAgent;

			LVAppLogManager.INSTANCE.debug(TAG,
					"startMOAT :    LogEnable  : " + false, null);
		} catch (Exception e) {
			LVAppLogManager.INSTANCE.error(TAG, "MOAT_ERROR", e);
		}

	}

	public void startTracker(int duration, View adview){


		if(!StoreData.INSTANCE.getMoatTrackingEnable()){
			return;
		}

		if(!isInitialized){
			return;
		}

		if( videoTracker != null) {

			// Passes the live map, so later changes to adIds happen on the same object the tracker
			// received.
			videoTracker.trackVideoAd(adIds, duration, adview);

			LVAppLogManager.INSTANCE.debug(TAG, "startTracker :" +
					"Duration : " + duration + "  AdView   : "  + adview, null);
		}
	}


	public enum LVMoatAdEventType {
		AD_EVT_FIRST_QUARTILE("AdVideoFirstQuartile"), AD_EVT_MID_POINT("AdVideoMidpoint"), AD_EVT_THIRD_QUARTILE("AdVideoThirdQuartile"),
		AD_EVT_COMPLETE("AdVideoComplete"), AD_EVT_PAUSED("AdPaused"), AD_EVT_PLAYING("AdPlaying"), AD_EVT_START("AdVideoStart"),
		AD_EVT_STOPPED("AdStopped"), AD_EVT_SKIPPED("AdSkipped"), AD_EVT_VOLUME_CHANGE("AdVolumeChange"),
		AD_EVT_ENTER_FULLSCREEN("fullScreen"), AD_EVT_EXIT_FULLSCREEN("exitFullscreen");

		/**
		 * The library's event name, used by sendMOATEvent and matched by fromString.
		 */
		private final String title;

		LVMoatAdEventType(final String text) {
			this.title = text;
		}

		private String getTitle() {
			return title;
		}

		/**
		 * Matches titles ignoring case, so "adpaused" gives AD_EVT_PAUSED; a null or unmatched
		 * text returns null.
		 */
		public static LVMoatAdEventType fromString(String text) {
			if (text != null) {
				for (LVMoatAdEventType b : LVMoatAdEventType.values()) {
					if (text.equalsIgnoreCase(b.title)) {
						return b;
					}
				}
			}
			return null;
		}
	}

	public enum LVMoatEventType {
		;
	}
}
