/*
 * Schedules the recommendation jobs in response to system broadcasts. After boot it reschedules
 * only the periodic update, using UpdateHomeRecommendService on API 26 and later and
 * RecommendServiceForUnder26 below that. When the TV provider asks the app to initialize programs,
 * it schedules both the one-off channel add and the periodic update, but only on API 26 and later.
 */
package com.linecorp.linetv.recommend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import android.os.Build
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.recommend.support.RecommendServiceForUnder26

class LauncherNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AppLogManager.d(
            TAG,
            "onReceive() intent.action:" + intent.action
        )

        // Any other action is logged and then ignored.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                AppLogManager.d(
                    TAG,
                    "ACTION_BOOT_COMPLETED received"
                )

                if (Build.VERSION.SDK_INT >= 26) {
                    UpdateHomeRecommendService.scheduleUpdateHomeRecommend(context)
                } else {
                    RecommendServiceForUnder26.scheduleUpdateHomeRecommend(context)
                }
            }

            TvContract.ACTION_INITIALIZE_PROGRAMS -> {
                AppLogManager.d(
                    TAG,
                    "ACTION_INITIALIZE_PROGRAMS received"
                )

                // Below API 26 this broadcast schedules nothing.
                if (Build.VERSION.SDK_INT >= 26) {
                    AddHomeRecommendService.scheduleAddHomeRecommend(context)
                    UpdateHomeRecommendService.scheduleUpdateHomeRecommend(context)
                }
            }
        }
    }

    companion object {
        private const val TAG = "RecommendNotiReceiver"
    }
}
