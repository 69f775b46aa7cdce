/*
 * Routes each app entry point (splash, push, scheme, shortcut, app link, app indexing) through a
 * tracking step and then a navigation step. Each public from* method may first call sendNClick
 * with a flag pattern that picks which api log is sent, catching and logging exceptions so
 * startFlow is still reached. sendNClick refreshes the badge before its branch runs. startFlow
 * settles whether the app is at the task root, clears the PIP task when allowed, and chooses
 * between TutorialActivity, MainActivity and SplashActivity. reflowToSplash is a separate restart
 * into a fresh SplashActivity task.
 */
package com.linecorp.linetv.common.activity

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.util.PolicyPreferences
import com.linecorp.linetv.end.pip.PIPManager
import com.linecorp.linetv.main.MainActivity
import com.linecorp.linetv.model.LogInfo
import com.linecorp.linetv.network.NetworkManager
import com.linecorp.linetv.network.client.facade.PlaybackStateStore
import com.linecorp.linetv.push.BadgeManager

/**
 * 앱의 진입을 담당하는 플로우 헬퍼
 */
enum class StartFlowHelper {
    /**
     * Single constant serving as the shared instance; the helper keeps no fields of its own.
     */
    INSTANCE;

    fun fromSplash(
        context: Context,
        _schemeUri: Uri?,
        skipNclicks: Boolean
    ) {
        // With skipNclicks false, every sendNClick flag is false, so the call lands in its final
        // branch: api.Common() plus the ABI report; -99999 goes unused there because msgNo only
        // feeds the push logs.
        if(!skipNclicks) {
            try {
                sendNClick(-99999, false, false, false, false, false, false, false, false)
            } catch (t: Exception) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, t)
            }
        }

        // No taskRoot is passed, so startFlow still derives it, but with fromSplash true the
        // intent is TutorialActivity or MainActivity either way.
        startFlow(
            context,
            fromSplash = true,
            customSchemeUri = _schemeUri?.toString()
        )
    }

    fun fromPush(
        context: Context,
        fromTaskRoot: Boolean,
        schemeUrl: String,
        msgNo: Int,
        notificationId: Int,
        pushType: String?
    ) {
        try {
            // Only a positive msgNo is treated as a notification id to cancel, and only then are
            // the system dialogs closed.
            if (msgNo > 0) {
                (context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager?)!!.cancel(msgNo)
                // 알림창 닫기
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

                // pushType "np", "cp" and "lp" select the ViewLog, ClickLog and LandingLog
                // branches of sendNClick, each tagged with msgNo; any other type sends nothing.
                when (pushType) {
                    "np" -> {
                        sendNClick(msgNo, true, false, false, false, false, false, false, false, false)
                    }
                    "cp" -> {
                        sendNClick(msgNo, false, true, false, false, false, false, false, false, false)
                    }
                    "lp" -> {
                        sendNClick(msgNo, false, false, true, false, false, false, false, false, false)
                    }
                }
            } else if (notificationId == -1) {
                // With no positive msgNo, the same three logs are still sent when notificationId
                // is -1, now carrying the non-positive msgNo, and no notification is cancelled.
                when (pushType) {
                    "np" -> {
                        sendNClick(msgNo, true, false, false, false, false, false, false, false, false)
                    }
                    "cp" -> {
                        sendNClick(msgNo, false, true, false, false, false, false, false, false, false)
                    }
                    "lp" -> {
                        sendNClick(msgNo, false, false, true, false, false, false, false, false, false)
                    }
                }
            }
        } catch (t: Throwable) {
            // Throwable rather than Exception is caught here, so even an error while cancelling or
            // logging does not stop startFlow below.
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, t)
        }

        startFlow(
            context,
            fromTaskRoot,
            fromSplash = false,
            customSchemeUri = schemeUrl
        )
    }

    fun fromScheme(
        context: Context,
        fromTaskRoot: Boolean,
        schemeUrl: String,
        facebookDeepLink: Boolean
    ) {
        try {
            // facebookDeepLink sets the facebookAppLink flag, which together with scheme sends
            // api.Live(); without it api.Home() is sent.
            if (facebookDeepLink) {
                sendNClick(-99999, false, false, false, true, false, false, false, true, false)
            } else {
                sendNClick(-99999, false, false, false, true, false, false, false, false, false)
            }
        } catch (t: Exception) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, t)
        }

        startFlow(
            context,
            fromTaskRoot,
            fromSplash = false,
            customSchemeUri = schemeUrl
        )
    }

    fun fromShortcut(
        context: Context,
        schemeUrl: String,
        host: String
    ) {
        try {
            // shortcut and host reach sendNClick only from here; host "search" sends api.Search(),
            // and any other host sends api.Home().
            sendNClick(-99999, false, false, false, true, false, false, false, false, true, host)
        } catch (t: Exception) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, t)
        }

        // taskRoot is null, so startFlow derives it from the context.
        startFlow(
            context,
            null,
            fromSplash = false,
            customSchemeUri = schemeUrl
        )
    }

    fun fromAppLink(
        context: Context,
        fromTaskRoot: Boolean,
        schemeUrl: String
    ) {
        try {
            // The urlSchemechannel flag makes sendNClick send api.Push().
            sendNClick(-99999, false, false, false, true, false, false, true, false, false)
        } catch (t: Exception) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, t)
        }

        startFlow(
            context,
            fromTaskRoot,
            fromSplash = false,
            customSchemeUri = schemeUrl
        )
    }

    fun fromAppIndexing(
        context: Context,
        fromTaskRoot: Boolean,
        schemeUrl: String,
        chromeAutoComplete: String?
    ) {
        try {
            // A null or blank chromeAutoComplete skips sendNClick entirely, so neither a log nor
            // the badge update happens.
            if (!chromeAutoComplete.isNullOrBlank()) {
                // Example: "true" sets chromeAutoCompletetrue, which returns after the badge
                // update without sending anything; "false" or any other non-blank value sets
                // chromeAutoCompletfalse and sends api.Notification().
                if ("true" == chromeAutoComplete) {
                    sendNClick(-99999, false, false, false, true, true, false, false, false, false)
                } else {
                    sendNClick(-99999, false, false, false, true, false, true, false, false, false)
                }
            }
        } catch (t: Exception) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, t)
        }

        startFlow(
            context,
            fromTaskRoot,
            fromSplash = false,
            customSchemeUri = schemeUrl
        )
    }

    /**
     * Flags are tested in order and the first true one wins: the three push flags, then scheme
     * with its sub-flags, then the default branch when all are false. msgNo appears only in the
     * push logs.
     */
    private fun sendNClick(
        msgNo: Int,
        fromPushCommon: Boolean,
        fromPushChannel: Boolean,
        fromPushLive: Boolean,
        scheme: Boolean,
        chromeAutoCompletetrue: Boolean,
        chromeAutoCompletfalse: Boolean,
        urlSchemechannel: Boolean,
        facebookAppLink: Boolean,
        shortcut: Boolean = false,
        host: String = ""
    ) {
        // Runs before any branch, so even the early return for chromeAutoCompletetrue updates the
        // badge.
        BadgeManager.updateBadge(LineTvApplication.getAppContext(), false)

        val api = NetworkManager.getInstance().api

        if (fromPushCommon) {
            // collect() is called before the category, action and label are read into LogInfo,
            // together with msgNo as a string and the "np" tag.
            val logView = api.ViewLog()
            logView.collect()

            PlaybackStateStore.INSTANCE.sendMainTrackingLog(
                LogInfo().initView(
                    "" + msgNo,
                    logView.getCategory(), logView.getAction(), logView.getLabel(), "np"
                )
            )

        } else if (fromPushChannel) {
            val logClick = api.ClickLog()
            logClick.collect()

            PlaybackStateStore.INSTANCE.sendMainTrackingLog(
                LogInfo().initView(
                    "" + msgNo,
                    logClick.getCategory(), logClick.getAction(), logClick.getLabel(), "cp"
                )
            )

        } else if (fromPushLive) {
            val logLanding = api.LandingLog()
            logLanding.collect()
            PlaybackStateStore.INSTANCE.sendMainTrackingLog(
                LogInfo().initView(
                    "" + msgNo,
                    logLanding.getCategory(), logLanding.getAction(), logLanding.getLabel(), "lp"
                )
            )

        } else if (scheme) {
            // Tested before the other scheme sub-flags, so this case sends nothing even if they
            // are set.
            if (chromeAutoCompletetrue) return
            if (chromeAutoCompletfalse) {
                api.Notification().send()
            } else if (urlSchemechannel) {
                api.Push().send()
            } else if (facebookAppLink) {
                api.Live().send()
            } else if (shortcut && "search" == host) {
                api.Search().send()
            } else {
                api.Home().send()
            }

        } else {
            // Reached when every flag is false, as from fromSplash.
            api.Common().send()

            try {
                // API 21 and later report the first SUPPORTED_ABIS entry lowercased; older
                // versions try CPU_ABI, then CPU_ABI2; a null or blank value falls through to
                // "unknown".
                val abi = if (Build.VERSION.SDK_INT >= 21 ) {
                    if(Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.isNotEmpty() && !Build.SUPPORTED_ABIS[0].isNullOrBlank()){
                        Build.SUPPORTED_ABIS[0].lowercase()
                    }else{
                        "unknown"
                    }
                } else {
                    ( if (Build.CPU_ABI != null && !Build.CPU_ABI.isNullOrBlank()) {
                        Build.CPU_ABI
                    }else if (Build.CPU_ABI2 != null && !Build.CPU_ABI2.isNullOrBlank()){
                            Build.CPU_ABI2
                    }else{"unknown"} )
                }
                NetworkManager.getInstance().stats.AbiReport(abi, Build.VERSION.SDK_INT).send()
            } catch (t: Throwable) {
                // ABI 리포트 실패는 무시
            }
        }
    }

    //앱을 메모리와 태스크에서 내리거나 스플래시가 아닌 색인 등으로 들어왔을시 , 스플래시로 진입합니다.
    fun reflowToSplash(context: Context, schemeUrl: String?) {
            // Clears the existing task so the splash starts fresh and sets
            // EXTRA_SKIP_START_NCLICKS; a null or blank schemeUrl leaves the intent without data.
            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("EXTRA_SKIP_START_NCLICKS", true)
            if(!schemeUrl.isNullOrBlank())   intent.data = Uri.parse(schemeUrl)
            context.startActivity(intent)
    }

    /**
     * extras, when given, are merged into whichever intent is chosen, just before it starts.
     */
    private fun startFlow(context: Context, taskRoot: Boolean? = null, fromSplash: Boolean = false, customSchemeUri: String? = null, extras: Bundle? = null) {
        // An explicit taskRoot wins; otherwise an Activity reports isTaskRoot, and any other
        // context asks ActivityManager.
        val fromTaskRoot = taskRoot ?: if (context is Activity) {
            context.isTaskRoot
        } else {
            (context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as ActivityManager).run {
                // Looks at up to 100 running tasks and yields true only when none of them has an
                // activity of this package on top.
                this.getRunningTasks(100).filter { it?.topActivity?.packageName.equals(context.packageName) }.isEmpty()
            }
        }


        // The PIP task is cleared before the new intent starts, and only when the context is an
        // Activity that PIPManager says can enter PIP.
        if (context is Activity && PIPManager.canEnterPIP(context)) {
            PIPManager.clearPIPTask()
        }

        // Splash entries open MainActivity, whatever the task-root state; a plain start whose
        // tutorial was never finished opens the tutorial, which then opens MainActivity.
        val intent = if (fromSplash && customSchemeUri.isNullOrBlank() && !PolicyPreferences.getBoolean(context, "SKIP_TUTORIAL", false)) {
            Intent(context, TutorialActivity::class.java)
        } else if (fromSplash) {
            Intent(context, MainActivity::class.java).apply {
                putExtra("EXTRA_FROM_SPLASH", true)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // A blank scheme adds no extra, so MainActivity gets only EXTRA_FROM_SPLASH.
                if(!customSchemeUri.isNullOrBlank()) putExtra("com.linecorp.linetv.extra_custom_scheme_uri", customSchemeUri)
            }
        } else {
            // A task-root entry restarts through SplashActivity in a cleared task and passes the
            // scheme as intent data; otherwise MainActivity is reused with the scheme in the
            // custom-scheme extra.
            if (fromTaskRoot) {
                Intent(context, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    putExtra("EXTRA_SKIP_START_NCLICKS", true)
                    if(!customSchemeUri.isNullOrBlank()) data = Uri.parse(customSchemeUri)
                }
            } else {
                Intent(context, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            or Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    if(!customSchemeUri.isNullOrBlank()) putExtra("com.linecorp.linetv.extra_custom_scheme_uri", customSchemeUri)
                }
            }
        }

        extras?.run {
            intent.putExtras(this)
        }

        context.startActivity(intent)
    }
}
