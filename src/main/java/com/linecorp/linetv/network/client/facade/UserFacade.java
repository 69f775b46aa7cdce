/*
 * Forwards reads and writes of user settings, and settings tracking logs, to a SettingApi and a
 * TrackingLogRequest held by an enum singleton. The settings client starts null and is created on
 * first use. The tracking client is created eagerly and is rebuilt here only if it has been set to
 * null. Both settings calls return nothing and report the ShareStatus through the callback.
 */
package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.model.LogInfo;
import com.linecorp.linetv.badge.ShareStatus;
import com.linecorp.linetv.network.client.api.SettingApi;
import com.linecorp.linetv.network.client.api.TrackingLogRequest;
import com.linecorp.linetv.network.client.api2.ModelCallback;

public enum UserFacade {

    INSTANCE;

    SettingApi settingClient = null;
    /**
     * A separate TrackingLogRequest from the one PlaybackStateStore holds.
     */
    TrackingLogRequest trackingLogClient = new TrackingLogRequest();

    public void getSettingInfo(ModelCallback<ShareStatus> result) {
        if(settingClient == null) {
            settingClient = new SettingApi();
            settingClient.getSettingInfo(result);
        } else {
            settingClient.getSettingInfo(result);
        }
    }

    /**
     * share, shareFan and watch go to the client in that order, and the updated ShareStatus comes
     * back through the callback.
     */
    public void setSettingInfo(boolean share, boolean shareFan, boolean watch, ModelCallback<ShareStatus> result) {
        if(settingClient == null) {
            settingClient = new SettingApi();
            settingClient.setSettingInfo(share, shareFan, watch, result);
        } else {
            settingClient.setSettingInfo(share, shareFan, watch, result);
        }
    }

    public void sendSettingTrackingLog(LogInfo settings) {
        if(trackingLogClient == null) {
            trackingLogClient = new TrackingLogRequest();
            trackingLogClient.sendSettingTrackingLog(settings);
        } else {
            trackingLogClient.sendSettingTrackingLog(settings);
        }
    }
}
