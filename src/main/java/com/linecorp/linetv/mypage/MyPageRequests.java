/*
 * Wraps MyListFacade calls for several list endpoints and keeps the handle of each in-flight call
 * in its own field. Most request methods ignore a call while their field is set, store the
 * returned handle, and on response forward it to the caller's callback before clearing the field.
 * cancel() cancels the stored handles through the facade and nulls the fields, so a later S_OK
 * response is discarded while other result codes still reach the callback. requestItems instead
 * allows overlapping calls and treats only the latest handle as current, and the options variants
 * derive a load count from the rows value.
 */
package com.linecorp.linetv.mypage;

import com.linecorp.linetv.ad.DefaultListData;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.badge.ClipListResponse;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.MyListFacade;

/**
 * API 호출을 관리하는 클래스
 *
 */
public class MyPageRequests {
    private Object pendingRequest = null;
    /**
     * Each handle field is non-null only from the start of its call until the response or
     * cancel(); while it is set, the matching request method returns at once.
     */
    private Object summaryRequest = null;
    private Object summaryWithOptionsRequest = null;
    private Object detailRequest = null;
    private Object detailWithOptionsRequest = null;
    private Object itemsRequest = null;
    private Object itemsAuxRequest = null;
    private Object feedRequest = null;
    private Object feedWithOptionsRequest = null;
    private Object spareRequest = null;
    private Object spareAuxRequest = null;


    /**
     * 요약분야 API 호출, 2개
     * @param callback
     */
    public void requestSummary(final ModelCallback<ClipListResponse> callback){
        // A second call while one is in flight is dropped silently, so its callback is never
        // invoked.
        if(summaryRequest!=null){
            return;
        }

        // A null callback is rejected before any network call, so the field stays null and later
        // calls are not blocked.
        if(callback == null){
            return;
        }

        // The callback reads this field to tell whether cancel() ran in between, since cancel()
        // nulls it.
        summaryRequest = MyListFacade.INSTANCE.checkMyUpdatedModel(new ModelCallback<ClipListResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ClipListResponse> responseModel) {
                //RETURN가 S_OK인데, 요청이 이미 취소된 경우
                if (resultCode == ResultCode.S_OK && summaryRequest == null) {
                    return;
                }
                // Non-OK results are forwarded even after cancel(). The field is cleared only
                // after the callback returns, so a new requestSummary made from inside the
                // callback is refused.
                callback.onResponse(resultCode, responseModel);
                summaryRequest = null;
            }
        });
    }

    public void requestSummaryWithOptions(DefaultListData options, final ModelCallback<ClipListResponse> callback){
        if(summaryWithOptionsRequest !=null){
            return;
        }

        if(callback == null){
            return;
        }

        // With null options the count is 4; rows of 1 is raised to 3 in the caller's object,
        // giving 4, and rows of 5 gives 6.
        int loadCount = 4;
        if(options!=null) {
            if (options.rows == 1)
                options.rows = 3;
            loadCount = options.rows + 1;
        }

        // The same cancel-detection and clear-after-callback pattern as requestSummary applies
        // here.
        summaryWithOptionsRequest = MyListFacade.INSTANCE.checkMyUpdatedMoreModel(loadCount, new ModelCallback<ClipListResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ClipListResponse> responseModel) {
                //RETURN가 S_OK인데, 요청이 이미 취소된 경우
                if (resultCode == ResultCode.S_OK && summaryWithOptionsRequest == null) {
                    return;
                }
                callback.onResponse(resultCode, responseModel);
                summaryWithOptionsRequest = null;
            }
        });
    }

    /**
     * 상세분야 API 호출, 2개
     * @param callback
     */
    public void requestDetail(final ModelCallback<ClipListResponse> callback){
        if(detailRequest!=null){
            return;
        }

        if(callback == null){
            return;
        }

        // The first argument is always 1 for this call.
        detailRequest = MyListFacade.INSTANCE.requestWatchLaterList(1,new ModelCallback<ClipListResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ClipListResponse> responseModel) {
                //RETURN가 S_OK인데, 요청이 이미 취소된 경우
                if (resultCode == ResultCode.S_OK && detailRequest == null) {
                    return;
                }
                callback.onResponse(resultCode, responseModel);
                detailRequest = null;
            }
        });
    }

    public void requestDetailWithOptions(DefaultListData options,final ModelCallback<ClipListResponse> callback){
        if(detailWithOptionsRequest !=null){
            return;
        }

        if(callback == null){
            return;
        }

        // The same derivation as requestSummaryWithOptions applies: null options give 4, and rows
        // of 1 becomes 3 and gives 4.
        int loadCount = 4;
        if(options!=null) {
            if (options.rows == 1)
                options.rows = 3;
            loadCount = options.rows + 1;
        }

        detailWithOptionsRequest = MyListFacade.INSTANCE.requestWatchLaterMore(loadCount,new ModelCallback<ClipListResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ClipListResponse> responseModel) {
                //RETURN가 S_OK인데, 요청이 이미 취소된 경우
                if (resultCode == ResultCode.S_OK && detailWithOptionsRequest == null) {
                    return;
                }
                callback.onResponse(resultCode, responseModel);
                detailWithOptionsRequest = null;
            }
        });
    }

    /**
     * 진행 중인 요청이 있어도 새로 호출함
     */
    public void requestItems(int page,final ModelCallback<EmptyModel> callback){
        if(callback == null){
            return;
        }

        // A one-element array lets the anonymous callback compare against its own handle, which
        // only exists after the callback object has been created.
        final Object[] handle = new Object[1];
        handle[0] = itemsRequest = MyListFacade.INSTANCE.requestWatchLaterAdd(page, new ModelCallback<EmptyModel>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> responseModel) {
                //RETURN가 S_OK인데, 요청이 이미 취소된 경우
                if (resultCode == ResultCode.S_OK && itemsRequest != handle[0]) {
                    return;
                }
                callback.onResponse(resultCode, responseModel);
                // The field is cleared only if it still holds this call, so an older response does
                // not erase the handle of a newer one.
                if (itemsRequest == handle[0]) {
                    itemsRequest = null;
                }
            }
        });
    }



    public void requestFeed(final ModelCallback<ClipListResponse> callback){
        if(feedRequest!=null){
            return;
        }

        if(callback == null){
            return;
        }

        // The first argument is always 1 for this call.
        feedRequest = MyListFacade.INSTANCE.requestMyHistory(1, new ModelCallback<ClipListResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ClipListResponse> responseModel) {
                //RETURN가 S_OK인데, 요청이 이미 취소된 경우
                if (resultCode == ResultCode.S_OK && feedRequest == null) {
                    return;
                }

                callback.onResponse(resultCode, responseModel);
                feedRequest = null;
            }
        });
    }

    public void requestFeedWithOptions(DefaultListData options,final ModelCallback<ClipListResponse> callback){
        if(feedWithOptionsRequest !=null){
            return;
        }

        if(callback == null){
            return;
        }

        // The same load-count rule applies here: options rows of 5 give a count of 6.
        int loadCount = 4;
        if(options!=null) {
            if (options.rows == 1)
                options.rows = 3;
            loadCount = options.rows + 1;
        }

        feedWithOptionsRequest = MyListFacade.INSTANCE.requestMyHistoryMore(loadCount, new ModelCallback<ClipListResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ClipListResponse> responseModel) {
                //RETURN가 S_OK인데, 요청이 이미 취소된 경우
                if (resultCode == ResultCode.S_OK && feedWithOptionsRequest == null) {
                    return;
                }

                callback.onResponse(resultCode, responseModel);
                feedWithOptionsRequest = null;
            }
        });
    }


    public void cancel(){
        cancelRequests();
    }

    /**
     * Each group is cancelled through the facade method for its endpoint family: summary handles
     * with cancelMyUpdatedRequest, detail handles with cancelWatchHistoryRequest and feed handles
     * with cancelMyHistoryRequest.
     */
    private void cancelRequests(){
        if(pendingRequest!=null) {
            MyListFacade.INSTANCE.cancelMyUpdatedRequest(pendingRequest);
            pendingRequest = null;
        }

        if(summaryRequest!=null){
            MyListFacade.INSTANCE.cancelMyUpdatedRequest(summaryRequest);
            summaryRequest = null;
        }

        if(summaryWithOptionsRequest !=null){
            MyListFacade.INSTANCE.cancelMyUpdatedRequest(summaryWithOptionsRequest);
            summaryWithOptionsRequest = null;
        }

        if(detailRequest!=null){
            MyListFacade.INSTANCE.cancelWatchHistoryRequest(detailRequest);
            detailRequest = null;
        }

        if(detailWithOptionsRequest !=null){
            MyListFacade.INSTANCE.cancelWatchHistoryRequest(detailWithOptionsRequest);
            detailWithOptionsRequest = null;
        }

        // itemsRequest is only cleared, not cancelled, so that call keeps running. Its S_OK
        // response then fails the handle check and is dropped, while other result codes still
        // reach the callback.
        itemsRequest = null;
        itemsAuxRequest = null;

        if(feedRequest!=null){
            MyListFacade.INSTANCE.cancelMyHistoryRequest(feedRequest);
            feedRequest = null;
        }

        if(feedWithOptionsRequest !=null){
            MyListFacade.INSTANCE.cancelMyHistoryRequest(feedWithOptionsRequest);
            feedWithOptionsRequest = null;
        }

        spareRequest = null;
        spareAuxRequest = null;
    }


}
