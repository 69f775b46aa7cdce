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

    public void fetchUserProfile(ModelCallback<ShareStatus> result) {
        if(userClient == null) {
            userClient = new SettingApi();
            userClient.getSettingInfo(result);
        } else {
            userClient.getSettingInfo(result);
        }
    }

    public void fetchUserProfileWithFlags(boolean includeFlags, boolean isEnabled, boolean hasEmail, ModelCallback<ShareStatus> result) {
        if(userClient == null) {
            userClient = new SettingApi();
            userClient.setSettingInfo(includeFlags, isEnabled, hasEmail, result);
        } else {
            userClient.setSettingInfo(includeFlags, isEnabled, hasEmail, result);
        }
    }

    public void saveUserSetting(LogInfo settings) {
        if(settingsClient == null) {
            settingsClient = new TrackingLogRequest();
            settingsClient.sendSettingTrackingLog(settings);
        } else {
            settingsClient.sendSettingTrackingLog(settings);
        }
    }
}
