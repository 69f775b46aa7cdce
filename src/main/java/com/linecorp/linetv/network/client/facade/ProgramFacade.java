package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.clip.response.ChannelPushSetting;
import com.linecorp.linetv.schedule.LivePushList;
import com.linecorp.linetv.network.client.api.PushApiClient;
import com.linecorp.linetv.network.client.api2.ModelCallback;

import java.util.List;

public enum ProgramFacade {
    INSTANCE;

    PushApiClient programClient = null;

    public Object requestChannelPushAdd(String channelId, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            return programClient.requestChannelPushAdd(channelId, result);
        } else {
            return programClient.requestChannelPushAdd(channelId, result);
        }
    }

    public Object requestChannelPushRemove(String channelId, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            return programClient.requestChannelPushRemove(channelId, result);
        } else {
            return programClient.requestChannelPushRemove(channelId, result);
        }
    }

    public Object requestPushRegister(String token, String deviceId, String usePlatform, String mid, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            return programClient.requestPushRegister(token, deviceId, usePlatform, mid, result);
        } else {
            return programClient.requestPushRegister(token, deviceId, usePlatform, mid, result);
        }
    }

    public Object requestPushUnregister(String deviceId, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            return programClient.requestPushUnregister(deviceId, result);
        } else {
            return programClient.requestPushUnregister(deviceId, result);
        }
    }

    public void requestChannelPushInfo(String channelId, ModelCallback<ChannelPushSetting> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            programClient.requestChannelPushInfo(channelId, result);
        } else {
            programClient.requestChannelPushInfo(channelId, result);
        }
    }

    public void requestSchedulePush(int contentsNo, String contentsType, boolean isChecked, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            programClient.requestSchedulePush(contentsNo, contentsType, isChecked, result);
        } else {
            programClient.requestSchedulePush(contentsNo, contentsType, isChecked,  result);
        }
    }

    public void requestMySchedulePushList(List<Integer> liveNoList, ModelCallback<LivePushList> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            programClient.requestMySchedulePushList(liveNoList, result);
        } else {
            programClient.requestMySchedulePushList(liveNoList, result);
        }
    }
}
