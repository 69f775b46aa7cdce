/*
 * Handles the delete and report actions for live comments, and leaves the other CommentListener
 * callbacks empty. For the user's own comment it asks for delete confirmation. For anyone else's
 * comment it shows a report dialog with the writer and the content. Either way the request goes to
 * liveCommentDispatcher, and failures surface as toasts. One LineTvDialog is cached in alertDialog
 * and reused across calls, with its mode and cancelable flag reset before new text is filled in.
 */
package com.linecorp.linetv.end.common

import android.app.Dialog
import android.content.Context
import android.widget.Toast
import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.ui.LineTvDialog
import com.linecorp.linetv.end.LiveCommentDispatcher
import com.linecorp.linetv.end.pages.EndActivity
import com.linecorp.linetv.end.ui.viewdata.CommentListViewData
import com.linecorp.linetv.model.comment.CommentModel
import com.linecorp.linetv.d.comment.CommentResponse
import com.linecorp.linetv.network.client.api2.RawCallback
import com.linecorp.linetv.network.client.api2.ResultCode
import com.linecorp.linetv.sdk.animation.FadeController
import com.linecorp.linetv.view.ViewData

/**
 * LIVE 댓글 더보기 기능에 대한 동작 리스너. 구체적으로 동작을 정의한다.
 */
class LiveCommentListener(
    private val context: Context,
    private var liveCommentDispatcher: LiveCommentDispatcher?
) : CommentListener {

    /**
     * Created on the first delete or report request and reused after that.
     */
    private var alertDialog: LineTvDialog? = null

    /**
     * These overrides are empty, so these events have no effect for live comments.
     */
    override fun onDeleteComment(model: CommentModel) {}

    override fun onRequestComment(viewData: CommentListViewData) {}

    override fun onLoadMore(viewData: ViewData) {}

    override fun onShowCommentDialog(show: Boolean, dialog: Dialog) {}

    override fun onRetrySendComment(model: CommentModel) {}

    override fun onReportComment(model: CommentModel) {
        // 자신의 댓글일 경우는 삭제, 아닐경우는 신고로 나누어진다.
        if (model.isMine) {
            // Reuses the cached dialog by switching it to the title-less two-button mode; the
            // dialog is only constructed when none exists yet.
            alertDialog?.let {
                it.setMode(LineTvDialog.ButtonMode.NO_TITLE_BUTTON_TWO)
                it.setCancelable(false)
            } ?: run {
                alertDialog = LineTvDialog(context, LineTvDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null)
            }

            alertDialog!!.apply {
                setMessage(R.string.Comments_DeleteConfirm)
                setPositiveText(R.string.Delete)
                setPositiveClickListener {
                    // The request is asynchronous, and the dialog is closed right after sending,
                    // so a failure shows up only as a toast.
                    liveCommentDispatcher?.requestDeleteComment(model, object : RawCallback {

                        override fun onResponse(resultCode: ResultCode?, response: CommentResponse?) {
                            // A transport error or a fatal body counts as failure. If both
                            // resultCode and response are null, neither check is true, so no toast
                            // appears.
                            if (resultCode?.isError() == true || response?.isFatal() == true) {
                                Toast.makeText(this@apply.context, R.string.Comments_WaitForWirte, Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                    // The fade is re-enabled once the user confirms.
                    FadeController.setFadeEnabled(true)
                    this@apply.cancel()
                    this@apply.dismiss()
                }
            }.show()
        } else {
            // Builds a body such as "Writer:name\nComment:text", using localized labels from
            // resources.
            val writerInfoText =
                context.getString(R.string.Comments_Writer) + ":" + model.userName + "\n" + context.getString(R.string.Comments_Comment) + ":" + model.contents

            alertDialog?.let {
                it.setMode(LineTvDialog.ButtonMode.TITLE_BUTTON_TWO)
                it.setCancelable(false)
            } ?: run {
                alertDialog = LineTvDialog(context, LineTvDialog.ButtonMode.TITLE_BUTTON_TWO, false, null)
            }

            alertDialog!!.apply {
                setTitle(R.string.Report)
                setReportBody(writerInfoText)
                setMessage(R.string.Comments_ReportMsg)
                setPositiveText(R.string.Report)
                setPositiveClickListener {
                    liveCommentDispatcher?.requestReportComment(model, object : RawCallback {

                        override fun onResponse(resultCode: ResultCode?, response: CommentResponse?) {
                            // 다이얼로그의 context인 EndActivity가 종료 중이면 다이얼로그만 닫는다.
                            val endActivity = this@apply.context as? EndActivity
                            // Runs before any toast, so a finishing EndActivity only gets its
                            // dialog closed.
                            if (endActivity != null && endActivity.isFinishing) {
                                this@apply.cancel()
                                this@apply.dismiss()
                                return
                            }

                            // Both values must be non-null and non-error to count as success. A
                            // null resultCode or response falls to the else branch and shows the
                            // wait message.
                            if (resultCode?.isError() == false && response?.isFatal() == false) {
                                // Other non-fatal responses show no message.
                                if (response.code == CommentResponse.ResponseCode.REPORT_ALREADY) {
                                    try {
                                        Toast.makeText(this@apply.context, R.string.Comments_AlreadyReport, Toast.LENGTH_LONG).show()
                                    } catch (e: Throwable) {
                                        // 토스트 표시 실패는 무시한다.
                                    }
                                }
                            } else {
                                try {
                                    Toast.makeText(this@apply.context, R.string.Comments_WaitForWirte, Toast.LENGTH_LONG).show()
                                    // An expired token is only logged; the user still sees the
                                    // generic wait toast above.
                                    if (response?.isExpiredAccessToken() == true) {
                                        LineLog.log(TAG, "mCommentsListItemListener - onItemLongClicked requestReportClipComment - Need login")
                                    }
                                } catch (e: Throwable) {
                                    // 토스트 표시 실패는 무시한다.
                                }
                            }
                        }
                    })
                    // The dialog closes before the response arrives.
                    this@apply.cancel()
                    this@apply.dismiss()
                    FadeController.setFadeEnabled(true)
                }
            }

            // If show throws an exception, it is logged under the LAYOUT category instead of being
            // propagated to the caller.
            try {
                alertDialog!!.show()
            } catch (e: Exception) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e)
            }
        }
    }

    companion object {
        /**
         * Tag for the expired-token log entry.
         */
        private const val TAG = "LiveCommentListener"
    }
}
