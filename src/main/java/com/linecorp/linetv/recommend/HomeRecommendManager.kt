/*
 * Publishes app content to the Android TV home screen through the TV provider, as one preview
 * channel of preview programs and as Watch Next "continue" rows. All logic sits in the companion
 * object. addChannel inserts the channel, stores its logo, asks for it to be browsable and then
 * fills it through addProgramToChannel. updateProgramsInChannel fetches fresh recommendations,
 * deletes the existing preview programs (getProgramIds, clearProgramsInChannel) and inserts the
 * new ones into the channel that getChannelId finds. registerWatchNextContent reports playback to
 * the API and upserts the returned item into Watch Next, matching rows whose internal provider id
 * equals the content id; every query depends on its index constants following its projection's
 * column order.
 */
package com.linecorp.linetv.recommend

import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.media.tv.TvContract
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram

import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.sdk.ui.util.TVImageLoader
import com.linecorp.linetv.home.HomeActivity
import com.linecorp.linetv.model.common.JsonModelList
import com.linecorp.linetv.recommend.api.HomeRecommendApiRequestor
import com.linecorp.linetv.recommend.api.HomeRecommendModel
import com.linecorp.linetv.recommend.api.ProgramModel

import java.util.ArrayList

import org.json.JSONArray

/**
 * Holds no instance state; callers use the companion functions on the class itself.
 */
class HomeRecommendManager {

    companion object {
        private const val TAG = "HomeRecommendManager"
        private const val TAG_WATCH_NEXT = "HomeRecommendManager_WatchNext"
        /**
         * Written as the new channel's internal provider id; the lookups below test only whether
         * that column is null, never compare its value.
         */
        private const val DEFAULT_CHANNEL_ID = "ltv_rcmd_channel_id_001"

        fun addChannel(context: Context, data: HomeRecommendModel?): Long {
            AppLogManager.d(TAG, "addChannel()")

            if(data == null) {
                AppLogManager.d(TAG, "addChannel() failed. data is null")
                return 0L
            }

            val inputId = createInputId(context)
            val channel = Channel.Builder().apply {
                setDisplayName(data.title)
                setType(TvContractCompat.Channels.TYPE_PREVIEW)
                setInputId(inputId)
                setInternalProviderId(DEFAULT_CHANNEL_ID)
                setAppLinkIntentUri(Uri.parse("linetv://home"))
            }.build()


            // The provider answers with the Uri of the new row; parseId below takes its trailing
            // numeric segment as the channel id.
            val channelUri =
                context.contentResolver.insert(TvContractCompat.Channels.CONTENT_URI, channel.toContentValues())

            return if (channelUri != null && channelUri != Uri.EMPTY) {
                val channelId: Long = ContentUris.parseId(channelUri)
                // Logo, browsable request and program inserts all need the id, so they run only
                // after a successful insert; programs are added last so each one references this
                // channel.
                writeChannelLogo(context, channelId, R.drawable.appicon_160_x_160)
                TvContractCompat.requestChannelBrowsable(context, channelId)
                AppLogManager.d(TAG, "Add Default channel success. channelId:$channelId")
                addProgramToChannel(context,channelId,data.items)
                channelId
            } else {
                // Logs an error if the channel Uri is invalid.
                AppLogManager.e(TAG, "Insert channel failed,")
                0L
            }
        }

        /**
         * Inserts one clip-type preview program per item into channelId. A failed insert of one
         * item is logged and the loop goes on, but an exception from any item ends the loop, so
         * items after it are not inserted. A null list does nothing.
         */
        fun addProgramToChannel(context: Context, channelId: Long, programList: JsonModelList<ProgramModel>?) {
            AppLogManager.d(TAG, "addProgramToChannel(context, channelId:$channelId, programList:$programList)")

            if(programList == null) {
                AppLogManager.d(TAG, "addProgramToChannel() failed. programList is null")
                return
            }

            try {
                for (program in programList) {
                    // The launch intent names HomeActivity explicitly and is stored below in
                    // URI_INTENT_SCHEME form, so the stored string keeps that component as well as
                    // the channel_home link.
                    val channelHome = buildChannelHomeIntent(context, program.contentId, program.contentType, program.rowType)
                    val posterArtUriString = TVImageLoader.makeImageUrl(program.imageUrl, TVImageLoader.ImageType.HOME_RECOMMEND)

                    // The initializer still reads the loop variable; from the next line on,
                    // program means the built PreviewProgram. contentId fills both the internal
                    // provider id and the content id.
                    val program = PreviewProgram.Builder()
                        .setChannelId(channelId)
                        .setTitle(program.title)
                        .setDescription(program.description)
                        .setPosterArtUri(Uri.parse(posterArtUriString))
                        .setIntentUri(Uri.parse(channelHome.toUri(Intent.URI_INTENT_SCHEME)))
                        .setInternalProviderId(program.contentId)
                        .setContentId(program.contentId)
                        .setType(TvContractCompat.PreviewProgramColumns.TYPE_CLIP)
                        .build()

                    val programUri = context.contentResolver.insert(
                        TvContractCompat.PreviewPrograms.CONTENT_URI,
                        program.toContentValues()
                    )

                    // A null or empty Uri marks a rejected row; only this item is skipped.
                    if (programUri != null && programUri != Uri.EMPTY) {
                        val programId: Long = ContentUris.parseId(programUri)
                        AppLogManager.d(TAG, "Insert program success. programId:$programId")
                    } else {
                        AppLogManager.e(TAG, "Insert program failed.")
                    }
                }
            } catch (e: Exception) {
                AppLogManager.e(AppLogManager.ErrorType.ETC, e)
                e.printStackTrace()
            }
        }

        /**
         * Deletes, one Uri at a time, every preview program row that getProgramIds returns, with
         * no filter on channel id; a delete count below 1 is logged and the loop continues. An
         * exception stops the remaining deletes.
         */
        fun clearProgramsInChannel(context: Context) {
            AppLogManager.d(TAG, "clearProgramsInChannel()")

            try {
                val programIds: ArrayList<Long> = getProgramIds(context)
                for (programId in programIds) {
                    val programUri: Uri = TvContractCompat.buildPreviewProgramUri(programId)
                    if (context.contentResolver.delete(programUri, null, null) < 1) {
                        AppLogManager.e(TAG, "Delete failed. programId:$programId")
                    }
                }
            } catch (e: Exception) {
                AppLogManager.e(AppLogManager.ErrorType.ETC, e)
                e.printStackTrace()
            }
        }

        /**
         * Runs asynchronously through the API callback, so the old programs are cleared only once
         * a successful response arrives; a failed or null response leaves the channel as it was.
         */
        fun updateProgramsInChannel(context: Context) {
            AppLogManager.d(TAG, "updateProgramsInChannel()")
            val apiRequestor = HomeRecommendApiRequestor()
            apiRequestor.requestHomeScreenRecommendApi { response ->

                try {
                    if (response?.result?.isSucceeded == true) {
                        AppLogManager.d(TAG, "update - req api success.")
                        clearProgramsInChannel(context)
                        // Looked up again at callback time rather than passed in, so the id is
                        // whatever getChannelId returns from the provider at that moment.
                        val channelId: Long = getChannelId(context)
                        val programs = response?.model?.body?.items
                        addProgramToChannel(context,channelId,programs)
                    } else {
                        AppLogManager.d(TAG, "update - req api failed.")
                    }

                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.ETC, e)
                    e.printStackTrace()
                }

            }

        }

        /**
         * These indices must match the order of CHANNELS_MAP_PROJECTION; reordering the array
         * without them makes the cursor reads return the wrong columns.
         */
        internal val CHANNELS_COLUMN_ID_INDEX = 0
        internal val CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX = 1
        internal val CHANNELS_COLUMN_BROWSABLE_INDEX = 2
        internal val CHANNELS_MAP_PROJECTION = arrayOf(
            TvContract.Channels._ID,
            TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID,
            TvContract.Channels.COLUMN_BROWSABLE
        )

        /**
         * Scans every channel row and lets each row overwrite the result, so the last row decides:
         * a row with a provider id sets its _ID, a row without one resets to 0L. For rows (5, id
         * set), (7, null) the result is 0L; for (7, null), (5, id set) it is 5. Null cursor or no
         * rows gives 0L, and an exception returns the value reached so far.
         */
        fun getChannelId(context: Context): Long {
            var channelId: Long = 0L
            try {
                // View results in same order as constant indices.
                val cursor: Cursor = context.contentResolver.query(
                    TvContract.Channels.CONTENT_URI,
                    CHANNELS_MAP_PROJECTION,  /* selection = */null,  /* selectionArgs = */
                    null,  /* sortOrder = */null
                ) ?: run {
                    AppLogManager.e(TAG, "getChannelId() - Cursor is null")
                    return 0L
                }
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX)) {
                        AppLogManager.d(TAG, "getChannelId() - cursor is valid, channelId:" + cursor.getLong(CHANNELS_COLUMN_ID_INDEX))
                        channelId = cursor.getLong(CHANNELS_COLUMN_ID_INDEX)
                    } else {
                        AppLogManager.e(TAG, "getChannelId() - invalid cursor")
                        channelId = 0L
                    }
                }
                cursor.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return channelId
        }

        /**
         * Returns false as soon as a row has no provider id or has browsable 0, and true
         * otherwise, including for an empty result or after a caught exception. For rows
         * (browsable 1), (browsable 0) the answer is false.
         */
        fun isChannelEnabled(context: Context): Boolean {
            try {
                val cursor: Cursor = context.contentResolver.query(
                    TvContract.Channels.CONTENT_URI,
                    CHANNELS_MAP_PROJECTION,  /* selection = */null,  /* selectionArgs = */
                    null,  /* sortOrder = */null
                ) ?: run {
                    AppLogManager.e(TAG, "getChannelId() - Cursor is null")
                    return false
                }
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX)) {
                        if(cursor.getInt(CHANNELS_COLUMN_BROWSABLE_INDEX) == 0) {
                            AppLogManager.d(TAG, "isChannelEnabled() - false / disabled channel. channelId:" + cursor.getLong(CHANNELS_COLUMN_ID_INDEX))
                            cursor.close()
                            return false
                        } else {
                            AppLogManager.d(TAG, "isChannelEnabled() - true / enabled channel. channelId:" + cursor.getLong(CHANNELS_COLUMN_ID_INDEX))
                        }
                    } else {
                        AppLogManager.e(TAG, "isChannelEnabled() - invalid cursor")
                        cursor.close()
                        return false
                    }
                }
                cursor.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Also reached when the query threw, so a failed lookup reports the channel as
            // enabled.
            return true

        }

        /**
         * Indices into PROGRAMS_MAP_PROJECTION; getProgramIds reads only the id and internal
         * provider id columns.
         */
        internal val PROGRAMS_COLUMN_ID_INDEX = 0
        internal val PROGRAMS_COLUMN_INTERNAL_PROVIDER_ID_INDEX = 1
        internal val PROGRAMS_COLUMN_TITLE_INDEX = 2
        internal val PROGRAMS_COLUMN_INTERNAL_INTERACTION_TYPE_INDEX = 3
        internal val PROGRAMS_COLUMN_INTERNAL_INTERACTION_COUNT_INDEX = 4
        internal val PROGRAMS_MAP_PROJECTION = arrayOf(
            TvContract.PreviewPrograms._ID,
            TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID,
            TvContract.PreviewPrograms.COLUMN_TITLE,
            TvContract.PreviewPrograms.COLUMN_INTERACTION_TYPE,
            TvContract.PreviewPrograms.COLUMN_INTERACTION_COUNT
        )

        /**
         * Collects the _ID of each preview program row whose internal provider id is non-null and
         * skips the others. A null cursor gives an empty list, and an exception partway through
         * returns the ids gathered until then.
         */
        fun getProgramIds(context: Context):ArrayList<Long> {
            val programIds = ArrayList<Long>()
            try {
                val cursor: Cursor = context.contentResolver.query(TvContract.PreviewPrograms.CONTENT_URI, PROGRAMS_MAP_PROJECTION, null, null, null
                ) ?: run {
                    AppLogManager.e(TAG, "getProgramIds() - Cursor is null")
                    return programIds
                }
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(PROGRAMS_COLUMN_INTERNAL_PROVIDER_ID_INDEX)) {
                        AppLogManager.d(TAG, "getProgramIds() - cursor is valid, programId:" + cursor.getLong(PROGRAMS_COLUMN_ID_INDEX))

                        programIds.add(cursor.getLong(PROGRAMS_COLUMN_ID_INDEX))
                    } else {
                        AppLogManager.e(TAG, "getProgramIds() - invalid cursor")
                    }
                }
                cursor.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return programIds
        }

        /**
         * Returns at once below API 26 (O), the level where the Watch Next provider tables arrive.
         * The history JSON is built from the three arguments and sent; the insert or update
         * happens later in the callback, using the application context because none is passed in.
         */
        fun registerWatchNextContent(channelId: String, clipNo: Long, watchTime: Int) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }
            AppLogManager.d(TAG_WATCH_NEXT, "registerToWatchNextContent($channelId)")

            try {
                val requestJson: JSONArray = HomeRecommendApiRequestor.buildWatchingHistoryJson(channelId,clipNo, watchTime)
                val apiRequestor = HomeRecommendApiRequestor()
                apiRequestor.requestHomeScreenContinueWatchApi(requestJson) { response ->
                    if (response?.result?.isSucceeded == true) {
                        // Only the first returned item is used; any further items are ignored.
                        val programData = response?.model?.body?.items?.get(0)
                        if (programData == null) {
                            AppLogManager.d(TAG_WATCH_NEXT, "recent watched: nothing")
                            return@requestHomeScreenContinueWatchApi
                        } else {
                            val context = LineTvApplication.getContext()
                            addWatchNextContinue(context,programData)
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        /**
         * Upserts one Watch Next "continue" entry keyed by contentId in the internal provider id
         * column. Matching rows that are still browsable are updated in place; if none was
         * updated, a new row is built from programData and inserted. Times from the model are
         * multiplied by 1000, so a currentTime of 90 becomes a 90000 ms playback position.
         */
        private fun addWatchNextContinue(context:Context, programData: ProgramModel) {
            AppLogManager.d(TAG, "addWatchNextContinue()")
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    TvContractCompat.WatchNextPrograms.CONTENT_URI,
                    WATCH_NEXT_MAP_PROJECTION,
                    null,
                    null,
                    null
                )
                // Set only when a browsable matching row was updated; decides whether a fresh row
                // must be inserted afterwards.
                var isUpdated = false
                while (cursor != null && cursor.moveToNext()) {
                    // Skip rows without a provider id or belonging to another content.
                    if (cursor.isNull(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX) ||
                        !TextUtils.equals(
                            programData.contentId, cursor.getString(
                                COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX
                            )
                        )) continue

                    val id = cursor.getLong(COLUMN_WATCH_NEXT_ID_INDEX)
                    val browsable = cursor.getInt(COLUMN_WATCH_NEXT_COLUMN_BROWSABLE_INDEX)
                    // The provider marks rows the user removed from Watch Next as not browsable;
                    // such a row is deleted and not counted as updated, so a new browsable row
                    // gets inserted after the loop.
                    if (browsable == 0) {
                        val programUri = TvContractCompat.buildWatchNextProgramUri(id)
                        if (context.contentResolver.delete(programUri, null, null) < 1) {
                            AppLogManager.e(TAG, "Delete program failed")
                        }
                        continue
                    }
                    // fromCursor reads from the three columns of WATCH_NEXT_MAP_PROJECTION; the
                    // builder then sets type, engagement time, position and duration on top of
                    // that.
                    val program: WatchNextProgram = WatchNextProgram.fromCursor(cursor)
                    val values: ContentValues =
                        WatchNextProgram.Builder(program).setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                            .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                            .setLastPlaybackPositionMillis(programData.currentTime * 1000)
                            .setDurationMillis(programData.duration * 1000).build()
                            .toContentValues()
                    val programUri = TvContractCompat.buildWatchNextProgramUri(id)
                    if (context.contentResolver.update(programUri, values, null, null) < 1) {
                        AppLogManager.e(TAG, "Update program failed")
                    }
                    isUpdated = true
                }

                // Reached with no update when nothing matched, when only removed rows matched or
                // when the cursor was null, so each of those cases ends in a new insert.
                if (!isUpdated) {
                    val builder = WatchNextProgram.Builder()
                    val channelHome = buildChannelHomeIntent(context, programData.contentId, programData.contentType, programData.rowType)
                    val posterArtUriString = TVImageLoader.makeImageUrl(programData.imageUrl, TVImageLoader.ImageType.HOME_RECOMMEND)

                    builder.setType(TvContractCompat.WatchNextPrograms.TYPE_CLIP)
                        .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                        .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                        .setTitle(programData.title)
                        .setDescription(programData.description)
                        .setPosterArtUri(Uri.parse(posterArtUriString))
                        .setIntentUri(Uri.parse(channelHome.toUri(Intent.URI_INTENT_SCHEME)))
                        .setInternalProviderId(programData.contentId)
                        .setContentId(programData.contentId)
                        .setLastPlaybackPositionMillis(programData.currentTime * 1000)
                        .setDurationMillis(programData.duration * 1000)
                    // A null or empty Uri means the provider refused the row; it is only logged.
                    val watchNextProgramUri: Uri? = context.contentResolver.insert(
                        TvContractCompat.WatchNextPrograms.CONTENT_URI,
                        builder.build().toContentValues()
                    )

                    if (watchNextProgramUri == null || watchNextProgramUri == Uri.EMPTY) {
                        AppLogManager.e(
                            TAG, "Insert watch next program failed")
                    }
                }
            } finally {
                // Exceptions are not caught in this method; the cursor is still closed before they
                // propagate to the caller.
                if (cursor != null) {
                    cursor.close()
                }
            }

        }

        /**
         * Deletes every Watch Next row whose internal provider id equals clipId, browsable or not,
         * so clipId must be the same content id that addWatchNextContinue stored. A null cursor
         * deletes nothing.
         */
        fun deleteWatchNextContinue(context: Context, clipId: String) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    TvContractCompat.WatchNextPrograms.CONTENT_URI,
                    WATCH_NEXT_MAP_PROJECTION,
                    null,
                    null,
                    null
                )
                while (cursor != null && cursor.moveToNext()) {
                    // Skip rows without a provider id or belonging to another clip.
                    if (cursor.isNull(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX) ||
                        !TextUtils.equals(
                            clipId, cursor.getString(
                                COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX
                            )
                        )) continue

                    val id = cursor.getLong(COLUMN_WATCH_NEXT_ID_INDEX)
                    val programUri = TvContractCompat.buildWatchNextProgramUri(id)
                    if (context.contentResolver.delete(programUri, null, null) < 1) {
                        AppLogManager.e(TAG, "Delete program failed")
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        }

        /**
         * Indices into WATCH_NEXT_MAP_PROJECTION, shared by addWatchNextContinue and
         * deleteWatchNextContinue; they must keep the array's order.
         */
        private val COLUMN_WATCH_NEXT_ID_INDEX = 0
        private val COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX = 1
        private val COLUMN_WATCH_NEXT_COLUMN_BROWSABLE_INDEX = 2
        private val WATCH_NEXT_MAP_PROJECTION = arrayOf(
            TvContractCompat.WatchNextPrograms._ID,
            TvContractCompat.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID,
            TvContractCompat.WatchNextPrograms.COLUMN_BROWSABLE
        )

        /**
         * Decodes the drawable resource into a bitmap and stores it as the logo of the given
         * channel row.
         */
        private fun writeChannelLogo(context: Context, channelId: Long, drawableId: Int) {
            ChannelLogoUtils.storeChannelLogo(
                context,
                channelId,
                BitmapFactory.decodeResource(context.resources, drawableId)
            )
        }

        /**
         * Builds the TV input id for the channel from HomeActivity's component name.
         */
        private fun createInputId(context: Context): String {
            val componentName = ComponentName(context, HomeActivity::class.java.name)
            return TvContractCompat.buildInputId(componentName)
        }

        fun buildChannelHomeScheme(contentId: String, contentType: String, rowType: HomeRecommendChannelRowType?): String {
            return "linetv://channel_home?contentId=" + contentId +
                    "&contentType=" + contentType +
                    "&rowType=" + rowType?.value
        }

        /** The channel home link as home.HomeActivity opens it (on a TV the link alone reaches the phone's splash). */
        fun buildChannelHomeIntent(context: Context, contentId: String, contentType: String, rowType: HomeRecommendChannelRowType?): Intent {
            // ACTION_VIEW with the channel_home link as data plus an explicit HomeActivity
            // component; the link's parameters arrive as the intent's data Uri.
            return Intent(Intent.ACTION_VIEW, Uri.parse(buildChannelHomeScheme(contentId, contentType, rowType)), context, HomeActivity::class.java)
        }
    }

    /**
     * Each value string equals the constant's name and becomes the rowType parameter of the
     * channel_home link.
     */
    enum class HomeRecommendChannelRowType(val value: String) {
        WATCH_HISTORY("WATCH_HISTORY"),
        NEW_RELEASE("NEW_RELEASE"),
    }
}
