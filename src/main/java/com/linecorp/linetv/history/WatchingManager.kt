/*
 * Records watch progress and reads local watch history. For a logged-in user, progress goes to the
 * server through LVPlayApiRequestDispatcher. Otherwise it is stored in a local Room database.
 * After either write succeeds, the update time is saved in preferences and the clip is registered
 * with HomeRecommendManager. The read methods return DAO queries: the Single and suspend ones are
 * not tied to the main thread, and getWatchingRecodeForClip blocks its caller.
 */
package com.linecorp.linetv.history

import androidx.room.Room
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.history.local.LocalWatchHistoryDatabase
import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.network.client.dispatcher.LVPlayApiRequestDispatcher
import com.linecorp.linetv.recommend.HomeRecommendManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object WatchingManager {

    /**
     * Built on first access, so the database file is only opened once history is read or written.
     */
    private val database: LocalWatchHistoryDatabase by lazy {
        Room.databaseBuilder(LineTvApplication.getContext(),
                             LocalWatchHistoryDatabase::class.java, "local_watch_history.db").build()
    }

    /**
     * Chooses server or local storage by login state at call time. Both paths do the same
     * follow-up work on the main thread. Errors are only printed, so the preference time and the
     * recommendation are updated only after a successful write.
     */
    fun recordWatchmark(clipNo: Long,
                        channelId: String,
                        watchTime: Int) {
        if (LoginManager.isLoginState()) {
            LVPlayApiRequestDispatcher.INSTANCE.requestWatchMarking(clipNo, watchTime)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                                   recordUpdateTime()
                                   HomeRecommendManager.registerWatchNextContent(channelId, clipNo, watchTime)
                               }, Consumer { it.printStackTrace() })
        } else {
            // Stores the current time with the record so that entries can be ordered by recency.
            database.dao().insert(LocalWatchHistoryModel(channelId,
                                                         clipNo,
                                                         watchTime,
                                                         System.currentTimeMillis()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                                   recordUpdateTime()
                                   HomeRecommendManager.registerWatchNextContent(channelId, clipNo, watchTime)
                               }, Consumer { it.printStackTrace() })
        }
    }

    /**
     * Subscribes on the io scheduler. The caller picks its own observe thread.
     */
    fun getRecords(): Single<List<LocalWatchHistoryModel>> {
        return database.dao().queryAll().subscribeOn(Schedulers.io())
    }

    fun getRecentWatchingRecordPerChannelDistint(): Single<List<LocalWatchHistoryModel>> {
        return database.dao().queryRecentRecordPerChannel().subscribeOn(Schedulers.io())
    }

    /**
     * Unlike the Single versions, this does not choose a thread. A null result from the DAO
     * becomes an empty list.
     */
    suspend fun getRecentWatchingRecordPerChannelDistintSuspned(): List<LocalWatchHistoryModel> {
        return database.dao().queryRecentRecordPerChannelSuspend() ?: emptyList()
    }

    fun getRecentWatchingRecordInChannels(channelIds: List<String>): Single<LocalWatchHistoryModel> {
        // The DAO takes the ids as an array.
        return database.dao().queryRecentByChannels(channelIds.toTypedArray()).subscribeOn(Schedulers.io())
    }

    fun getWatchingRecordsInChannels(channelIds: List<String>): Single<List<LocalWatchHistoryModel>> {
        // The ids are passed as an array in the same way as in getRecentWatchingRecordInChannels.
        return database.dao().queryAllRecodeByChannel(channelIds.toTypedArray()).subscribeOn(Schedulers.io())
    }

    /**
     * Runs the query on the calling thread. It returns 0 when no record exists for the clip, so 0
     * cannot be told apart from a stored play time of 0.
     */
    fun getWatchingRecodeForClip(clipNo: Long): Int {
        return database.dao().queryWatchTimeForClip(clipNo)?.playTime ?: 0
    }

    /**
     * Saves the time of the last successful history write under a preference key.
     */
    private fun recordUpdateTime() {
        PreferenceManager.setLong(LineTvApplication.getContext(),
                                  "PREF_KEY_WATCHINGHISTORY_UPDATE",
                                  System.currentTimeMillis())
    }

    /**
     * Deletes only local records. The server history is not touched, and success and errors are
     * both ignored.
     */
    fun clearRecords() {
        database.dao()
                .deleteRecods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                }, Consumer {
                })
    }
}
