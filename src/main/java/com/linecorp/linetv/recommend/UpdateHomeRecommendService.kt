/*
 * Refreshes the programs in the home-screen recommendation channel once a day.
 * scheduleUpdateHomeRecommend first checks that the channel is enabled. If it is not, the method
 * cancels any pending update job; otherwise it schedules a persisted periodic job that needs an
 * unmetered network and charging. Each run passes from onStartJob to an AsyncTask, which checks
 * the channel again and either stops or calls HomeRecommendManager.updateProgramsInChannel;
 * onPostExecute then reports the job finished. Scheduling and cancelling build the job id the same
 * way, so finishSchedule reaches the job that scheduleUpdateHomeRecommend created.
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
import java.util.concurrent.TimeUnit

class UpdateHomeRecommendService : JobService() {

    override fun onStartJob(jobParam: JobParameters?): Boolean {
        if (jobParam == null) {
            AppLogManager.e(TAG, "[Update] onStartJob() - JobParameter is null")
            return false
        }

        AppLogManager.d(TAG, "[Update] onStartJob() Task execute")
        UpdateHomeRecommendProgramsTask(jobParam).execute()
        // True keeps the job open until the task calls jobFinished.
        return true
    }

    override fun onStopJob(jobParam: JobParameters?): Boolean {
        AppLogManager.d(TAG, "[Update] onStopJob() ")
        return false
    }

    private inner class UpdateHomeRecommendProgramsTask(private val mJobParameters: JobParameters) :
        AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            AppLogManager.d(TAG, "[Update_task] doInBackground()")

            // The channel state is read again on every run, so a channel disabled after scheduling
            // is caught here rather than at scheduling time.
            if (!HomeRecommendManager.isChannelEnabled(this@UpdateHomeRecommendService)) {
                AppLogManager.d(
                    TAG,
                    "[Update_task] Channel is disabled. update job disable."
                )
                jobFinished(mJobParameters, false)
            } else {
                AppLogManager.d(TAG, "[Update_task] Channel is enable. update programs.")
                HomeRecommendManager.updateProgramsInChannel(this@UpdateHomeRecommendService)
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
                AppLogManager.d(
                    TAG,
                    "[Update_task] onPostExecute() - jobFinished()"
                )

            jobFinished(mJobParameters, false)
        }
    }

    companion object {
        private const val JOB_ID_UPDATE_RCMD_CHANNEL = 1615

        private const val TAG = "UpdateHomeRecommendService"

        fun scheduleUpdateHomeRecommend(context: Context) {
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                // A disabled channel gets no job, and finishSchedule removes any job left from an
                // earlier call, which stops the periodic update.
                if (!HomeRecommendManager.isChannelEnabled(context)) {
                    AppLogManager.d(
                        TAG,
                        "[Update] Channel is disabled. update job disable"
                    )
                    finishSchedule(context)
                    return
                }

            val jobId = JobIdGenerator.getJobId(1, JOB_ID_UPDATE_RCMD_CHANNEL)

            AppLogManager.d(
                TAG,
                "[Update] Schedule Channel - execute periodic. interval: 1day / jobId:$jobId"
            )
            // Scheduling under an id that is already in use replaces that job, so repeated boot
            // and initialize broadcasts leave a single periodic job. The interval
            // TimeUnit.DAYS.toMillis(1) comes to 86,400,000 ms.
            jobScheduler.schedule(
                JobInfo.Builder(
                    jobId,
                    ComponentName(context, UpdateHomeRecommendService::class.java)
                )
                    .setRequiredNetworkType(
                            JobInfo.NETWORK_TYPE_UNMETERED
                    )
                    .setRequiresCharging(true)
                    .setPersisted(true)
                    .setPeriodic(TimeUnit.DAYS.toMillis(1))
                    .build()
            )
        }

        /**
         * Cancels the periodic update outright; scheduling also takes this path when it finds the
         * channel disabled.
         */
        fun finishSchedule(context: Context) {
            AppLogManager.d(TAG, "[Update] Finish Schedule")

                val jobScheduler =
                    context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                        // Cancelling an id with no pending job has no effect. The id is the one
                        // scheduleUpdateHomeRecommend schedules under.
                        jobScheduler.cancel(JobIdGenerator.getJobId(1, JOB_ID_UPDATE_RCMD_CHANNEL))
        }
    }
}
