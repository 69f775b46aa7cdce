/*
 * Receives the server response to liking a clip and updates the end screen only while the hosting
 * activity is alive and not finishing. A failure shows a long toast, logs, routes
 * re-authentication to the fragment and files a Like event report, then stops. Success marks the
 * clip as liked with the returned count, rebuilds the adapter and bounces the tapped view via
 * ViewBounceRunnable. It may also show a timeline-share banner or, after a delay, an event popup
 * through ShowEventPopupRunnable.
 */
package com.linecorp.linetv.end.pages;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.like.response.LikeItBodyResponse;
import com.linecorp.linetv.like.response.LikeItBaseResponse.LegacyResultStatus;
import com.linecorp.linetv.like.response.LikeItStickerModel;
import com.linecorp.linetv.network.client.api2.ResultCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;

class LikeClipCallback implements ResultCallback<LikeItStickerModel> {
    final EndTopClipInfoListener listener;
    final EndClipViewData clipViewData;
    final View targetView;

    LikeClipCallback(EndTopClipInfoListener endTopClipInfoListener, EndClipViewData endClipViewData, View targetView) {
        this.listener = endTopClipInfoListener;
        this.clipViewData = endClipViewData;
        this.targetView = targetView;
    }

    @Override
    public void onResponse(ResultCode resultCode, LikeItBodyResponse<LikeItStickerModel> likeItBodyResponse) {
        // Responses that arrive after the activity is gone or closing are dropped, so no toast,
        // adapter refresh or popup touches a dead UI.
        if (this.listener.fragment.getActivity() != null && !this.listener.fragment.getActivity().isFinishing()) {
            if (!resultCode.isSuccess() || likeItBodyResponse.hasError()) {
                // The literal 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.listener.fragment.getContext(), R.string.Common_Error_Toast, 1).show();
                LineLog.error("END_EndTopFragment", "mClipInfoListener - requestLikeClip error:" + (resultCode != null ? resultCode : "null") + " model:" + (likeItBodyResponse != null ? likeItBodyResponse : "null"), (Throwable) null);
                if (likeItBodyResponse != null && likeItBodyResponse.isReauthRequired()) {
                    this.listener.fragment.handleLoginRequired();
                    LineLog.debug("END_EndTopFragment", "mClipInfoListener - requestLikeClip - Need login");
                }
                // The report is wrapped so that a failure while building or sending it is only
                // logged; every branch returns, so the success steps below never run after an
                // error.
                try {
                    ExtraReportInfo info = new ExtraReportInfo();
                    info.url = (resultCode != null ? resultCode.toString() : "null") + "   modelResultCode : " + (likeItBodyResponse != null ? likeItBodyResponse.toString() : "null");
                    info.title = likeItBodyResponse != null ? likeItBodyResponse.getErrorMessage() : "null";
                    info.detail = "requestLikeClip()    parameter:" + this.clipViewData.clip.clipNo;
                    info.stackTrace = "";
                    BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.Like, info);
                    return;
                } catch (Exception e) {
                    LineLog.logCategory(LogCategory.ETC, "requestLikeClip", e);
                    LineLog.error("SNS", "requestLikeClip", e);
                    return;
                } catch (Throwable th) {
                    LineLog.logCategory(LogCategory.ETC, "requestLikeClip", th);
                    LineLog.error("SNS", "requestLikeClip", th);
                    return;
                }
            }
            // Passing true records the liked state; the count comes from the server rather than
            // being incremented locally.
            this.clipViewData.applyLikeItModel(true, likeItBodyResponse.result.likeItCount);
            this.listener.fragment.adapter.populate(this.listener.fragment.getContext());
            this.listener.fragment.adapter.refresh();
            // A view without a parent is detached, so the bounce is skipped; posting defers the
            // animation to the view's message queue.
            if (this.targetView != null && this.targetView.getParent() != null) {
                this.targetView.post(new ViewBounceRunnable(this));
            }
            // The timeline-shared banner appears only when the server reports
            // SUCCESS_SHARE_TIMELINE as the result status.
            if (likeItBodyResponse != null && likeItBodyResponse.result != null && LegacyResultStatus.SUCCESS_SHARE_TIMELINE == likeItBodyResponse.result.resultStatus) {
                this.listener.fragment.showBottomNotification(R.drawable.bt_fan_check, R.string.Shared_PostTimeLine, true);
            }
            if (likeItBodyResponse != null && likeItBodyResponse.result != null && !TextUtils.isEmpty(likeItBodyResponse.result.stickerUrl)) {
                try {
                    // The popup opens 2500 ms later on the looper of the calling thread; a Handler
                    // created on a thread without a Looper throws, and the catch logs that instead
                    // of failing the callback.
                    new Handler().postDelayed(new ShowEventPopupRunnable(this, likeItBodyResponse.result.stickerUrl), 2500);
                } catch (Exception e2) {
                    LineLog.logCategoryThrowable(LogCategory.LAYOUT, e2);
                }
            }
        }
    }
}
