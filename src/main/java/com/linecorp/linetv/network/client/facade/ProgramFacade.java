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

    public Object fetchProgram(String channelId, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            return programClient.requestChannelPushAdd(channelId, result);
        } else {
            return programClient.requestChannelPushAdd(channelId, result);
        }
    }

    public Object fetchProgramDetail(String channelId, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            return programClient.requestChannelPushRemove(channelId, result);
        } else {
            return programClient.requestChannelPushRemove(channelId, result);
        }
    }

    public Object fetchProgramByIds(String channelId, String channelId2, String channelId3, String token, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            return programClient.requestPushRegister(channelId, channelId2, channelId3, token, result);
        } else {
            return programClient.requestPushRegister(channelId, channelId2, channelId3, token, result);
        }
    }

    public Object fetchProgramExtra(String token, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            return programClient.requestPushUnregister(token, result);
        } else {
            return programClient.requestPushUnregister(token, result);
        }
    }

    public void requestChannelPushSetting(String streamId, ModelCallback<ChannelPushSetting> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            programClient.requestChannelPushInfo(streamId, result);
        } else {
            programClient.requestChannelPushInfo(streamId, result);
        }
    }

    public void fetchProgramPage(int offset, String channelId, boolean isEnabled, ModelCallback<EmptyModel> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            programClient.requestSchedulePush(offset, channelId, isEnabled, result);
        } else {
            programClient.requestSchedulePush(offset, channelId, isEnabled,  result);
        }
    }

    public void fetchProgramList(List<Integer> offsets, ModelCallback<LivePushList> result) {
        if(programClient == null) {
            programClient = new PushApiClient();
            programClient.requestMySchedulePushList(offsets, result);
        } else {
            programClient.requestMySchedulePushList(offsets, result);
        }
    }
}
