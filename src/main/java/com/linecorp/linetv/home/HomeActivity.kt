/*
 * Hosts the home screen and forwards "channel_home" deep links to ChannelHomeActivity. On creation
 * it retries sending stored play-time stats and initialises ADFreeManager. On a fresh start, or
 * whenever a new intent arrives, it checks the intent's URI; if the URI has both a contentId and a
 * contentType, it opens the channel page and sets viewModel.schemeLaunched, which onStop clears.
 * getResources returns a wrapper that swaps two leanback fragment layouts for the home's own
 * layouts. Back presses first reopen the HomeFrameFragment headers panel, and onDestroy hands the
 * ConnInfoManager kill flags to ProcessUtil.
 */
package com.linecorp.linetv.home

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Bundle
import androidx.activity.viewModels
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.adfree.ADFreeManager
import com.linecorp.linetv.channel.ChannelHomeActivity
import com.linecorp.linetv.common.activity.BaseActivity
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.network.client.dispatcher.LVPlayStatApiRequestDispatcher
import com.linecorp.linetv.sdk.ui.util.ProcessUtil
import com.linecorp.linetv.setting.LineTvLanguageSettings

class HomeActivity : BaseActivity() {

    /**
     * Created by HomeContentsViewModelFactory.INSTANCE and scoped to this activity, so
     * schemeLaunched and post-resume notifications share one instance.
     */
    private val viewModel: HomeContentsViewModel by viewModels { HomeContentsViewModelFactory.INSTANCE }

    /** The TV screens' language (LineTvLanguageSettings), which the settings page's language buttons read. */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LineTvLanguageSettings.updateResources(newBase))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // goToInitialChanneHomeIfNeeded reads the activity's intent property, so the new intent
        // must be stored first or the deep link that originally started the activity would be
        // handled again.
        setIntent(intent)
        goToInitialChanneHomeIfNeeded()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass chain receives a null bundle, so it gets no saved state; the real bundle
        // is still checked below to decide whether to follow the deep link.
        super.onCreate(null)
        setContentView(R.layout.activity_home)

        sendRemainPlayTime()
        // This TV's ad-free campaign and status, which the home (benefit page) and the settings observe.
        ADFreeManager.instance.init()

        // Skipped on recreation, so a recreated activity does not open ChannelHomeActivity a
        // second time for the same intent.
        if(savedInstanceState == null) {
            goToInitialChanneHomeIfNeeded()
        }
    }

    override fun onStop() {
        // schemeLaunched stays true only from a deep-link launch until the next stop.
        viewModel.schemeLaunched = false
        super.onStop()
    }

    private fun goToInitialChanneHomeIfNeeded(){
        // For example, a URI with host channel_home, contentId=123 and contentType=X starts
        // ChannelHomeActivity with those extras; any other host, or a missing or blank parameter,
        // does nothing.
        intent?.data?.let { uri ->

            if (uri.host == "channel_home") {
                val contentId = uri.getQueryParameter("contentId")
                val contentType = uri.getQueryParameter("contentType")
                if (!contentId.isNullOrBlank() && !contentType.isNullOrBlank()) {

                    Intent(this, ChannelHomeActivity::class.java).run {
                        putExtra("EXTRA_CONTENTTYPE", contentType)
                        putExtra("EXTRA_CONTENTID", contentId)
                        startActivity(this)
                    }

                    viewModel.schemeLaunched = true

                }
            }
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        LineTvApplication.printMills("HomeActivity.onPostResume")
        viewModel.notifyOnPostResume()
    }

    // Replaces leanback's default headers/rows fragment layouts with the home screen's own layouts.
    private val hookedResource : Resources by lazy {
        // super.getResources() is required because this class's getResources returns this
        // property, and calling it here would recurse into the lazy initialiser; the wrapper
        // reuses the original assets, display metrics and configuration.
        super.getResources().let { originalResource: Resources ->
            object: Resources(originalResource.assets, originalResource.displayMetrics, originalResource.configuration) {

                override fun getLayout(id: Int): XmlResourceParser {
                    // For example, a request for lb_headers_fragment returns the parser for
                    // layout_home_headers_fragment; every other id passes through unchanged.
                    val idToUse = when(id){
                        R.layout.lb_headers_fragment -> R.layout.layout_home_headers_fragment
                        R.layout.lb_rows_fragment -> R.layout.layout_home_content_fragment
                        else -> id
                    }
                    return super.getLayout(idToUse)
                }
            }
        }
    }

    override fun getResources() = hookedResource

    private fun sendRemainPlayTime() {
        // Both Exception and Throwable are caught and logged, so a failing stats retry never
        // escapes onCreate.
        try {
            LVPlayStatApiRequestDispatcher.INSTANCE.retryStatsLogSendPlayTime(LineTvApplication.getContext())
        }
        catch (e: Exception){
            AppLogManager.e(AppLogManager.ErrorType.LAYOUT, e)
        }
        catch (t: Throwable){
            AppLogManager.e(AppLogManager.ErrorType.LAYOUT, t)
        }
    }

    override fun onBackPressed() {

        val fragment = supportFragmentManager.findFragmentById(R.id.main_browse_fragment)
        // The fragment in main_browse_fragment must be a HomeFrameFragment; otherwise this cast
        // throws.
        val browseFragment = fragment as HomeFrameFragment

        // Back reopens the headers only if they were opened initially, no transition is running
        // and they are currently hidden; otherwise it falls through to the default back handling.
        if (browseFragment.headerInitialOpened && !browseFragment.isInHeadersTransition && !browseFragment.isShowingHeaders) {
            browseFragment.startHeadersTransition(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessUtil().killProcess(true, ConnInfoManager.getLineTVKillProcess(), ConnInfoManager.getBlackListKillProcess())
    }
}
