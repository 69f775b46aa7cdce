/*
 * Applies the server's like-count list for a clip to its view data. While the activity is alive,
 * it first clears the REQUESTED_LIKEITCOUNT entry in the fragment's request map. It then either
 * logs and reports the failure, or copies the result into the view data and refreshes the adapter.
 * likeItSelected is reset to false on every path, including when the activity is gone.
 */
package com.linecorp.linetv.end.pages;

import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.like.response.LikeItContentsListResult;
import com.linecorp.linetv.like.response.LikeItResponse;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultListCallback;

class LikeItCountCallback implements ResultListCallback<LikeItContentsListResult> {
    final EndTopClipInfoListener listener;
    final EndClipViewData clipViewData;

    LikeItCountCallback(EndTopClipInfoListener endTopClipInfoListener, EndClipViewData endClipViewData) {
        this.listener = endTopClipInfoListener;
        this.clipViewData = endClipViewData;
    }

    @Override
    public void onResponse(ResultCode resultCode, LikeItResponse<LikeItContentsListResult> likeItResponse) {
        if (this.listener.fragment.getActivity() != null && !this.listener.fragment.getActivity().isFinishing()) {
            // The entry is removed before the outcome is checked, so it is cleared on success and
            // failure alike.
            this.listener.fragment.requestMap.remove("REQUESTED_LIKEITCOUNT");
            if (!resultCode.isSuccess() || likeItResponse.hasError()) {
                LineLog.error("END_EndTopFragment", "mClipInfoListener - requestLikeData error:" + (resultCode != null ? resultCode : "null") + " model:" + (likeItResponse != null ? likeItResponse : "null"), (Throwable) null);
                // Reporting errors are caught and logged so that the reset of likeItSelected below
                // still runs.
                try {
                    ExtraReportInfo info = new ExtraReportInfo();
                    info.url = (resultCode != null ? resultCode.toString() : "null") + "   modelResultCode : " + (likeItResponse != null ? likeItResponse.toString() : "null");
                    info.title = likeItResponse != null ? likeItResponse.getErrorMessage() : "null";
                    info.detail = "requestClipLikeItCountList()    parameter:" + this.clipViewData.clip.clipNo;
                    info.stackTrace = "";
                    BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.Like, info);
                } catch (Exception e) {
                    LineLog.logCategory(LogCategory.ETC, "requestClipLikeItCountList", e);
                    LineLog.error("SNS", "requestClipLikeItCountList", e);
                } catch (Throwable th) {
                    LineLog.logCategory(LogCategory.ETC, "requestClipLikeItCountList", th);
                    LineLog.error("SNS", "requestClipLikeItCountList", th);
                }
            } else {
                // Copies the response timestamp into playCount and the like token into title
                // before the list is applied.
                this.clipViewData.playCount = likeItResponse.result.timestamp;
                this.clipViewData.title = likeItResponse.result.likeItToken;
                // The adapter is repopulated and refreshed only when applyLikeItCountList returns
                // true.
                if (this.clipViewData.applyLikeItCountList(likeItResponse.result)) {
                    this.listener.fragment.adapter.populate(this.listener.fragment.getContext());
                    this.listener.fragment.adapter.refresh();
                }
                LineLog.debug("END_EndTopFragment", "mClipInfoListener - requestLikeData success");
            }
            // The flag is reset here for both outcomes and again at the end for the dead-activity
            // case, so it never stays set after a response.
            this.clipViewData.likeItSelected = false;
            return;
        }
        this.clipViewData.likeItSelected = false;
    }
}
