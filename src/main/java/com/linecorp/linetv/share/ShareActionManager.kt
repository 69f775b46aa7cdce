/*
 * Builds a share sheet for clips, live streams and stations. shareActionIntentClip gets a message
 * from makeShareUrl and wraps it in an intent aimed at CustomShareDummyActivity, which is labelled
 * as its own entry. It then passes both to generateCustomChooserIntent. That method lists
 * installed plain-text ACTION_SEND targets, drops the fixed package name, puts the custom entry
 * near the top and starts the system chooser. The object keeps no state between calls.
 */
package com.linecorp.linetv.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Parcelable
import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.clipmodel.ClipInfo
import com.linecorp.linetv.station.storage.StationInfoData

object ShareActionManager {

    /**
     * Chooses the link form in makeShareUrl: ACTION_STATION uses station data, ACTION_LIVE_END a
     * live path, and the others a clip path.
     */
    enum class ActionPageType {
        ACTION_CLIP_END,
        ACTION_LIVE_END,
        ACTION_STATION,
        ACTION_MY
    }

    fun shareActionIntentClip(activity: Activity?, actionPageType: ActionPageType, metaData: Any) {

        var shareText = ""
        var shareTitle = ""
        var clipNo = 0

        // A null activity only logs and returns, so no chooser appears.
        if(activity == null) {
            LineLog.releaseTagged("ShareActionManager", "shareActionIntentClip", "activity is null")
            return
        }

        shareTitle = activity.getString(R.string.Shared_Friends)

        activity.run {

            val resultIntent = when (actionPageType) {
                // metaData must be a ClipInfo here and a StationInfoData for ACTION_STATION; any
                // other type throws ClassCastException at the cast.
                ActionPageType.ACTION_CLIP_END, ActionPageType.ACTION_MY, ActionPageType.ACTION_LIVE_END -> {
                    (metaData as ClipInfo).run {
                        clipNo = this.clipNo
                        shareText = makeShareUrl(activity, actionPageType, this, null)
                        // The scheme string carries the raw message; other apps receive shareText
                        // itself through otherText.
                        String.format("line://msg/text/%s", shareText)
                    }
                }

                ActionPageType.ACTION_STATION -> {
                    shareText = makeShareUrl(activity, actionPageType, null, metaData as StationInfoData)
                    String.format("line://msg/text/%s", shareText)
                }
            }

            val customIntent = Intent(activity, CustomShareDummyActivity::class.java)
            customIntent.putExtra("extra_package_name", "jp.quatenex.line.android")
            customIntent.putExtra("extra_text", resultIntent)
            // clipNo stays 0 for stations.
            customIntent.putExtra("extra_clipNo", clipNo)
            customIntent.putExtra("extra_page_type", actionPageType.name)

            val lineIntent = LabeledIntent(
                customIntent,
                activity.packageName, "LINE",
                R.drawable.linetv_snsshare_appicon_line
            )
            generateCustomChooserIntent(activity, lineIntent, shareTitle, shareText)

            // Inside run, intent is the activity's own launching intent; this flag is set only
            // after the chooser has been started.
            intent?.putExtra("SHARE_INTENT_SHOW", true)
        }

    }

    private fun makeShareUrl(activity: Activity, pageType: ActionPageType, clipInfo: ClipInfo?, stationInfo: StationInfoData?): String {
        var shareText = ""
        when(pageType) {
            ActionPageType.ACTION_STATION -> {
                stationInfo?.run {
                    shareText = String.format(activity.getString(R.string.Shared_Station_Msg), String.format("https://tv.line.me/st/%s", this.stationId ?: ""))
                } ?: run {
                    shareText = String.format(activity.getString(R.string.Shared_Station_Msg), String.format("https://tv.line.me/st/%s", ""))
                }
            }

            ActionPageType.ACTION_CLIP_END, ActionPageType.ACTION_MY, ActionPageType.ACTION_LIVE_END -> {
                // Example: clipNo 123 on ACTION_CLIP_END gives the clip path ending in 123,
                // inserted into the Shared_Clip_Msg template.
                shareText = if(pageType == ActionPageType.ACTION_LIVE_END) {
                    String.format(activity.getString(R.string.Shared_Clip_Msg), String.format("http://tv.line.me/special/live/%s", clipInfo?.clipNo ?: ""))
                } else {
                    String.format(activity.getString(R.string.Shared_Clip_Msg), String.format("http://tv.line.me/v/%s", clipInfo?.clipNo ?: ""))
                }
            }
        }
        return shareText
    }

    fun generateCustomChooserIntent(activity: Activity,
                                    lineLabelIntent: LabeledIntent,
                                    shareTitle: String,
                                    otherText: String?) {

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        val resInfo = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        resInfo.sortWith(ResolveInfo.DisplayNameComparator(activity.packageManager))

        // With no plain-text targets at all, the method returns before launching, so even the
        // custom entry is not shown.
        if (resInfo.isEmpty())
            return

        // LINE 은 별도 항목으로 넣으므로 목록에서 제외
        val targetInfoList = resInfo.filter {
            // Entries with no activityInfo or no package name are dropped as well.
            it.activityInfo?.packageName?.run {
                isNullOrEmpty() == false && equals("jp.quatenex.line.android") == false
            } ?: run { false }
        }

        val intentList = targetInfoList.map {
            val targetedShareIntent = Intent(Intent.ACTION_SEND).apply {
                val info = it.activityInfo
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, otherText ?: "")
                setPackage(info.packageName)
                component = ComponentName(info.packageName, info.name ?: "")
            }
            targetedShareIntent
        }.toMutableList()

        // Example: filtered targets [A, B] become [A, custom, B]. A becomes the chooser's main
        // intent, and [custom, B] become the initial intents, so the custom entry leads the extra
        // rows. With no targets left, the custom intent alone becomes the main intent.
        val position = if(intentList.isNotEmpty() == true) {
            1
        } else {
            0
        }

        intentList.add(position, lineLabelIntent)

        val chooserIntent = Intent.createChooser(intentList.removeAt(0), shareTitle).apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())
        }

        activity.startActivity(chooserIntent)
    }

}
