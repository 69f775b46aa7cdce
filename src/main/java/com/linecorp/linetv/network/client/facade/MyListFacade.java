/*
 * Serves the user's updated-clips badge and list, continue-watching, watch-later and
 * viewing-history requests through one enum singleton, plus local list storage. The three network
 * clients start null. Each client is created by the first method that needs it and reused
 * afterwards. Every watch-later call passes the shared timeStampStore into the watch history
 * client, and getTimeStamp reads that same store. Request methods return the client's Object
 * handle, which callers pass to the matching cancel method. clearRemoteLists resets lists held by
 * the clients, while clearAllLists and clearUpdatedLists wipe the local stores.
 */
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

    /**
     * Has no methods; registerListener hands an instance to the updated-clips client.
     */
    public interface MyListListener {

    }

    /**
     * Package-private and null until first use; each method builds a new MyUpdatedApi only when it
     * finds this null.
     */
    MyUpdatedApi myUpdatedClient = null;
    WatchHistoryRequests watchHistoryClient = null;
    MyHistoryClient myHistoryClient = null;
    ChannelFanApi extraClient = null;
    /**
     * The three local stores differ only by the name given here; clearAllLists empties all of
     * them, clearUpdatedLists only this one.
     */
    private MyListDatabase myUpdatedList = new MyListDatabase("myUpdatedList");
    private MyListDatabase watchLaterList = new MyListDatabase("myWatchLaterList");
    private MyListDatabase myHistoryList = new MyListDatabase("myHistoryList");
    /**
     * Cleared only by clearAllLists, not by clearUpdatedLists.
     */
    private MyListInfoStore dataCache = new MyListInfoStore();
    /**
     * Created eagerly, so getTimeStamp works before any network call; the same instance is handed
     * to the watch history client on each watch-later call.
     */
    private TimeStampDatabase timeStampStore = new TimeStampDatabase();

    /**
     * Both branches make the same call; the first only creates the client beforehand, so the
     * returned handle comes from the same method either way.
     */
    public Object checkMyUpdatedBadgeModel(ModelCallback<BadgeConfig> result) {
        if(myUpdatedClient == null) {
            myUpdatedClient = new MyUpdatedApi();
            return myUpdatedClient.checkMyUpdatedBadgeModel(result);
        } else {
            return myUpdatedClient.checkMyUpdatedBadgeModel(result);
        }
    }

    public Object checkMyUpdatedModel(ModelCallback<ClipListResponse> result) {
        if(myUpdatedClient == null) {
            myUpdatedClient = new MyUpdatedApi();
            return myUpdatedClient.checkMyUpdatedModel(result);
        } else {
            return myUpdatedClient.checkMyUpdatedModel(result);
        }
    }

    /**
     * page is passed unchanged; the client decides how it maps to the next block of updated clips.
     */
    public Object checkMyUpdatedMoreModel(int page, ModelCallback<ClipListResponse> result) {
        if(myUpdatedClient == null) {
            myUpdatedClient = new MyUpdatedApi();
            return myUpdatedClient.checkMyUpdatedMoreModel(page, result);
        } else {
            return myUpdatedClient.checkMyUpdatedMoreModel(page, result);
        }
    }

    /**
     * Callback form of continue-watching; requestContinueWatchingModel below returns the same
     * response type wrapped in a Single<ApiResponse>.
     */
    public Object requestContinueWatchingCallback(ModelCallback<WatchListResponse> result) {
        if(watchHistoryClient == null) {
            watchHistoryClient = new WatchHistoryRequests();
            return watchHistoryClient.requestContinueWatchingCallback(result);
        } else {
            return watchHistoryClient.requestContinueWatchingCallback(result);
        }
    }

    public Single<ApiResponse<WatchListResponse>> requestContinueWatchingModel() {
        if(watchHistoryClient == null) {
            watchHistoryClient = new WatchHistoryRequests();
            return watchHistoryClient.requestContinueWatchingModel();
        } else {
            return watchHistoryClient.requestContinueWatchingModel();
        }
    }

    /**
     * Records a watch position: clipNo and time go to the client unchanged and the callback
     * receives an EmptyModel.
     */
    public Object requestContinueWatchMark(int clipNo, int time, ModelCallback<EmptyModel> result) {
        if(watchHistoryClient == null) {
            watchHistoryClient = new WatchHistoryRequests();
            return watchHistoryClient.requestContinueWatchMark(clipNo, time, result);
        } else {
            return watchHistoryClient.requestContinueWatchMark(clipNo, time, result);
        }
    }

    /**
     * Passes timeStampStore so the client works on the shared per-clip timestamps;
     * requestWatchLaterMore differs only in the client method it calls.
     */
    public Object requestWatchLaterList(int page, ModelCallback<ClipListResponse> result) {
        if (watchHistoryClient == null) {
            watchHistoryClient = new WatchHistoryRequests();
            return watchHistoryClient.requestWatchLaterList(page, timeStampStore, result);
        } else {
            return watchHistoryClient.requestWatchLaterList(page, timeStampStore, result);
        }
    }

    public Object requestWatchLaterMore(int page, ModelCallback<ClipListResponse> result) {
        if(watchHistoryClient == null) {
            watchHistoryClient = new WatchHistoryRequests();
            return watchHistoryClient.requestWatchLaterMore(page, timeStampStore, result);
        } else {
            return watchHistoryClient.requestWatchLaterMore(page, timeStampStore, result);
        }
    }

    /**
     * Checks one clip by number, also with the shared timestamps, and reports through a
     * WatchLaterResponse.
     */
    public Object requestWatchLaterCheck(int clipNo, ModelCallback<WatchLaterResponse> result) {
        if(watchHistoryClient == null) {
            watchHistoryClient = new WatchHistoryRequests();
            return watchHistoryClient.requestWatchLaterCheck(clipNo, timeStampStore, result);
        } else {
            return watchHistoryClient.requestWatchLaterCheck(clipNo, timeStampStore, result);
        }
    }

    public Object requestWatchLaterAdd(int clipNo, ModelCallback<EmptyModel> result) {
        if(watchHistoryClient == null) {
            watchHistoryClient = new WatchHistoryRequests();
            return watchHistoryClient.requestWatchLaterAdd(clipNo, timeStampStore, result);
        } else {
            return watchHistoryClient.requestWatchLaterAdd(clipNo, timeStampStore, result);
        }
    }

    /**
     * Removal takes a ClipInfo rather than the clip number that requestWatchLaterAdd uses.
     */
    public Object requestWatchLaterRemove(ClipInfo clip, ModelCallback<EmptyModel> result) {
        if(watchHistoryClient == null) {
            watchHistoryClient = new WatchHistoryRequests();
            return watchHistoryClient.requestWatchLaterRemove(clip, timeStampStore, result);
        } else {
            return watchHistoryClient.requestWatchLaterRemove(clip, timeStampStore, result);
        }
    }

    public Object requestMyHistory(int pageNumber, ModelCallback<ClipListResponse> result) {
        if(myHistoryClient == null) {
            myHistoryClient = new MyHistoryClient();
            return myHistoryClient.requestMyHistory(pageNumber, result);
        } else {
            return myHistoryClient.requestMyHistory(pageNumber, result);
        }
    }

    public Object requestMyHistoryMore(int pageNumber, ModelCallback<ClipListResponse> result) {
        if(myHistoryClient == null) {
            myHistoryClient = new MyHistoryClient();
            return myHistoryClient.requestMyHistoryMore(pageNumber, result);
        } else {
            return myHistoryClient.requestMyHistoryMore(pageNumber, result);
        }
    }

    /**
     * History add and remove take a ClipInfo and reuse the same lazily created history client as
     * the list requests.
     */
    public Object addToHistory(ClipInfo clip, ModelCallback<EmptyModel> result) {
        if(myHistoryClient == null) {
            myHistoryClient = new MyHistoryClient();
            return myHistoryClient.addToHistory(clip, result);
        } else {
            return myHistoryClient.addToHistory(clip, result);
        }
    }

    public Object removeFromHistory(ClipInfo clip, ModelCallback<EmptyModel> result) {
        if(myHistoryClient == null) {
            myHistoryClient = new MyHistoryClient();
            return myHistoryClient.removeFromHistory(clip, result);
        } else {
            return myHistoryClient.removeFromHistory(clip, result);
        }
    }

    /**
     * Creates the updated-clips client if needed, so a listener registered before any request
     * stays on the instance that later requests use.
     */
    public void registerListener(MyListListener listener) {
        if(myUpdatedClient == null) {
            myUpdatedClient = new MyUpdatedApi();
            myUpdatedClient.setListener(listener);
        } else {
            myUpdatedClient.setListener(listener);
        }
    }

    /**
     * Reads local state only, with no network call; the value is what timeStampStore holds for
     * clipNo.
     */
    public int getTimeStamp(int clipNo) {
        return timeStampStore.getTimeStamp(clipNo);
    }

    /**
     * Only clients that already exist are cleared; local stores are left untouched.
     */
    public void clearRemoteLists() {
        if(watchHistoryClient != null)
            watchHistoryClient.clearWatchLaterList();

        if(myHistoryClient != null)
            myHistoryClient.clearHistoryModel();
    }

    /**
     * Wipes every local store, including the timestamps getTimeStamp reads, but not the lists held
     * by the clients, which clearRemoteLists handles.
     */
    public void clearAllLists() {
        myUpdatedList.clearAll();
        watchLaterList.clearAll();
        myHistoryList.clearAll();
        dataCache.clearAll();
        timeStampStore.clearAll();
    }

    /**
     * A narrower reset that keeps the watch-later and history stores and dataCache.
     */
    public void clearUpdatedLists() {
        myUpdatedList.clearAll();
        timeStampStore.clearAll();
    }

    /**
     * Does nothing if the client was never created, since no request could have gone through it.
     */
    public void cancelMyUpdatedRequest(Object request) {
        if(myUpdatedClient != null)
            myUpdatedClient.cancel(request);
    }

    public void cancelWatchHistoryRequest(Object request) {
        if(watchHistoryClient != null)
            watchHistoryClient.cancelRequest(request);
    }

    public void saveHistory(Object request) {
        if(watchHistoryClient != null)
            watchHistoryClient.cancelRequest(request);
    }

    /**
     * The history client's cancel method is named cancelCall.
     */
    public void cancelMyHistoryRequest(Object request) {
        if(myHistoryClient != null)
            myHistoryClient.cancelCall(request);
    }
}
