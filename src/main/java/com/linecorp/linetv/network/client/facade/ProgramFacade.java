/*
 * Forwards push-notification requests for channels, device registration and scheduled live content
 * to one PushApiClient held by an enum singleton. The client starts null, the first call of any
 * method creates it, and later calls reuse it. The add, remove, register and unregister calls
 * return the client's request handle. The channel-info, schedule and schedule-list calls return
 * nothing and report only through the callback.
 */
package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.clip.response.ChannelPushSetting;
import com.linecorp.linetv.schedule.LivePushList;
import com.linecorp.linetv.network.client.api.PushApiClient;
import com.linecorp.linetv.network.client.api2.ModelCallback;

import java.util.List;

public enum ProgramFacade {
    INSTANCE;

    /**
     * Package-private, so other code in this package can also set it; a null value is rebuilt by
     * the next call.
     */
    PushApiClient pushClient = null;

    /**
     * Both branches make the same call; the first only creates the client beforehand.
     */
    public Object requestChannelPushAdd(String channelId, ModelCallback<EmptyModel> result) {
        if(pushClient == null) {
            pushClient = new PushApiClient();
            return pushClient.requestChannelPushAdd(channelId, result);
        } else {
            return pushClient.requestChannelPushAdd(channelId, result);
        }
    }

    public Object requestChannelPushRemove(String channelId, ModelCallback<EmptyModel> result) {
        if(pushClient == null) {
            pushClient = new PushApiClient();
            return pushClient.requestChannelPushRemove(channelId, result);
        } else {
            return pushClient.requestChannelPushRemove(channelId, result);
        }
    }

    /**
     * token, deviceId, usePlatform and mid go to the client in the same order.
     */
    public Object requestPushRegister(String token, String deviceId, String usePlatform, String mid, ModelCallback<EmptyModel> result) {
        if(pushClient == null) {
            pushClient = new PushApiClient();
            return pushClient.requestPushRegister(token, deviceId, usePlatform, mid, result);
        } else {
            return pushClient.requestPushRegister(token, deviceId, usePlatform, mid, result);
        }
    }

    /**
     * Unregistering needs only the deviceId.
     */
    public Object requestPushUnregister(String deviceId, ModelCallback<EmptyModel> result) {
        if(pushClient == null) {
            pushClient = new PushApiClient();
            return pushClient.requestPushUnregister(deviceId, result);
        } else {
            return pushClient.requestPushUnregister(deviceId, result);
        }
    }

    /**
     * Returns nothing, so this request has no handle a caller could cancel.
     */
    public void requestChannelPushInfo(String channelId, ModelCallback<ChannelPushSetting> result) {
        if(pushClient == null) {
            pushClient = new PushApiClient();
            pushClient.requestChannelPushInfo(channelId, result);
        } else {
            pushClient.requestChannelPushInfo(channelId, result);
        }
    }

    /**
     * isChecked is passed through unchanged with contentsNo and contentsType.
     */
    public void requestSchedulePush(int contentsNo, String contentsType, boolean isChecked, ModelCallback<EmptyModel> result) {
        if(pushClient == null) {
            pushClient = new PushApiClient();
            pushClient.requestSchedulePush(contentsNo, contentsType, isChecked, result);
        } else {
            pushClient.requestSchedulePush(contentsNo, contentsType, isChecked,  result);
        }
    }

    /**
     * The whole liveNoList goes in one call; the result arrives as a LivePushList in the callback.
     */
    public void requestMySchedulePushList(List<Integer> liveNoList, ModelCallback<LivePushList> result) {
        if(pushClient == null) {
            pushClient = new PushApiClient();
            pushClient.requestMySchedulePushList(liveNoList, result);
        } else {
            pushClient.requestMySchedulePushList(liveNoList, result);
        }
    }
}
