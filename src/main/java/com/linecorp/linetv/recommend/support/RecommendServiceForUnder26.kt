/*
 * Runs a background job that fetches home-screen recommendation items and posts each one as a
 * content-recommendation notification. The companion's scheduler registers a repeating wake-up
 * alarm that starts this IntentService promptly and then about once a day. onCreate caches the
 * NotificationManager. onHandleIntent requests the item list, then loads each item's image with
 * Glide. The success or failure callback then builds a notification and posts it under an id
 * derived from the item's content id, with the launch intent from buildPendingIntent.
 */
package com.linecorp.linetv.recommend.support

import android.app.AlarmManager
import android.app.IntentService
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.recommendation.app.ContentRecommendation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.recommend.HomeRecommendManager
import com.linecorp.linetv.recommend.api.HomeRecommendApiRequestor
import com.linecorp.linetv.recommend.api.ProgramModel
import java.util.concurrent.ExecutionException

class RecommendServiceForUnder26 : IntentService(TAG) {

    companion object {
        private const val TAG = "RecommendServiceForUnder26"

        /**
         *  즉시 백그라운드 recommend 업데이트 동작 후 1일 간격으로 업데이트
         */
        fun scheduleUpdateHomeRecommend(context: Context) {
            AppLogManager.d(TAG, "scheduleUpdateHomeRecommend()")
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // The trigger time is an absolute elapsed-realtime value 5000 ms after boot, so it has
            // normally already passed and the first run fires at once. The alarm wakes the device,
            // and later runs are batched inexactly around one day apart. Calling this again with
            // the same intent and request code replaces the existing alarm rather than adding a
            // second one.
            alarmMgr.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                5000,
                AlarmManager.INTERVAL_DAY,
                PendingIntent.getService(context, 0, Intent(context, RecommendServiceForUnder26::class.java), 0)
            )
        }
    }

    /**
     * Set in onCreate; every notify call goes through a safe call, so nothing is posted while this
     * is null.
     */
    private var mNotifManager: NotificationManager? = null

    override fun onCreate() {
        super.onCreate()
        AppLogManager.d(TAG, "onCreate()")
        // The null check keeps an already fetched manager instead of looking it up again.
        if (mNotifManager == null) {
            mNotifManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        AppLogManager.d(TAG, "onHandleIntent()")

        // These pixel sizes go to each SimpleTarget, so Glide decodes every bitmap at card size
        // rather than at full size.
        val cardWidth = resources.getDimensionPixelSize(R.dimen.home_recommend_card_width)
        val cardHeight = resources.getDimensionPixelSize(R.dimen.home_recommend_card_height)
        // One builder is shared by every item whose image loads. Each callback sets the id tag,
        // title, text and intent again before build(); a failed load uses its own builder.
        val builder = ContentRecommendation.Builder().setBadgeIcon(R.drawable.appicon_160_x_160)

        AppLogManager.d(TAG, "requestHomeScreenRecommendApi()")
        val apiRequestor = HomeRecommendApiRequestor()
        // The callback may get a null response or a null body; both end in the log-and-return path
        // below, and nothing is posted.
        apiRequestor.requestHomeScreenRecommendApi {
            val items = it?.model?.body?.items
            if(items == null){
                AppLogManager.d(TAG, "requestHomeScreenRecommendApi Response is null")
                return@requestHomeScreenRecommendApi
            }
            try {
                for (model in items) {
                    AppLogManager.d(TAG, "Request API ")
                    // Used as the notification id, so an item with the same content id replaces
                    // its earlier notification, and two different ids with equal hashes overwrite
                    // each other.
                    val id = model.contentId.hashCode()

                    // The load is asynchronous, so notifications are posted from the callbacks,
                    // possibly after this loop has finished and in any order.
                    Glide.with(this)
                        .load(model.imageUrl)
                        .asBitmap()
                        .into(object : SimpleTarget<Bitmap>(cardWidth, cardHeight) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                glideAnimation: GlideAnimation<in Bitmap?>?
                            ) {
                                AppLogManager.d(TAG, "API Response image load success. add program, channelId:" + model.contentId + " , title:" + model.title )
                                builder.setIdTag(model.contentId)
                                    .setTitle(model.title)
                                    .setText(model.description)
                                // The Intent from buildPendingIntent is handed to the
                                // recommendation as its content intent, together with the freshly
                                // loaded bitmap.
                                builder.setContentIntentData(1, buildPendingIntent(model),0, null).setContentImage(resource)

                                val notificationObject = builder.build().getNotificationObject(applicationContext)
                                mNotifManager?.notify(id, notificationObject)
                            }

                            override fun onLoadFailed(
                                e: Exception?,
                                errorDrawable: Drawable?
                            ) {
                                AppLogManager.d(TAG, "API Response image load failed. cause: $e \n add program (with no image), channelId:" + model.contentId + " , title:" + model.title)
                                // A new builder is needed here because the shared one may still
                                // hold the previous item's image, which would otherwise show on
                                // this card.
                                val failedBuilder = ContentRecommendation.Builder().setBadgeIcon(R.drawable.appicon_160_x_160)
                                failedBuilder.setIdTag(model.contentId)
                                    .setTitle(model.title)
                                    .setText(model.description)
                                failedBuilder.setContentIntentData(1, buildPendingIntent(model),0, null)

                                val notificationObject = failedBuilder.build().getNotificationObject(applicationContext)
                                mNotifManager?.notify(id, notificationObject)

                                super.onLoadFailed(e, errorDrawable)
                            }
                        })
                }
            } catch (e: InterruptedException) {
                AppLogManager.e(TAG, "Could not create recommendation.", e)
            } catch (e: ExecutionException) {
                AppLogManager.e(TAG, "Could not create recommendation.", e)
            }
        }
    }

    /**
     * Returns a plain Intent, not a PendingIntent, built from the item's content id, content type
     * and row type; each recommendation's content intent data wraps it.
     */
    private fun buildPendingIntent(data : ProgramModel): Intent {
        return HomeRecommendManager.buildChannelHomeIntent(this, data.contentId, data.contentType, data.rowType)
    }
}
