/*
 * Manages the main screen's feed tab. It puts a MainFeedViewFragment into the feed container,
 * limits its lifecycle to STARTED or RESUMED depending on the selected bottom tab, and removes it
 * in destroy. initView must run first, because setTabSelect does nothing while
 * mainFeedViewFragment is null. User actions on feed items arrive through one FeedItemListener
 * object, which logs them, checks login where needed, and then hands the work to the fragment or
 * launches the player.
 */
package com.linecorp.linetv.main.datafactory

import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.linecorp.linetv.R
import com.linecorp.linetv.account.LoginChecker
import com.linecorp.linetv.common.activity.LoginActivity
import com.linecorp.linetv.common.log.Logger
import com.linecorp.linetv.common.util.DeviceUtil
import com.linecorp.linetv.common.util.NetworkUtil.NetworkState
import com.linecorp.linetv.common.util.PlayerLauncher
import com.linecorp.linetv.model.clip.ClipModel
import com.linecorp.linetv.end.common.EndActivityType
import com.linecorp.linetv.main.MainBottomTabType
import com.linecorp.linetv.main.feed.FeedItemListener
import com.linecorp.linetv.main.feed.MainFeedViewFragment
import com.linecorp.linetv.main.feed.item.FeedBannerItem
import com.linecorp.linetv.main.feed.item.FeedClipItem
import com.linecorp.linetv.main.feed.item.FeedViewItem
import com.linecorp.linetv.main.feed.autoplay.FeedAutoPlayManager
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NetworkLogger
import com.linecorp.linetv.network.client.event.GAEvent
import com.linecorp.linetv.network.client.sender.GAClient
import com.linecorp.linetv.sdk.player.data.source.media.IdSource
import com.linecorp.linetv.sdk.player.data.source.media.UrlSource

/**
 *
 *   Feed view 전체를 관리하는 data class
 *
 **/

class MainTabFeedViewData(
    val activity: FragmentActivity,
    var mainTabType: MainBottomTabType
) : AbstractMainTabViewData(), IDataAndView {

    /**
     * Creating the fragment before applying the tab matters, because setTabSelect returns early
     * while mainFeedViewFragment is still null.
     */
    override fun initView() {
        mainFeedViewFragment = createFeedView()
        setTabSelect(mainTabType)
    }

    override fun goTop() {
        mainFeedViewFragment?.goTop()
    }

    override fun getCurrentGAScreen(): GASender.Screen? {
        return GASender.Screen(GASender.ScreenType.FEED)
    }

    /**
     * Removes the feed fragment at ON_DESTROY, but the annotation only fires if this object is
     * registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        destroyFeedView()
    }

    /**
     * Null until initView runs, and it stays null if creation failed, so every use goes through a
     * safe call or a null check.
     */
    var mainFeedViewFragment: MainFeedViewFragment? = null

    /**
     * Looked up once on first access and then cached; it may be null if the layout has no such
     * container, hence the safe calls in setTabSelect.
     */
    val mainFeedViewContainer by lazy {
        activity.findViewById<FrameLayout>(R.id.MainUiActivity_FeedView_Container)
    }

    /**
     * A null state is ignored; otherwise both the fragment and its adapter are told, in that
     * order.
     */
    override fun onNetworkStateChanged(state: NetworkState?) {
        if (state != null) {
            mainFeedViewFragment?.notifyNetworkState(state)
            mainFeedViewFragment?.getFeedAdapter()?.notifyNetworkStateChanged(state)
        }
    }

    /**
     * Builds a new fragment on every call and returns the instance found by tag after the commit,
     * or null if the container is missing or any exception is thrown (the exception is logged).
     */
    private fun createFeedView(): MainFeedViewFragment? {
        return try {
            activity.run {
                val manager = supportFragmentManager
                val existing = manager.findFragmentById(R.id.MainUiActivity_FeedView_Container)
                val transaction = manager.beginTransaction()
                val container = findViewById<FrameLayout>(R.id.MainUiActivity_FeedView_Container)
                val fragment = MainFeedViewFragment(watchMarkerListener)
                if (container != null) {
                    // An existing fragment that is still attached is replaced; if there is none,
                    // or it is detached, the new one is added.
                    if (existing != null && !existing.isDetached) {
                        transaction.replace(R.id.MainUiActivity_FeedView_Container, fragment, "MainFeedViewFragment")
                    } else {
                        transaction.add(R.id.MainUiActivity_FeedView_Container, fragment, "MainFeedViewFragment")
                    }
                    // Capping at STARTED keeps the fragment from resuming until setTabSelect lifts
                    // the cap for the feed tab.
                    transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                    transaction.commit()

                    // Commits are asynchronous, so without running them now the tag lookup below
                    // would not yet find the new fragment.
                    manager.executePendingTransactions()

                    (manager.findFragmentByTag("MainFeedViewFragment") as? MainFeedViewFragment?) ?: null
                } else {
                    // Logged only; the feed stays uncreated and mainFeedViewFragment becomes null.
                    Logger.error(TAG, "feed not Create View :  $container", null, "FEEDPlayer")
                    null
                }
            }
        } catch (t: Throwable) {
            Logger.error(TAG, "feed Create View", t, "FEEDPlayer")
            null
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
     * state; if no fragment has the tag, nothing happens.
     */
    private fun destroyFeedView() {
        activity.let {
            val manager = it.supportFragmentManager
            val transaction = manager.beginTransaction()
            manager.findFragmentByTag("MainFeedViewFragment")?.let { mf ->
                transaction.remove(mf).commitAllowingStateLoss()
            }
        }
    }

    /**
     * The feed tab shows the container and allows RESUMED; any other tab hides it and lowers the
     * cap to STARTED, pausing the fragment. The early return means the tab type is only stored
     * once a fragment exists.
     */
    fun setTabSelect(mainTabType: MainBottomTabType) {
        if (mainFeedViewFragment == null) return
        if (mainTabType == MainBottomTabType.FEED) {
            mainFeedViewContainer?.visibility = View.VISIBLE
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setMaxLifecycle(mainFeedViewFragment as Fragment, Lifecycle.State.RESUMED)
            transaction.commit()
        } else {
            mainFeedViewContainer?.visibility = View.GONE
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setMaxLifecycle(mainFeedViewFragment as Fragment, Lifecycle.State.STARTED)
            transaction.commit()
        }

        this.mainTabType = mainTabType
    }

    /**
     * Only positions 1 to size-1 pass: with 5 items, positions 1 to 4 are handled, and 0 or
     * anything out of range is ignored. The call goes through the listener, so login is still
     * required.
     */
    fun watchLaterUpdate(position: Int) {
        val feedList = mainFeedViewFragment?.getFeedAdapter()?.getFeedList()
        val size = feedList?.size ?: 0

        if (position in 1 until size) {
            feedList?.get(position)?.run {
                watchMarkerListener.onItemWatchLater(this)
            }
        }
    }


    fun onConfigurationChanged(newConfig: Configuration) {
        mainFeedViewFragment?.applyConfiguration(newConfig)
    }

    /**
     * One shared listener, handed to each fragment that is created and also used by
     * watchLaterUpdate.
     */
    private val watchMarkerListener =
        object : FeedItemListener {
            override fun onItemClick(item: FeedViewItem, clipModel: ClipModel, continueTime: Long) {
                // Autoplay is switched off before any handling, for every item type.
                FeedAutoPlayManager.setAutoPlayEnabled(false)
                if (item is FeedClipItem) {
                    Logger.debug(TAG, "mainFeedView Data clipNo :" + clipModel.clipNo + " continueTime :" + continueTime)
                    // The logged position subtracts the static item offset on tablets and 1 on
                    // phones; for example, a phone item at position 3 logs 2.
                    val position = if (DeviceUtil.isTablet()) item.position - MainFeedViewFragment.getStaticItemOffset() else item.position - 1
                    NetworkLogger.instance.tracker.getPlayerLogger().feedLogger.ClipPlayLog(position).send()

                    // A GA click event is sent only when the second element's mediaSource is a
                    // UrlSource or an IdSource; any other source sends nothing.
                    item.playInfos?.run {
                        second?.mediaSource?.let{
                            var sourceId: String? = null
                            if (it is UrlSource) {
                                sourceId = it.sourceId
                            } else if (it is IdSource) {
                                sourceId = it.sourceId
                            }

                            if (sourceId != null) {
                                GAClient.sendEvent(
                                    GAEvent.Action.CLICK,
                                    item.contentId,
                                    sourceId,
                                    "CLIP",
                                    position.toString(),
                                    item.contentName
                                )
                            }
                        }
                    }
                } else if (item is FeedBannerItem) {
                    NetworkLogger.instance.tracker.getPlayerLogger().bannerLogger.BannerClickLog().send()
                }

                // The player launches for every item type, including banners and clip items with
                // no playInfos.
                PlayerLauncher.launch(
                    activity,
                    clipModel,
                    continueTime,
                    EndActivityType.MAIN_ACTIVITY,
                    6000
                )
            }

            // Only a FeedClipItem with a videoInfo goes ahead. Selecting, showing and the next log
            // happen even when logged out, but playback itself needs login; without it, the login
            // screen opens instead.
            override fun onItemPlay(item: FeedViewItem) {
                (item as? FeedClipItem)?.playInfos?.run {
                    second?.videoInfo?.run {
                        mainFeedViewFragment?.selectPosition(item.position)
                        mainFeedViewFragment?.showClip(id)

                        NetworkLogger.instance.tracker.getPlayerLogger().feedLogger.NextLog().send()
                        if (!LoginChecker.isLoggedIn()) {
                            LoginActivity.start(activity)
                        } else {
                            mainFeedViewFragment?.playClip(id, item.position)
                        }
                    }
                }
            }

            // Login is checked first: when logged out, only the login screen opens. When logged
            // in, the like log is sent after likeClip is called.
            override fun onItemLike(item: FeedViewItem) {
                if (!LoginChecker.isLoggedIn()) {
                    LoginActivity.start(activity)
                    return
                } else {
                    (item as? FeedClipItem)?.playInfos?.run {
                        second?.videoInfo?.run {
                            mainFeedViewFragment?.likeClip(id, item.position)
                            NetworkLogger.instance.tracker.getPlayerLogger().feedLogger.LikeLog().send()
                        }
                    }
                }
            }

            // Not part of FeedItemListener. It is reachable from watchLaterUpdate because a
            // private property keeps its anonymous object type. When logged out it does nothing,
            // rather than opening the login screen.
            fun onItemWatchLater(item: FeedViewItem) {
                if (!LoginChecker.isLoggedIn()) {
                    return
                }

                (item as? FeedClipItem)?.playInfos?.run {
                    second?.videoInfo?.run {
                        mainFeedViewFragment?.watchLater(id, item.position)
                    }
                }
            }

            // Logs the refresh, then reloads before scrolling to the top.
            override fun onFeedRefresh() {
                NetworkLogger.instance.tracker.getPlayerLogger().feedLogger.RefreshLog().send()
                mainFeedViewFragment?.reload(true, true)
                mainFeedViewFragment?.scrollToTop()
            }

        }

    companion object {
        /**
         * Tag used for every log line in this class.
         */
        private val TAG = "MainFeedViewData"
    }
}
