/*
 * Receives the server response to removing a like and mirrors the like callback without its
 * sharing and sticker steps. It acts only while the hosting activity is alive and not finishing. A
 * failure shows a long toast, logs, hands re-authentication to the fragment and files a Like event
 * report. Success marks the clip as not liked with the server's count, rebuilds the adapter and
 * bounces the tapped view through ScaleBounceRunnable.
 */
package com.linecorp.linetv.end.pages;

import android.view.View;
import android.widget.Toast;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.like.response.LikeItCountResult;
import com.linecorp.linetv.like.response.LikeItResponse;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultListCallback;

class UnlikeClipCallback implements ResultListCallback<LikeItCountResult> {
    final EndTopClipInfoListener listener;
    final EndClipViewData clipViewData;
    final View targetView;

    UnlikeClipCallback(EndTopClipInfoListener endTopClipInfoListener, EndClipViewData endClipViewData, View targetView) {
        this.listener = endTopClipInfoListener;
        this.clipViewData = endClipViewData;
        this.targetView = targetView;
    }

    @Override
    public void onResponse(ResultCode resultCode, LikeItResponse<LikeItCountResult> likeItResponse) {
        // Late responses for a closed or closing activity are ignored entirely.
        if (this.listener.fragment.getActivity() != null && !this.listener.fragment.getActivity().isFinishing()) {
            if (!resultCode.isSuccess() || likeItResponse.hasError()) {
                Toast.makeText(this.listener.fragment.getContext(), R.string.Common_Error_Toast, 1).show();
                LineLog.error("END_EndTopFragment", "mClipInfoListener - requestUnlikeClip error:" + (resultCode != null ? resultCode : "null") + " model:" + (likeItResponse != null ? likeItResponse : "null"), (Throwable) null);
                // When isReauthRequired is true, the user goes through the fragment's login
                // handling in addition to seeing the error toast.
                if (likeItResponse != null && likeItResponse.isReauthRequired()) {
                    this.listener.fragment.handleLoginRequired();
                    LineLog.debug("END_EndTopFragment", "mClipInfoListener - requestUnlikeClip - Need login");
                }
                // Report failures are caught and logged; each branch returns, so the success steps
                // below are skipped after any error.
                try {
                    ExtraReportInfo info = new ExtraReportInfo();
                    info.url = (resultCode != null ? resultCode.toString() : "null") + "   modelResultCode : " + (likeItResponse != null ? likeItResponse.toString() : "null");
                    info.title = likeItResponse != null ? likeItResponse.getErrorMessage() : "null";
                    info.detail = "requestUnlikeClip()    parameter:" + this.clipViewData.clip.clipNo;
                    info.stackTrace = "";
                    // Unlike failures are reported under EventType.Like, with the clip number in
                    // the detail.
                    BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.Like, info);
                    return;
                } catch (Exception e) {
                    LineLog.logCategory(LogCategory.ETC, "requestUnlikeClip", e);
                    LineLog.error("SNS", "requestUnlikeClip", e);
                    return;
                } catch (Throwable th) {
                    LineLog.logCategory(LogCategory.ETC, "requestUnlikeClip", th);
                    LineLog.error("SNS", "requestUnlikeClip", th);
                    return;
                }
            }
            LineLog.debug("END_EndTopFragment", "mClipInfoListener - requestUnlikeClip success");
            // Passing false marks the clip as unliked, and the count shown is the one from the
            // response rather than a local decrement.
            this.clipViewData.applyLikeItModel(false, likeItResponse.result.likeItCount);
            this.listener.fragment.adapter.populate(this.listener.fragment.getContext());
            this.listener.fragment.adapter.refresh();
            // The bounce is skipped when the view is detached; posting runs the animation on the
            // view's queue after the adapter refresh.
            if (this.targetView != null && this.targetView.getParent() != null) {
                this.targetView.post(new ScaleBounceRunnable(this));
            }
        }
    }
}
