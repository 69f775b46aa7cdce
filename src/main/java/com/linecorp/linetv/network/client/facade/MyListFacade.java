package com.linecorp.linetv.network.client.facade;

import io.reactivex.Single;

import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.localdb.MyListDatabase;
import com.linecorp.linetv.localdb.MyListInfoStore;
import com.linecorp.linetv.localdb.TimeStampDatabase;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.BadgeConfig;
import com.linecorp.linetv.badge.ClipListResponse;
import com.linecorp.linetv.badge.WatchLaterResponse;
import com.linecorp.linetv.main.response.WatchListResponse;
import com.linecorp.linetv.network.client.api.ChannelFanApi;
import com.linecorp.linetv.network.client.api.MyHistoryClient;
import com.linecorp.linetv.network.client.api.MyUpdatedApi;
import com.linecorp.linetv.network.client.api.WatchHistoryRequests;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback;

public enum MyListFacade {

    INSTANCE;

    public interface MyListListener {

    }

    MyUpdatedApi listClient = null;
    WatchHistoryRequests historyClient = null;
    MyHistoryClient playlistClient = null;
    ChannelFanApi extraClient = null;
    private MyListDatabase nativeList = new MyListDatabase("myUpdatedList");
    private MyListDatabase historyList = new MyListDatabase("myWatchLaterList");
    private MyListDatabase mainList = new MyListDatabase("myHistoryList");
    private MyListInfoStore dataCache = new MyListInfoStore();
    private TimeStampDatabase bufferStore = new TimeStampDatabase();

    public Object checkMyUpdatedBadgeModel(ModelCallback<BadgeConfig> result) {
        if(listClient == null) {
            listClient = new MyUpdatedApi();
            return listClient.checkMyUpdatedBadgeModel(result);
        } else {
            return listClient.checkMyUpdatedBadgeModel(result);
        }
    }

    public Object checkMyUpdatedModel(ModelCallback<ClipListResponse> result) {
        if(listClient == null) {
            listClient = new MyUpdatedApi();
            return listClient.checkMyUpdatedModel(result);
        } else {
            return listClient.checkMyUpdatedModel(result);
        }
    }

    public Object checkMyUpdatedMoreModel(int page, ModelCallback<ClipListResponse> result) {
        if(listClient == null) {
            listClient = new MyUpdatedApi();
            return listClient.checkMyUpdatedMoreModel(page, result);
        } else {
            return listClient.checkMyUpdatedMoreModel(page, result);
        }
    }

    public Object requestContinueWatchingCallback(ModelCallback<WatchListResponse> result) {
        if(historyClient == null) {
            historyClient = new WatchHistoryRequests();
            return historyClient.requestContinueWatchingCallback(result);
        } else {
            return historyClient.requestContinueWatchingCallback(result);
        }
    }

    public Single<ApiResponse<WatchListResponse>> requestContinueWatchingModel() {
        if(historyClient == null) {
            historyClient = new WatchHistoryRequests();
            return historyClient.requestContinueWatchingModel();
        } else {
            return historyClient.requestContinueWatchingModel();
        }
    }

    public Object requestContinueWatchMark(int clipNo, int time, ModelCallback<EmptyModel> result) {
        if(historyClient == null) {
            historyClient = new WatchHistoryRequests();
            return historyClient.requestContinueWatchMark(clipNo, time, result);
        } else {
            return historyClient.requestContinueWatchMark(clipNo, time, result);
        }
    }

    public Object requestWatchLaterList(int page, ModelCallback<ClipListResponse> result) {
        if (historyClient == null) {
            historyClient = new WatchHistoryRequests();
            return historyClient.requestWatchLaterList(page, bufferStore, result);
        } else {
            return historyClient.requestWatchLaterList(page, bufferStore, result);
        }
    }

    public Object requestWatchLaterMore(int page, ModelCallback<ClipListResponse> result) {
        if(historyClient == null) {
            historyClient = new WatchHistoryRequests();
            return historyClient.requestWatchLaterMore(page, bufferStore, result);
        } else {
            return historyClient.requestWatchLaterMore(page, bufferStore, result);
        }
    }

    public Object requestWatchLaterCheck(int clipNo, ModelCallback<WatchLaterResponse> result) {
        if(historyClient == null) {
            historyClient = new WatchHistoryRequests();
            return historyClient.requestWatchLaterCheck(clipNo, bufferStore, result);
        } else {
            return historyClient.requestWatchLaterCheck(clipNo, bufferStore, result);
        }
    }

    public Object requestWatchLaterAdd(int clipNo, ModelCallback<EmptyModel> result) {
        if(historyClient == null) {
            historyClient = new WatchHistoryRequests();
            return historyClient.requestWatchLaterAdd(clipNo, bufferStore, result);
        } else {
            return historyClient.requestWatchLaterAdd(clipNo, bufferStore, result);
        }
    }

    public Object requestWatchLaterRemove(ClipInfo clip, ModelCallback<EmptyModel> result) {
        if(historyClient == null) {
            historyClient = new WatchHistoryRequests();
            return historyClient.requestWatchLaterRemove(clip, bufferStore, result);
        } else {
            return historyClient.requestWatchLaterRemove(clip, bufferStore, result);
        }
    }

    public Object requestMyHistory(int pageNumber, ModelCallback<ClipListResponse> result) {
        if(playlistClient == null) {
            playlistClient = new MyHistoryClient();
            return playlistClient.requestMyHistory(pageNumber, result);
        } else {
            return playlistClient.requestMyHistory(pageNumber, result);
        }
    }

    public Object requestMyHistoryMore(int pageNumber, ModelCallback<ClipListResponse> result) {
        if(playlistClient == null) {
            playlistClient = new MyHistoryClient();
            return playlistClient.requestMyHistoryMore(pageNumber, result);
        } else {
            return playlistClient.requestMyHistoryMore(pageNumber, result);
        }
    }

    public Object addToHistory(ClipInfo clip, ModelCallback<EmptyModel> result) {
        if(playlistClient == null) {
            playlistClient = new MyHistoryClient();
            return playlistClient.addToHistory(clip, result);
        } else {
            return playlistClient.addToHistory(clip, result);
        }
    }

    public Object removeFromHistory(ClipInfo clip, ModelCallback<EmptyModel> result) {
        if(playlistClient == null) {
            playlistClient = new MyHistoryClient();
            return playlistClient.removeFromHistory(clip, result);
        } else {
            return playlistClient.removeFromHistory(clip, result);
        }
    }

    public void registerListener(MyListListener listener) {
        if(listClient == null) {
            listClient = new MyUpdatedApi();
            listClient.setListener(listener);
        } else {
            listClient.setListener(listener);
        }
    }

    public int getTimeStamp(int clipNo) {
        return bufferStore.getTimeStamp(clipNo);
    }

    public void clearRemoteLists() {
        if(historyClient != null)
            historyClient.clearWatchLaterList();

        if(playlistClient != null)
            playlistClient.clearHistoryModel();
    }

    public void clearAllLists() {
        nativeList.clearAll();
        historyList.clearAll();
        mainList.clearAll();
        dataCache.clearAll();
        bufferStore.clearAll();
    }

    public void clearUpdatedLists() {
        nativeList.clearAll();
        bufferStore.clearAll();
    }

    public void cancelMyUpdatedRequest(Object request) {
        if(listClient != null)
            listClient.cancel(request);
    }

    public void cancelWatchHistoryRequest(Object request) {
        if(historyClient != null)
            historyClient.cancelRequest(request);
    }

    public void saveHistory(Object request) {
        if(historyClient != null)
            historyClient.cancelRequest(request);
    }

    public void cancelMyHistoryRequest(Object request) {
        if(playlistClient != null)
            playlistClient.cancelCall(request);
    }
}
