/*
 * Adds the home-screen recommendation channel through a one-off background job.
 * scheduleAddHomeRecommend skips scheduling when a nonzero channel id is already stored; otherwise
 * it queues this service to run once, on an unmetered network while charging. When the job starts,
 * onStartJob hands its parameters to an AsyncTask. Its background step requests recommendation
 * data and passes the response body, which may be null, to HomeRecommendManager.addChannel.
 * onPostExecute then reports the job finished without rescheduling.
 */
package com.linecorp.linetv.recommend

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.AsyncTask
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.recommend.api.HomeRecommendApiRequestor

class AddHomeRecommendService : JobService() {
    override fun onStartJob(jobParam: JobParameters?): Boolean {
        if (jobParam == null) {
            AppLogManager.e(TAG, "[Add] onStartJob() - JobParameter is null.")
            // Returning false tells the scheduler that no work is running, so this run expects no
            // jobFinished call.
            return false
        }

            AppLogManager.d(TAG, "[Add] onStartJob() - AddChannelInBackground.execute()")

        AddChannelInBackground(jobParam).execute()
        // True keeps the job open until onPostExecute calls jobFinished.
        return true
    }

    override fun onStopJob(jobParam: JobParameters?): Boolean {
        AppLogManager.d(TAG, "[Add] onStopJob() ")
        // False asks the scheduler not to retry the job after it is stopped.
        return false
    }

    inner class AddChannelInBackground(val mJobParameters: JobParameters) :
        AsyncTask<JobParameters, Void, Void>() {
        override fun doInBackground(vararg params: JobParameters): Void? {

                AppLogManager.d(TAG, "[Add_task] doInBackground() ")
            
            HomeRecommendApiRequestor().requestHomeScreenRecommendApi { response ->
                HomeRecommendManager.addChannel(
                    this@AddHomeRecommendService,
                    response?.model?.body
                )
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
                AppLogManager.d(
                    TAG,
                    "[Add_task] onPostExecute() - jobFinished()"
                )
            
            // Passing false for reschedule means the scheduler does not retry this add; the
            // receiver schedules it again on the next ACTION_INITIALIZE_PROGRAMS broadcast.
            jobFinished(mJobParameters, false)
        }
    }

    companion object {
        private const val JOB_ID_ADD_RCMD_CHANNEL = 1614

        private const val TAG = "AddHomeRecommendService"

        fun scheduleAddHomeRecommend(context: Context) {
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                // A stored channel id of 0 means no channel exists yet, and any other value ends
                // scheduling here.
                if (HomeRecommendManager.getChannelId(context) != 0L) {
                    AppLogManager.d(
                        TAG,
                        "[Add] Channel is Already added. - not scheduled to add Channel"
                    )
                    return
                }

            val jobId = JobIdGenerator.getJobId(1, JOB_ID_ADD_RCMD_CHANNEL)

                AppLogManager.d(
                    TAG,
                    "[Add] Schedule Channel - execute just once / jobId:$jobId"
                )
            
            // With neither setPeriodic nor setPersisted, this job runs once and does not survive a
            // reboot.
            jobScheduler.schedule(
                JobInfo.Builder(
                    jobId,
                    ComponentName(context, AddHomeRecommendService::class.java)
                )
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setRequiresCharging(true)
                    .build()
            )
        }
    }
}
