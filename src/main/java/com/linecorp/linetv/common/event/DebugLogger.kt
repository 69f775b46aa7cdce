package com.linecorp.linetv.common.event

import com.cyvevik.log.NeloLog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.util.PolicyPreferences

internal class DebugLogger {
    /**
     * Completion callback for an instance-id request that compares the returned token with
     * expectedToken.
     */
    class InstanceIdListener(private val expectedToken:String) : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(task: Task<InstanceIdResult>) {
            // A failed task has no result, so returning here keeps task.result!! from running on
            // failure.
            if (!task.isSuccessful) {
                LineLog.releaseError(getTag(), "getInstanceId failed", task.getException())
                return
            }

            // Get new Instance ID token
            val pushToken: String = task.result!!.token
            // An unchanged token does nothing; the stored "PUSH_TOKEN" value is only read into the
            // text passed to NeloLog.putCustomMessageOrDash.
            if (pushToken != expectedToken) {
                val lastToken = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null)
                NeloLog.putCustomMessageOrDash(getTag(), "new init Push Log Data token :" + pushToken + " lastToken : \n " + lastToken, null)
            }
        }
    }

    companion object {
        fun getTag(): String = DebugLogger::class.java.simpleName
    }
}
