package com.c.a.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains the logic of App launch measurement.
 */
public class AppLaunchManager {
    /**
     * Set only by onAppForeground and onAppBackground, so every storage method here does nothing
     * until one of them has run.
     */
    private static Context context = null;
    /**
     * Default cap on stored launch pings; storePingDetails drops the oldest entry once the list
     * length equals this value.
     */
    static int maxLaunchPings = 200;                  //Maximum number of stored launch pings
    /* Inactivity threshold after which a foreground counts as a new launch */
    public static int PING_DURATION_LIMIT = 5;                          //Minutes
    /* Stores the temporary local variables in the application layer */
    private static SharedPreferences prefs = null;
    /* Stores the Ping parameters in Json format in the application layer */
    private static SharedPreferences paramsPrefs = null;
    /* -1 = undefined. 1 = new launch, 0 = resumed within the threshold */
    public static int launchType = -1;

    /**
     * Trims the stored list to the newest maxLaunchPings entries. This runs only if a context is
     * already known; otherwise only the cap is changed.
     */
    static void setLaunchPingLimit(int val) {
        maxLaunchPings = val;
        if (context != null) {
            paramsPrefs = context.getSharedPreferences("AppLaunchParamsPrefs", Context.MODE_PRIVATE);

            if (paramsPrefs == null) {
                Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: setLaunchPingLimit:: Error while setting launch pings storage limit. Unable to get shared preference object.");
                return;
            }

            try {
                int paramListLength = 0;
                // Get the existing json string from Shared Preference and keep only the newest entries
                String storedParamList = paramsPrefs.getString("LaunchParams", null);

                // A missing or empty stored value means there is nothing to trim, so nothing is
                // written.
                if (storedParamList != null && storedParamList.length() != 0) {
                    storedParamList = UaidManager.decode(storedParamList);
                } else {
                    return;
                }

                if (storedParamList != null) {
                    JSONArray paramListObject = new JSONArray(storedParamList);
                    paramListLength = paramListObject.length();

                    // The list is only shortened, never padded. For example, 250 stored with a
                    // limit of 200 gives delPingCount 50, so indices 50 to 249 are kept.
                    if (paramListLength > maxLaunchPings) {
                        JSONArray jSONArray = new JSONArray();

                        int delPingCount = paramListLength - maxLaunchPings;
                        for (int count = delPingCount; count < paramListLength; count++) {
                            jSONArray.put(paramListObject.get(count));
                        }

                        storedParamList = jSONArray.toString();
                        storedParamList = UaidManager.encode(storedParamList);

                        final SharedPreferences.Editor editor = paramsPrefs.edit();

                        if (editor != null) {
                            editor.putString("LaunchParams", storedParamList);
                            // commit writes synchronously, so the trimmed list is on disk before
                            // the method returns.
                            editor.commit();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: setLaunchPingLimit:: Exception occured" + e.getMessage());
            }
        }
    }

    /**
     * The method will return the list of launch pings from app storage
     *
     * @return Array of Launch Pings from storage - Launch Ping ArrayList
     */
    public static ArrayList<LaunchPing> readPingDetails() {

        // Returns null when no context is known, no value is stored, or decoding yields null.
        // After clearLaunchPingsFromStorage it returns an empty list. If parsing fails partway,
        // the entries read so far are still returned.
        ArrayList<LaunchPing> pingDetailsList = null;

        if (context != null) {
            paramsPrefs = context.getSharedPreferences("AppLaunchParamsPrefs", Context.MODE_PRIVATE);

            if (paramsPrefs == null) {
                Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: readPingDetails:: Error in reading ping details. Unable to get shared preference object.");
                return null;
            }

            try {
                // Get the existing json string from Shared Preference
                String storedParamList = paramsPrefs.getString("LaunchParams", null);

                if (storedParamList != null && storedParamList.length() != 0) {
                    storedParamList = UaidManager.decode(storedParamList.toString());
                } else {
                    storedParamList = null;
                }

                if (storedParamList != null) {
                    JSONArray paramListObject = new JSONArray(storedParamList);

                    pingDetailsList = new ArrayList<LaunchPing>();

                    for (int count = 0; count < paramListObject.length(); count++) {

                        LaunchPing pingDetail = new LaunchPing();
                        JSONObject jsonParam = paramListObject.getJSONObject(count);
                        pingDetail.setTotalDuration(jsonParam.getLong("totalduration"));
                        pingDetail.setCrashFlag(jsonParam.getInt("crashflag"));
                        pingDetail.setTimestamp(jsonParam.getLong("timestamp"));
                        pingDetailsList.add(pingDetail);
                    }
                }

                Log.d("SampleAPPSDK", "Ping Details from Storage ----> " + pingDetailsList);

            } catch (Exception e) {
                Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: readPingDetails:: Exception occured" + e.getMessage());
            }
        }

        return pingDetailsList;
    }

    /**
     * This method will clear the app layer storage and removes all the app launch param details stored.
     */
    public static void clearLaunchPingsFromStorage() {
        if (context != null) {
            paramsPrefs = context.getSharedPreferences("AppLaunchParamsPrefs", Context.MODE_PRIVATE);

            if (paramsPrefs != null) {
                try {
                    String storedParamList = paramsPrefs.getString("LaunchParams", null);

                    // The value is replaced with an encoded empty array rather than removed. It is
                    // written only if a non-empty value already exists.
                    if (storedParamList != null && storedParamList.length() != 0) {
                        storedParamList = new JSONArray().toString();
                        storedParamList = UaidManager.encode(storedParamList);

                        final SharedPreferences.Editor editor = paramsPrefs.edit();

                        if (editor != null) {
                            editor.putString("LaunchParams", storedParamList);
                            editor.commit();
                        }
                    }
                } catch (Exception e) {
                    if (LogLevel.isLevelEnabled('E')) {
                        Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: clearLaunchPingsFromStorage:: Exception occured" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Hands the launch pings to the first available reporter.
     *
     * @param lsPings The ArrayList of Launch pings
     */
    private static void reportLaunchPings(ArrayList<LaunchPing> lsPings) {
        // Sends the pings to the first context that has a reporter, then stops. HashMap order is
        // not defined, so which context that is can vary. A null list is sent as the text "NULL".
        HashMap<Long, AppContext> appContexts = UaidManager.getAppContexts();

        if (appContexts == null) {
            return;
        }

        Iterator<AppContext> contextIterator = appContexts.values().iterator();

        while (contextIterator.hasNext()) {
            AppContext appContext = contextIterator.next();
            if (appContext != null) {
                PingReporter reporter = appContext.getReporter();

                if (reporter == null) {
                    continue;
                }

                reporter.sendLaunchPings(((lsPings != null) ? lsPings.toString() : "NULL"));
                break;
            }
        }
    }

    /**
     * App goes to foreground
     */
    public static void onAppForeground(Context ctx) {
        long elapsedTime = 0;
        long currentTime = 0;
        boolean crashed = false;
        boolean disabled = false;
        boolean appLaunchDisabled = false;

        try {
            Log.d("SampleAPPSDK", "App running in foreground");
            if (ctx == null) {
                return;
            }

            context = ctx;
            // Wall-clock time in milliseconds. It keeps counting through sleep and reboots, and all
            // stored session times use the same clock.
            currentTime = System.currentTimeMillis();
            prefs = context.getSharedPreferences("AppLaunchPrefs", Context.MODE_PRIVATE);
            disabled = prefs.getBoolean("SDK_DISABLED", false);
            appLaunchDisabled = prefs.getBoolean("APP_LAUNCH_DISABLED", false);

            if (disabled || appLaunchDisabled) {
                Log.d("SampleAPPSDK", "App launch measurement is disabled !");
                return;
            }

            // Determine if measurable launch event occurs
            long startTime = prefs.getLong("FgStartTime", -1);
            long endTime = prefs.getLong("FgEndTime", -1);
            crashed = prefs.getBoolean("isCrashed", false);

            // No stored times means a first launch, or a launch after clearSessionTimes. A
            // zero-length, non-crash ping is recorded.
            if (startTime == -1 && endTime == -1) {
                // First time launch
                createPing(0, false);
                ArrayList<LaunchPing> pingDetailsList = readPingDetails();

                // Every foreground start stores isCrashed as true, and only onAppBackground resets
                // it to false. If the next foreground still sees true, the previous session never
                // reached background and is counted as a crash.
                saveSessionTimes(true, currentTime, true);
                reportLaunchPings(pingDetailsList);
            } else if (startTime != -1 && crashed) {
                // Crashed launch
                createPing(0, true);
                ArrayList<LaunchPing> pingDetailsList = readPingDetails();
                // Removes the stale FgEndTime so the new session does not pair the new start with
                // the old end.
                clearSessionTimes();
                saveSessionTimes(true, currentTime, true);
                reportLaunchPings(pingDetailsList);
            } else if ((startTime != -1) && (endTime != -1)) {
                // With the default of 5 minutes, this is 300 seconds.
                long threshold = PING_DURATION_LIMIT * 60;      //In seconds
                // Integer division truncates. For example, 300,999 ms gives 300 s, which is still
                // within the threshold, because only a value strictly greater counts as a new
                // launch.
                elapsedTime = (currentTime - endTime) / 1000;      //Inactive time in seconds

                if (elapsedTime > threshold) {
                    //Inactive time > threshold
                    launchType = 1;
                    long duration = (endTime - startTime) / 1000;   //duration in seconds

                    // Only durations from 0 to 86400 seconds (one day) are pinged. A session
                    // outside this range is dropped, but a new session is still started below.
                    if (duration > -1 && duration <= 86400) {
                        createPing(duration, crashed);
                        ArrayList<LaunchPing> pingsListToSend = readPingDetails();
                        reportLaunchPings(pingsListToSend);
                    }

                    clearSessionTimes();
                    saveSessionTimes(true, currentTime, true);          //Start new session
                } else if (elapsedTime <= threshold) {
                    // App stopped for a duration within the threshold, continue the session
                    launchType = 0;
                    // Shifts the start so earlier foreground time carries over and the idle gap is
                    // excluded. For example, start 10,000 and end 70,000 (60 s active), resumed at
                    // 200,000, give a new start of 140,000. FgEndTime keeps its old value until
                    // the next background.
                    startTime = currentTime - (endTime - startTime);

                    saveSessionTimes(true, startTime, true);
                }
            }
        } catch (Exception e) {
            Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: appInForeground:: Exception occured" + e.getMessage());
        }
    }

    /**
     * App goes to background
     *
     * @param ctx The application context
     */
    public static void onAppBackground(Context ctx) {
        long endTime = 0;
        long curTime = 0;
        boolean crashed = false;
        boolean disabled = false;
        boolean appLaunchMonitorDisabled = false;

        Log.d("SampleAPPSDK", "App going to background");

        // Reporters are paused first, even when ctx is null or measurement is disabled.
        try {
            // Pause all sessions for this app
            pauseSessions();

            if (ctx == null) {
                return;
            }

            context = ctx;
            curTime = System.currentTimeMillis();
            prefs = context.getSharedPreferences("AppLaunchPrefs", Context.MODE_PRIVATE);

            if (prefs == null) {
                return;
            }

            disabled = prefs.getBoolean("SDK_DISABLED", false);
            appLaunchMonitorDisabled = prefs.getBoolean("APP_LAUNCH_DISABLED", false);
            long startTime = prefs.getLong("FgStartTime", -1);

            // An end time is recorded only for a started session. Writing isCrashed as false marks
            // a clean background.
            if (startTime != -1 && !disabled && !appLaunchMonitorDisabled) {
                endTime = curTime;
                crashed = false;

                saveSessionTimes(false, endTime, crashed);
            }
        } catch (Exception e) {
            Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: appInBackground:: Exception occured" + e.getMessage());
        }
    }

    /**
     * @param Time   the total duration of the session in seconds
     * @param crash  Ping crash status
     */
    private static void createPing(long Time, boolean crash) {
        // Time is in seconds and is stored under totalduration. The ping is only persisted if a
        // context is known.
        JSONObject jsonPingObj = new JSONObject();
        try {
            int crashFlag = (crash) ? 1 : 0;

            jsonPingObj.put("totalduration", Time);
            jsonPingObj.put("crashflag", crashFlag);
            jsonPingObj.put("timestamp", UaidManager.getTimestamp());

            storePingDetails(jsonPingObj);

        } catch (JSONException e) {
            Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: createPing:: JSONException occured" + e.getMessage());
        }
    }

    /**
     * The current App session details, both Active time / Crashed /Inactive <br/>
     * App start: FgStart=curTime           Active time
     * App background: FgEnd=curTime        InActive time
     * App foreground: FgStart=curTime      Active time
     * App crashed: FgEnd not received
     *
     * @param isStart   is Fg start
     * @param sessTime  The active / inactive time of the session
     * @param isCrashed crashed status
     */
    private static void saveSessionTimes(boolean isStart, long sessTime, boolean isCrashed) {
        // prefs is set only by onAppForeground or onAppBackground, so before either runs nothing
        // is saved. Each call overwrites isCrashed. apply writes asynchronously.
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();

            if (isStart) {
                editor.putLong("FgStartTime", sessTime);
            } else {
                editor.putLong("FgEndTime", sessTime);
            }

            editor.putBoolean("isCrashed", isCrashed);
            editor.apply();
        }      //If prefs exists
    }

    /**
     * Clears App last session start time and end time stored in the application storage
     */
    private static void clearSessionTimes() {
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("FgStartTime");
            editor.remove("FgEndTime");
            editor.remove("isCrashed");
            editor.apply();
        }
    }

    /**
     * This method will store the ping params in app layer storage
     * till the next app launch. The in-memory app launch data is
     * not retained and hence ping params will be stored in Shared-Preference
     */
    private static void storePingDetails(JSONObject pingParams) {
        if (context == null) {
            return;
        }

        paramsPrefs = context.getSharedPreferences("AppLaunchParamsPrefs", Context.MODE_PRIVATE);

        if (pingParams == null || paramsPrefs == null) {
            Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: storePingDetails:: Error in storing ping details. Invalid json object / unable to get shared preference object.");
            return;
        }

        try {
            final SharedPreferences.Editor editor;
            JSONArray paramListObject = null;

            // Get the existing json string from Shared Preference and add the new JSONobject
            String storedParamList = paramsPrefs.getString("LaunchParams", null);
            // No stored value starts a new one-element array, which is written and returned early.
            if (storedParamList != null && storedParamList.length() != 0) {
                storedParamList = UaidManager.decode(storedParamList);
            } else {
                /* Create new array */
                paramListObject = new JSONArray();
                paramListObject.put(pingParams);

                storedParamList = paramListObject.toString();
                storedParamList = UaidManager.encode(storedParamList);

                editor = paramsPrefs.edit();
                if (editor != null) {
                    editor.putString("LaunchParams", storedParamList);
                    editor.commit();
                }

                return;
            }   //If length 0

            // If decoding yields null, paramListObject stays null and nothing is written.
            if (storedParamList != null) {
                paramListObject = new JSONArray(storedParamList);

                // Dropping index 0 before appending keeps the length at the cap. For example, 200
                // entries become 199, then 200 again. When the length is at or above the cap, the
                // oldest entries are dropped so that the list ends at the cap.
                if (paramListObject.length() >= maxLaunchPings) {
                    JSONArray jSONArray = new JSONArray();

                    for (int count = paramListObject.length() - maxLaunchPings + 1; count < paramListObject.length(); count++) {
                        jSONArray.put(paramListObject.get(count));
                    }

                    paramListObject = jSONArray;
                }
            }

            if (paramListObject != null) {
                paramListObject.put(pingParams);
                storedParamList = paramListObject.toString();

                //Encode StoredParamList
                storedParamList = UaidManager.encode(storedParamList);

                editor = paramsPrefs.edit();

                if (editor != null) {
                    editor.putString("LaunchParams", storedParamList);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            Log.e("SampleAPPSDK", "AppLaunchMeasurementManager :: storePingDetails:: Exception occured" + e.getMessage());
        }
    }

    /**
     * Pauses the sessions of all app contexts that have a reporter.
     */
    private static void pauseSessions() {
        // Unlike reportLaunchPings, this pauses every reporter, not just the first.
        HashMap<Long, AppContext> appContexts = UaidManager.getAppContexts();
        if (appContexts == null) {
            return;
        }

        Iterator<AppContext> contextIterator = appContexts.values().iterator();

        while (contextIterator.hasNext()) {
            AppContext appContext = contextIterator.next();
            if (appContext != null) {
                PingReporter reporter = appContext.getReporter();
                if (reporter == null) {
                    continue;
                }

                reporter.pause();
            }
        }
    }

    /**
     * Stores the SDK disabled state and clears the stored launch data
     *
     * @param isDisabled SDK disabled status
     */
    public static void setSdkDisabled(boolean isDisabled) {
        // Requires prefs, which is set after the first foreground or background call. Stored
        // sessions and pings are cleared whether enabling or disabling. Clearing pings also needs
        // context.
        if (prefs != null) {
            // Clear legacy sessions
            clearSessionTimes();
            clearLaunchPingsFromStorage();

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("SDK_DISABLED", isDisabled);
            editor.apply();
        }
    }

    /**
     * Sets App Launch monitoring as disabled
     *
     * @param isDisabled isAppLaunchMonitoringDisabled
     */
    static void setAppLaunchDisabled(boolean isDisabled) {
        // Stored data is cleared only when disabling; enabling just stores the flag.
        if (prefs != null) {
            if (isDisabled) {
                // Clear legacy sessions
                clearSessionTimes();
                clearLaunchPingsFromStorage();
            }

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("APP_LAUNCH_DISABLED", isDisabled);
            editor.apply();
        }
    }
}
