package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.model.LogInfo;
import com.linecorp.linetv.badge.ShareStatus;
import com.linecorp.linetv.network.client.api.SettingApi;
import com.linecorp.linetv.network.client.api.TrackingLogRequest;
import com.linecorp.linetv.network.client.api2.ModelCallback;

public enum UserFacade {

    INSTANCE;

    SettingApi userClient = null;
    TrackingLogRequest settingsClient = new TrackingLogRequest();

    public void getSettingInfo(ModelCallback<ShareStatus> result) {
        if(userClient == null) {
            userClient = new SettingApi();
            userClient.getSettingInfo(result);
        } else {
            userClient.getSettingInfo(result);
        }
    }

    public void setSettingInfo(boolean share, boolean shareFan, boolean watch, ModelCallback<ShareStatus> result) {
        if(userClient == null) {
            userClient = new SettingApi();
            userClient.setSettingInfo(share, shareFan, watch, result);
        } else {
            userClient.setSettingInfo(share, shareFan, watch, result);
        }
    }

    public void sendSettingTrackingLog(LogInfo settings) {
        if(settingsClient == null) {
            settingsClient = new TrackingLogRequest();
            settingsClient.sendSettingTrackingLog(settings);
        } else {
            settingsClient.sendSettingTrackingLog(settings);
        }
    }
}
