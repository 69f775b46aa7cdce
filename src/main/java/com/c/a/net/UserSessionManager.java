package com.c.a.net;

import android.util.Pair;

/** Manages the user session data - uaid and session ping */
class UserSessionManager implements BaseActivity.ChangeListener, UaidManager.Listener {
    private AppContext                   tracker         = null;
    private String                       userSessionId   = "";
    private long                         sessionTimestamp = 0L;
    private boolean                      uaidExpired      = false;
    private boolean                      uidChanged       = false;
    /**
     * This default applies until a config supplies nol_uaidRefreshTime. It is compared with
     * differences of activity timestamps, so it must use the same unit.
     */
    private long                         uaidRefreshInterval = 86400L;

    /** creates the user session manager object for the specific tracker object
     *
     * @param tracker   The AppContext object associated with this user session manager
     */
    UserSessionManager(AppContext tracker) {
        this.tracker = tracker;
    }

    /** gets the nol_userSessionId key value
     *
     * @return  nol_userSessionId value
     */
    String getUserSessionId() {
        return userSessionId;
    }

    /** reassign the AppContext object for the existing user session manager
     *
     * @param tracker The AppContext object associated with this user session manager
     */
    void setTracker(AppContext tracker) {
        this.tracker = tracker;
        // This copies the current id into the new tracker's dictionary. That is an empty string if
        // no session was created yet.
        storeUserSessionId();
    }

    /** resets the uidChanged flag in the user session manager */
    void resetUidChanged() {
        uidChanged = false;
    }

    /** stores the nol_userSessionId to the dictionary */
    void storeUserSessionId(){
        if(tracker != null) {
            BaseActivity activity = tracker.getBaseActivity();
            if(activity != null) {
                Dictionary dictionary = activity.getDictionary();
                if(dictionary != null) {
                    dictionary.put("nol_userSessionId", userSessionId);
                }
            }
        }
    }

    /** fetches the uaid from the uaid manager and stores in the dictionary */
    void createUserSession() {
        if(tracker != null) {
            UaidManager uaidManager = tracker.getUaidManager();
            BaseActivity activity = tracker.getBaseActivity();
            if(uaidManager != null && activity != null) {
                Dictionary dictionary = activity.getDictionary();
                if(dictionary != null) {
                    // The id and stamp are replaced only when the UAID manager, activity and
                    // dictionary all exist. Otherwise the previous id and its stamp stay in use.
                    userSessionId = uaidManager.createUaid();
                    dictionary.put("nol_userSessionId", userSessionId);
                    tracker.log('D', "A new user session id : (%s) is created", userSessionId);
                    // The stamp is taken only when a new id is created. Until then it stays 0, and
                    // checkUaidExpiry measures against 0.
                    sessionTimestamp = (Long)activity.getTimestamp(-1L).first;
                }
            }
        }
    }

    /** sends the session ping and emm ping using the tracker object */
    void sendSessionAndEmmPings() {
        if(tracker != null) {
            new SessionPing(tracker).send();
            new EmmPing(tracker).send();
        }
    }

    /** is called when the 'nuid' value changes
     *  after the config was received a new uaid is generated and the pings are sent with it
     */
    @Override
    public void onNuidChanged() {
        if(uidChanged) {
            createUserSession();
            tracker.log('D', "NUID has changed, sending the session and emm pings with the new UAID (%s)", userSessionId);
            sendSessionAndEmmPings();
            // Clearing the flag lets checkUaidExpiry measure again from the new id's stamp.
            uaidExpired = false; // resetting this flag since a new uaid is created and used
        }
    }

    /** is called when the config is received
     * stores a new uaid to the dictionary and reads the uaid refresh time
     *
     * @param isCustomVisitor when false a new user session is created
     */
    @Override
    public void onConfigReceived(boolean isCustomVisitor) {
        if(tracker != null) {
            if(!isCustomVisitor) {
                createUserSession();
                tracker.log('D', "Config is received, sending the session and emm pings with the new UAID (%s)", userSessionId);
                sendSessionAndEmmPings();
            }
            BaseActivity activity = tracker.getBaseActivity();
            if(activity != null) {
                Dictionary dictionary = activity.getDictionary();
                if(dictionary != null) {
                    uaidRefreshInterval = dictionary.getLong("nol_uaidRefreshTime", 86400L);
                }
            }
        }
        // This is set even when the tracker is null or the visitor is custom, so onNuidChanged
        // acts on any NUID change after the first config, whatever that config said.
        uidChanged = true;
    }

    /** is called when the viewing session changes
     *  if the current uaid has expired, a new uaid is generated
     * @param viewingSessionId the new viewing session id
     */
    void onViewingSessionChanged(String viewingSessionId) {
        if(uaidExpired) {
            createUserSession();
            tracker.log('D', "Viewing session changed and UAID expired, sending the session and emm pings with the new UAID (%s)",
                    userSessionId);
            sendSessionAndEmmPings();
            uaidExpired = false; // resetting this flag since a new uaid is created and used
        }
    }

    /** checks whether the existing uaid is older than the nol_uaidRefreshTime
     *  if so, the pings are sent with the existing uaid and the uaid is marked as expired
     */
    void checkUaidExpiry() {
        if(tracker != null) {
            BaseActivity activity = tracker.getBaseActivity();
            if(activity != null) {
                Pair timeResult = activity.getTimestamp(-1L);
                // The difference must strictly exceed the interval. For example, with a session
                // stamp of 1000 and the default interval of 86400, a current stamp of 87400 does
                // not expire the id but 87401 does. The uaidExpired guard sends the pings once per
                // expiry, until a new id is created.
                if(!uaidExpired && ((Long) timeResult.first - sessionTimestamp > uaidRefreshInterval)) {
                    tracker.log('D',
                            "Session is progressing while current UAID expired, sending the session and emm pings with the existing UAID (%s)",
                            userSessionId);
                    sendSessionAndEmmPings();
                    uaidExpired = true;
                }
            }
        }
    }
}
