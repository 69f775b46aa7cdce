/*
 * Wraps an analytics client as a process-wide singleton. init builds client and tracker from the
 * configured host, and every send goes through tracker, so nothing is reported until init or
 * updateHost has set it. Screen views and click codes are forwarded to the tracker, while
 * holdScreen and sendScreenPageView share screenHold to drop page views for a different screen
 * during a short window. Each method that calls into the client catches Exception and only logs
 * it, so failures never reach callers.
 */
package com.linecorp.linetv.network;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.config.ApiEndpoints;

import java.util.Locale;

public enum AceClientManager {
	INSTANCE;

    /**
     * Created in init, or lazily in updateHost when init never set it; both build the tracker from
     * it.
     */
    private com.b.a.c_2 client = null;
    private String host = null;
    private boolean secure = true;
    /**
     * Null until init or updateHost succeeds; while it is null, every send and onActivityPause
     * silently does nothing.
     */
    private com.b.a.a.b_2 tracker = null;
    private String deviceId = null;

    private Pair<Long /* Hold End Time */, String /* Hold Screen */> screenHold = null;

    public void init(Context context) {

        try {
            client = new com.b.a.c_2(context, "YOUR_ACE_APP_ID");

            host = ApiEndpoints.INSTANCE.getAceHost();
            secure = ApiEndpoints.INSTANCE.isAceHttps();

            // When secure is false the host string is used unchanged, with no scheme added.
            String logHost = secure ? "https://" + host : host;

            if ("REAL".equals("NDSAPP_DEV")) {
                logHost = "http://alpha-log.example";
            }

            // The tracker built from logHost is also passed to the static com.b.a.a.a_2.a;
            // updateHost repeats both calls in the same order.
            tracker = client.a(logHost);
            com.b.a.a.a_2.a(tracker);

            // The device ID is read once here and only logged.
            deviceId = new com.b.a.a_2("YOUR_ACE_APP_ID", context).d();

            LineLog.infoMessage("NETWORK_AceClientManager", "ACE Client Device ID: " + deviceId);
        }catch (Exception e){
            LineLog.logCategory(LineLog.LogCategory.ETC,"onApplictionCreate is invalidate",e);
            LineLog.error("NETWORK_AceClientManager","onApplictionCreate is invalidate",e);
        }
    }

    public void updateHost(String newHost) {

        try {
            // An empty or unchanged host is a no-op, so repeating the current host never rebuilds
            // the tracker.
            if (TextUtils.isEmpty(newHost) || newHost.equals(host)) {
                return;
            }

            if (client == null) {
                // The application context is used because no context is passed to this method.
                client = new com.b.a.c_2(LineTvApplication.getAppContext(), "YOUR_ACE_APP_ID");
            }

            host = newHost;

            // The https flag is re-read from config, not derived from newHost.
            secure = ApiEndpoints.INSTANCE.isAceHttps();

            String logHost = secure ? "https://" + host : host;

            if ("REAL".equals("DEV")) {
                logHost = "http://alpha-log.example";
            }

            tracker = client.a(logHost);
            com.b.a.a.a_2.a(tracker);
        }catch (Exception e){
            LineLog.logCategory(LineLog.LogCategory.NETWORK,"updateAceHost is invalidate",e);
            LineLog.error("NETWORK_AceClientManager","updateAceHost is invalidate",e);

        }
    }

    public void onActivityPause(Activity activity) {
        try{
            if (tracker != null && activity != null) {
                // Posting to the decor view runs the timer on the activity's UI thread after work
                // already queued there; a null tracker or activity skips it.
                final com.b.a.a.g_2 timer = new com.b.a.a.g_2(activity, tracker);
                activity.getWindow().getDecorView().post(timer);
            }
        }catch (Exception e){
            LineLog.logCategory(LineLog.LogCategory.ETC,"onActivityPause is invalidate",e);
            LineLog.error("NETWORK_AceClientManager","onActivityPause is invalidate",e);
        }
    }

    public void sendScreenPageView(String screen) {
    	// While a hold is set, a non-empty screen is dropped if the window is still open and it
    	// names a different screen; otherwise the hold is cleared and the view is sent. For
    	// example, after holdScreen("a", 2000), sendScreenPageView("b") one second later is
    	// dropped, while sendScreenPageView("a") clears the hold and sends. A null or empty screen
    	// bypasses the check and leaves the hold in place.
    	if (screenHold != null && ! TextUtils.isEmpty(screen)) {
            if (SystemClock.elapsedRealtime() < screenHold.first && ! TextUtils.equals(screenHold.second, screen)) {
            	return;
            }
            screenHold = null;
    	}
        try {
            if (tracker != null) {
                LineLog.debug("NETWORK_AceClientManager", "AceClientManager.sendScreenPageView(): screen=" + screen);
                tracker.a(screen);
            }
        }catch (Exception e){
            LineLog.logCategory(LineLog.LogCategory.ETC,"sendScreenPageView is invalidate",e);
            LineLog.error("NETWORK_AceClientManager","sendScreenPageView is invalidate",e);
        }
    }

    public void sendNClicks(String screen, String area, String action) {
        // An empty postfix is passed, not null.
        sendNClicks(screen, area, action, "");
    }

    /** The same click code with a postfix to its action (NClicksCode's send(postfix)). */
    public void sendNClicks(String screen, String area, String action, String actionPostfix) {
        try {
            // A null screen, area or action drops the click; actionPostfix is not checked and is
            // passed on unchanged.
            if (tracker != null && screen != null && area != null && action != null) {

                // Locale.ENGLISH keeps the case mapping independent of the device locale; under a
                // Turkish locale, for example, "I" would become a dotless ı.
                screen = screen.toLowerCase(Locale.ENGLISH);
                area = area.toLowerCase(Locale.ENGLISH);
                action = action.toLowerCase(Locale.ENGLISH);

                // addScreen receives the lowercased action, not the screen.
                LineTvApplication.addScreen(action);

                LineLog.debug("NETWORK_AceClientManager", "AceClientManager.sendNClicksCode(): screen=" + screen + ", area=" + area + ", action=" + action);
                String nClicksLog = "NClicks  is screen : " + screen + " area : " + area + " action :  " + action;

                tracker.a(screen, area, action, actionPostfix);
            }
        }catch (Exception e){
            LineLog.logCategory(LineLog.LogCategory.ETC,"sendNClicksCode is invalidate",e);
            LineLog.error("NETWORK_AceClientManager","sendNClicksCode is invalidate",e);
        }
    }

    // 화면 이동을 잠시 유예하는 기능
    public void holdScreen(String screen, long holdTime) {
    	// The hold is capped at 5000 ms, so holdScreen("x", 8000) ends 5000 ms from now. A zero or
    	// negative time puts the end at or before now, so the next page view clears it. Each call
    	// replaces any earlier hold.
    	holdTime = holdTime > 5000L ? 5000L : holdTime;
		final long holdEnd = SystemClock.elapsedRealtime() + holdTime;
    	screenHold = new Pair<>(holdEnd, screen);
    }
}
