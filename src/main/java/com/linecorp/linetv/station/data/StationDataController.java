/*
 * Loads a station's home detail, its paginated clip list and its paginated channel list through
 * RecommendFacade, using the homeNo of the station in the shared StationDataHolder as the channel
 * number. Each of the three kinds has its own in-flight request handle and its own lazily created
 * list of extra callbacks. While a handle is set, later callers' callbacks are parked in that
 * list. When the response arrives, the handler writes into the holder or extends the caller's
 * grid. It then notifies the direct callback, then the parked ones, and finally clears the handle
 * so the next call issues a fresh request.
 */
package com.linecorp.linetv.station.data;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.ad.GridData;
import com.linecorp.linetv.ad.VerticalGridData;
import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.channel.ChannelDetail;
import com.linecorp.linetv.channel.PopularChannelResponse;
import com.linecorp.linetv.channel.PopularClipResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.RecommendFacade;

import java.util.ArrayList;

/**
 * 스테이션 데이터 로드를 담당함
 */
public class StationDataController {
    /**
     * Callbacks parked while the matching request is in flight; null when nothing is parked, and
     * set back to null once they have been notified.
     */
    private ArrayList<StationDataCallback> homeCallbacks;
    private ArrayList<StationDataCallback> channelCallbacks;
    private ArrayList<StationDataCallback> clipCallbacks;

    /**
     * Handle returned by RecommendFacade for the home request, non-null only until its response is
     * handled; it marks a request as in progress and is what cancelRequests hands back to the
     * facade.
     */
    private Object homeRequest;
    /**
     * Shared holder that supplies the homeNo used by all three requests and receives the home
     * detail and the merged channel pages.
     */
    private StationDataHolder stationData;

    private Object channelRequest;
    private Object clipRequest;

    public StationDataController(StationDataHolder stationData) {
        this.stationData = stationData;
    }

    /**
     * 스테이션 홈 조회
     */
    public void requestHome(boolean forceRefresh, final StationDataCallback callback) {
        // Unless a refresh is forced, a station already present in the holder answers the caller
        // at once with success and no header or data.
        if (!forceRefresh && stationData != null && stationData.getStation() != null) {
            callback.onResult(true, null, null);
            return;
        }

        // A caller arriving during an in-flight home request starts no second request; its
        // callback is parked and later gets the first request's outcome.
        if (homeRequest != null) {
            if (homeCallbacks == null) {
                homeCallbacks = new ArrayList<>();
            }
            homeCallbacks.add(callback);
            return;
        }

        try {
            if (stationData != null && stationData.getStation() != null) {
                // The page size differs between tablet and phone screens.
                final int pageSize = ScreenUtils.getTablet() ?
                    ApiEndpoints.INSTANCE.getTabletPageSize() : ApiEndpoints.INSTANCE.getPhonePageSize();

                int channelNo = stationData.getStation().homeNo;
                // The returned handle is stored so that later calls see the request in progress
                // and cancelRequests can reach it.
                homeRequest = RecommendFacade.INSTANCE.requestHome(channelNo, pageSize, new ModelCallback<ChannelDetail>() {
                    @Override
                    public void onResponse(ResultCode result, ApiResponseModel<ChannelDetail> model) {
                        // Success needs both a successful result code and a model not flagged as a
                        // failure; a failed call still notifies every callback below, with success
                        // false.
                        boolean success = result.isSuccess() && !model.isFailure();
                        if (success) {
                            LineLog.debug("STATION_StationDataController", "requestStationHomeMain done ");
                            if (model.body != null) {
                                if (stationData != null) {
                                    stationData.setHomeModel(model.body);
                                }
                            }
                        } else {
                            LineLog.error("STATION_StationDataController", "requestStationHomeMain error:" + (result != null ? result.name() : "null") +
                                " model:" + (model != null ? model.getErrorMessage() : "null") , null);
                        }
                        // The direct caller is notified before the parked callbacks, and all of
                        // them get the same success flag and header.
                        callback.onResult(success, model != null ? model.header : null, null);

                        if (homeCallbacks != null) {
                            notifyCallbacks(homeCallbacks, success, model != null ? model.header : null, null);
                            // The list is emptied and dropped before the handle is released, so a
                            // callback parked after this point starts a fresh list.
                            homeCallbacks.clear();
                            homeCallbacks = null;
                        }

                        // Releasing the handle last lets the next requestHome start a new request.
                        homeRequest = null;
                    }
                });
            }
        }
        catch (Exception ex) {
            // An exception while building the request is logged under the layout category and
            // swallowed; no callback is invoked for it.
            LineLog.logCategory(LineLog.LogCategory.LAYOUT, "requestStationHomeMain error", ex);
            LineLog.error("STATION_StationDataController", "requestStationHomeMain error ", ex);
        }
    }

    /**
     * 스테이션 홈 클립 더보기
     */
    public void requestClipMore(final GridData grid, final StationDataCallback callback) {
        // A callback arriving while a clip request is in flight is parked for the shared outcome.
        if (clipRequest != null) {
            if (clipCallbacks == null) {
                clipCallbacks = new ArrayList<>();
            }
            clipCallbacks.add(callback);
        }

        // Pages are 1-based and follow the number of pages the grid already holds: a grid with
        // rows 2 asks for page 3, and no grid asks for page 1.
        int page = 1;
        if (grid != null) {
            page = grid.rows + 1;
        }

        try {
            if (stationData != null && stationData.getStation() != null) {
                int channelNo = stationData.getStation().homeNo;
                clipRequest = RecommendFacade.INSTANCE.requestClipList(channelNo, page, new ModelCallback<PopularClipResponse>() {
                    @Override
                    public void onResponse(ResultCode result, ApiResponseModel<PopularClipResponse> model) {
                        onClipMoreResult(grid, result, model, callback);
                    }
                });
            }
        }
        catch (Exception ex) {
            LineLog.logCategory(LineLog.LogCategory.LAYOUT, "requestStationClipMore error ", ex);
            LineLog.error("STATION_StationDataController", "requestStationClipMore error ", ex);
        }
    }

    /**
     * Handles a clip page response; with no clip handle held it returns without notifying anyone.
     */
    private void onClipMoreResult(final GridData grid, Object result, ApiResponseModel<PopularClipResponse> model, final StationDataCallback callback) {
        if (clipRequest == null) {
            return;
        }

        String resultName = "";
        boolean success = false;
        // The result may be a ResultCode or an LVModelResult; any other type, null included,
        // leaves success false and resultName empty.
        if (result instanceof ResultCode) {
            ResultCode resultCode = (ResultCode)result;
            success = resultCode.isSuccess() && !model.isFailure();
            resultName = resultCode.name();
        }
        else if (result instanceof LVModelResult) {
            LVModelResult errorCode = (LVModelResult) result;
            success = errorCode.isSucceeded() && !model.isFailure();
            resultName = errorCode.name();
        }

        if (success) {
            LineLog.debug("STATION_StationDataController", "requestStationClipMore done ");
            if (model.body != null && model.body.popularClip != null) {
                if (grid != null) {
                    // rows counts loaded pages. The new clips are appended to items, and columns
                    // becomes the total item count: 20 existing plus 20 new gives 40.
                    grid.rows++;
                    grid.hasMore = model.body.popularClip.hasMore;
                    grid.items.addAll(model.body.popularClip.clipList);
                    grid.columns = grid.items.size();
                }
            }
        } else {
            if (grid != null) {
                // On failure hasMore is forced true, so the grid still offers to load this page
                // again.
                grid.hasMore = true;
            }

            LineLog.releaseMessage("STATION_StationDataController", "requestStationClipMore error:" + (result == null ? "null" : resultName) +
                " model:" + (model != null ? model.getErrorMessage() : "null"));
        }
        // The updated grid is passed back as the data, so the caller can redraw it.
        callback.onResult(success, model != null ? model.header : null, grid);

        if (clipCallbacks != null) {
            notifyCallbacks(clipCallbacks, success, model != null ? model.header : null, grid);
            clipCallbacks.clear();
            clipCallbacks = null;
        }

        clipRequest = null;
    }

    /**
     * 스테이션 채널 더보기
     */
    public void requestChannelModel(final VerticalGridData grid, final StationDataCallback callback) {
        if (channelRequest != null) {
            if (channelCallbacks == null) {
                channelCallbacks = new ArrayList<>();
            }
            channelCallbacks.add(callback);
        }

        int page = 1;
        if (grid != null) {
            page = grid.rows + 1;
        }

        try {
            if (stationData != null && stationData.getStation() != null) {
                int channelNo = stationData.getStation().homeNo;
                // Effectively final copy, so the anonymous callback can hand the requested page
                // number on to the merge.
                int finalPage = page;
                channelRequest = RecommendFacade.INSTANCE.requestChannelList(channelNo, page, new ModelCallback<PopularChannelResponse>() {
                    @Override
                    public void onResponse(ResultCode result, ApiResponseModel<PopularChannelResponse> model) {
                        onChannelModelResult(grid, finalPage, result, model, callback);
                    }
                });
            }
        }
        catch (Exception ex) {
            LineLog.logCategory(LineLog.LogCategory.LAYOUT, "requestStationChannelModel error ", ex);
        }
    }

    /**
     * Handles a channel page response. It decodes the result as the clip handler does and also
     * merges the page into the shared holder by page number.
     */
    private void onChannelModelResult(final VerticalGridData grid, final int page, Object result, ApiResponseModel<PopularChannelResponse> model, final StationDataCallback callback) {
        if (channelRequest == null) {
            return;
        }

        String resultName = "";
        boolean success = false;
        if (result instanceof ResultCode) {
            ResultCode resultCode = (ResultCode)result;
            success = resultCode.isSuccess() && !model.isFailure();
            resultName = resultCode.name();
        }
        else if (result instanceof LVModelResult) {
            LVModelResult errorCode = (LVModelResult) result;
            success = errorCode.isSucceeded() && !model.isFailure();
            resultName = errorCode.name();
        }

        if (success) {
            LineLog.debug("STATION_StationDataController", "requestStationChannelModel done ");
            if (model.body != null && model.body.popularChannel != null) {
                if (grid != null) {
                    grid.rows++;
                    grid.hasMore = model.body.popularChannel.hasMore;
                    grid.items.addAll(model.body.popularChannel.popularChannelList);
                    grid.columns = grid.items.size();
                }

                if (stationData != null) {
                    // Page 1 replaces the holder's channel model, and later pages append to it.
                    stationData.mergeChannelModel(page, model.body);
                }
            }
        } else {
            // Unlike the clip path, hasMore is forced true on failure only when more than one page
            // is already loaded; a grid with rows 0 or 1 keeps its current flag.
            if (grid != null && grid.rows > 1) {
                grid.hasMore = true;
            }

            LineLog.releaseMessage("STATION_StationDataController", "requestStationChannelModel error:" + (result == null ? "null" : resultName) +
                " model:" + (model != null ? model.getErrorMessage() : "null"));
        }
        callback.onResult(success, model != null ? model.header : null, grid);

        if (channelCallbacks != null) {
            notifyCallbacks(channelCallbacks, success, model != null ? model.header : null, grid);
            channelCallbacks.clear();
            channelCallbacks = null;
        }

        channelRequest = null;
    }

    /**
     * Asks the facade to cancel each request whose handle is still set; the handles and parked
     * callbacks are left untouched here.
     */
    public void cancelRequests() {
        if (homeRequest != null) {
            RecommendFacade.INSTANCE.cancelRequest(homeRequest);
        }

        if (channelRequest != null) {
            RecommendFacade.INSTANCE.cancelRequest(channelRequest);
        }

        if (clipRequest != null) {
            RecommendFacade.INSTANCE.cancelRequest(clipRequest);
        }
    }

    public void cancel() {
        cancelRequests();
    }

    /**
     * Invokes each parked callback in list order with the same outcome.
     */
    private void notifyCallbacks(ArrayList<StationDataCallback> callbacks, boolean success, ApiResult header, BaseData<?> responseData) {
        for (StationDataCallback callback : callbacks) {
            callback.onResult(success, header, responseData);
        }
    }

    /**
     * Receives the success flag, the response header (null when no model came back) and the grid
     * updated by a page request, or null for the home request.
     */
    public interface StationDataCallback {
        void onResult(boolean success, ApiResult result, BaseData<?> baseData);
    }
}
