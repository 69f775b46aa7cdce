/*
 * Shows a channel's home screen, with title, category, description, watch progress and buttons for
 * fan, play, rewind, all videos and similar channels, all driven by LiveData from an
 * activity-scoped ChannelHomeViewModel. onViewCreated wires the click handlers and observers, and
 * each channelHomeWrap update fills the views, while a null update closes the activity. The
 * all-videos and similar-channel buttons load their list if needed, then push a child list
 * fragment onto the parent fragment manager's back stack. onBackStackChanged hides the info panel
 * while a list is open and restores focus when it closes. A watching-history timestamp in
 * preferences is checked on start, on return from a list and on preference changes, and refreshes
 * watch progress when it has moved.
 */
package com.linecorp.linetv.channel

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.app.ProgressBarManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.linecorp.linetv.R
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.model.common.VodPlaybackInfo
import com.linecorp.linetv.model.linetv.channel.ChannelSeriesChannelModel
import com.linecorp.linetv.model.linetv.channel.ChannelSimilarChannelModel
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.player.PlayerEndActivity
import android.widget.ProgressBar
import android.widget.TextView
import java.text.SimpleDateFormat

/**
 * Implements OnBackStackChangedListener so it can react to the child list fragments it adds to
 * parentFragmentManager. It registers itself in onViewCreated and unregisters in onDestroyView.
 */
class ChannelHomeFragment : Fragment(), FragmentManager.OnBackStackChangedListener {

    // The layout's views, looked up by id.
    private val _channel_home_fan: View get() = requireView().findViewById(R.id._channel_home_fan)
    private val _channel_home_play: TextView get() = requireView().findViewById(R.id._channel_home_play)
    private val _channel_home_rewind: TextView get() = requireView().findViewById(R.id._channel_home_rewind)
    private val _channel_home_all: View get() = requireView().findViewById(R.id._channel_home_all)
    private val _channel_home_similar: View get() = requireView().findViewById(R.id._channel_home_similar)
    private val _channel_home_play_title: TextView get() = requireView().findViewById(R.id._channel_home_play_title)
    private val _channel_home_watching_progress: ProgressBar get() = requireView().findViewById(R.id._channel_home_watching_progress)
    private val _channel_home_title: TextView get() = requireView().findViewById(R.id._channel_home_title)
    private val _channel_home_category: TextView get() = requireView().findViewById(R.id._channel_home_category)
    private val _channel_home_desc: TextView get() = requireView().findViewById(R.id._channel_home_desc)
    private val _channel_info_frame: View get() = requireView().findViewById(R.id._channel_info_frame)

    companion object {
        // Shared by the fan button's login call and showLoginPromotion, so onActivityResult
        // handles both with one branch.
        const val REQUESTCODE_LOGIN = 1
    }

    /**
     * Scoped to the activity, so every fragment that asks the same activity for
     * ChannelHomeViewModel gets this instance. The activity must be attached when this is first
     * read.
     */
    val viewModel by lazy { ViewModelProviders.of(activity!!)[ChannelHomeViewModel::class.java] }

    var focusedChild : View? = null
    /**
     * Preference timestamp saved on each channelHomeWrap update. It stays 0 until home data first
     * arrives, which makes onStart and onBackStackChanged skip the history check before then.
     */
    var lastWatchHistoryCheckMills: Long = 0

    /**
     * Built on first use and needs the fragment's view, so it is first touched in onViewCreated.
     * The loading layer is added on top of the root view, and the 500 ms initial delay means a
     * show() that is hidden again within that time displays nothing.
     */
    val progressBarManager: ProgressBarManager by lazy {
        val manager = ProgressBarManager()
        val group = view as ViewGroup
        val loadingView = LayoutInflater.from(activity).inflate(R.layout.layout_common_loading_layer, group, false)
        group.addView(loadingView)
        manager.setRootView(group)
        manager.setProgressBarView(loadingView)
        manager.setInitialDelay(500)
        manager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.layout_channel_home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The spinner is hidden by the first channelHomeWrap update.
        progressBarManager.show()

        _channel_home_fan.setOnClickListener {
            if(LoginManager.isLoginState()) {
                // isSelected mirrors channelFanState, set by the observer at the end of this
                // method, so a selected button means the channel is already a fan and the click
                // unfans it.
                if(!it.isSelected) {
                    viewModel.fan()
                } else {
                    viewModel.unfan()
                }
            } else {
                // When logged out, the user is sent to log in instead, and onActivityResult
                // refreshes fan and watch state after a successful login.
                LoginManager.login(this@ChannelHomeFragment, requestCode = REQUESTCODE_LOGIN)
            }

            NClicksCode.screenChannelHome.areaAction.ActionFanBtn().send()
            // Returning from the listener only skips the GA event. The click-code event above is
            // sent either way.
            val screen = gaScreen ?: return@setOnClickListener
            GASender.sendEvent(GASender.Event(GASender.EventType.CHANNEL_HOME_FAN_BTN), screen)
        }

        // Play and rewind share one handler and tell themselves apart by the clicked view.
        arrayOf(_channel_home_play, _channel_home_rewind).forEach {
            it.setOnClickListener { v ->
                viewModel.channelHomeWrap.value?.channelHomeWatchModel?.let { watchModel ->
                    var playbackInfo: VodPlaybackInfo? = null

                    // Nothing starts if there is no watch model or it has no playback info. The
                    // click-code and GA events below are still sent.
                    watchModel.vodPlaybackInfo?.let { info ->
                        playbackInfo = when(v){
                            // Rewind drops the clip number and forces playFromBeginning = true.
                            // Play keeps the stored clip and that clip's own playFromBeginning
                            // flag. Both pass the saved watchTime.
                            _channel_home_rewind ->
                                VodPlaybackInfo(
                                    info.contentsGroupId,
                                    info.contentsGroupType,
                                    null,
                                    watchModel.watchTime,
                                    playFromBeginning = true
                                )
                            else ->
                                VodPlaybackInfo(
                                    info.contentsGroupId,
                                    info.contentsGroupType,
                                    info.clipNo,
                                    watchModel.watchTime,
                                    playFromBeginning = info.playFromBeginning
                                )
                        }

                        // The cast is needed because playbackInfo is a captured var, which Kotlin
                        // cannot smart-cast inside the lambda. The when above always assigns it a
                        // value.
                        startActivity(Intent(activity, PlayerEndActivity::class.java).apply { putExtra("VIDEO_PLAYBACK_EXTRA", playbackInfo as VodPlaybackInfo) })
                    }
                }

                when(v.id) {
                    R.id._channel_home_play -> {
                        NClicksCode.screenChannelHome.areaAction.ActionPlayBtn().send()
                        val screen = gaScreen ?: return@setOnClickListener
                        GASender.sendEvent(GASender.Event(GASender.EventType.CHANNEL_HOME_PLAY_BTN), screen)
                    }
                    R.id._channel_home_rewind -> {
                        NClicksCode.screenChannelHome.areaAction.ActionStartFromBtn().send()
                        val screen = gaScreen ?: return@setOnClickListener
                        GASender.sendEvent(GASender.Event(GASender.EventType.CHANNEL_HOME_STARTFROM_BTN), screen)
                    }
                    else -> {}
                }
            }
        }

        _channel_home_all.setOnClickListener {

            // Guards against a click arriving after the fragment is detached, since the code below
            // needs parentFragmentManager and viewLifecycleOwner.
            if(!isAdded) return@setOnClickListener

            // If the list is already loaded it opens at once. Otherwise the spinner is shown and
            // the list opens only when the load result arrives.
            if(viewModel.channelVideoGroups.value.isNullOrEmpty()) {
                progressBarManager.show()

                // One-shot observer: opens the list once it has been loaded
                var observer: Observer<List<ChannelSeriesChannelModel>>? = null
                var attached = false
                // If the LiveData already holds an empty list, observe() delivers it at once. That
                // delivery is skipped so only the requested load result is handled.
                observer = Observer<List<ChannelSeriesChannelModel>> { _ ->
                    if(!attached) return@Observer
                    // Removes itself on the first real delivery, so later updates to
                    // channelVideoGroups do not open the list again.
                    if(observer != null)
                        viewModel.channelVideoGroups.removeObserver(observer!!)

                    // After a load, an empty or null list is treated as a failure and shows the
                    // error toast instead of opening the list.
                    if (viewModel.channelVideoGroups.value.isNullOrEmpty()) {
                        Toast.makeText(context, R.string.ErrorMsg, Toast.LENGTH_LONG).show()
                    } else {
                        parentFragmentManager.beginTransaction().add(R.id.channel_home_child_fragment_frame, ChannelAllVideoListFragment(), ChannelAllVideoListFragment::class.java.simpleName).addToBackStack("All List").commit()
                        // it is the clicked button, so focus can return to it when the back stack
                        // empties.
                        focusedChild = it
                    }


                    progressBarManager.hide()
                }

                // Tied to viewLifecycleOwner, so if the view is destroyed before the load
                // finishes, the observer is dropped and nothing opens.
                observer?.let { viewModel.channelVideoGroups.observe(viewLifecycleOwner, it) }
                attached = true

                // Skips starting a second load while one is already running. The observer still
                // receives that load's result. This needs channelHomeWrap to hold a model with a
                // non-null channelId.
                if(!viewModel.isAllVideoGroupLoading())
                    viewModel.loadAllVideoGroup(viewModel.channelHomeWrap.value!!.channelHomeModel.channelId!!)
            }else {
                parentFragmentManager.beginTransaction().add(R.id.channel_home_child_fragment_frame, ChannelAllVideoListFragment(), ChannelAllVideoListFragment::class.java.simpleName).addToBackStack("All List").commit()
                focusedChild = it
            }

            NClicksCode.screenChannelHome.areaAction.ActionAllVideoListBtn().send()
            val screen = gaScreen ?: return@setOnClickListener
            GASender.sendEvent(GASender.Event(GASender.EventType.CHANNEL_HOME_ALLVIDEOLIST_BTN), screen)
        }

        _channel_home_similar.setOnClickListener {

            if(!isAdded) return@setOnClickListener

            // Works like the all-videos button, with the same already-loaded shortcut and one-shot
            // observer.
            if(viewModel.channelSimilarChannelList.value.isNullOrEmpty()) {
                progressBarManager.show()

                // One-shot observer: opens the list once it has been loaded
                var observer: Observer<List<ChannelSimilarChannelModel>?>? = null
                var attached = false
                // attached stays false while observe() runs, so any value LiveData hands over
                // during registration is ignored, as in the all-videos handler.
                observer = Observer<List<ChannelSimilarChannelModel>?> { _ ->
                    if(!attached) return@Observer
                    if(observer != null)
                        viewModel.channelSimilarChannelList.removeObserver(observer!!)

                    if(viewModel.channelSimilarChannelList.value.isNullOrEmpty()) {
                        Toast.makeText(context, R.string.ErrorMsg, Toast.LENGTH_LONG).show()
                    }else {
                        parentFragmentManager.beginTransaction().add(R.id.channel_home_child_fragment_frame, ChannelSimilarChannelListFragment(), ChannelSimilarChannelListFragment::class.java.simpleName).addToBackStack("All List").commit()
                        focusedChild = it
                    }

                    progressBarManager.hide()
                }

                observer?.let { viewModel.channelSimilarChannelList.observe(viewLifecycleOwner, it) }
                attached = true

                // Unlike the all-videos button, there is no in-progress check, so each click made
                // while the list is empty sends a request.
                viewModel.requestSimilarChannelList()
            }else {
                parentFragmentManager.beginTransaction().add(R.id.channel_home_child_fragment_frame, ChannelSimilarChannelListFragment(), ChannelSimilarChannelListFragment::class.java.simpleName).addToBackStack("All List").commit()
                focusedChild = it
            }

            NClicksCode.screenChannelHome.areaAction.ActionSimilarChannelBtn().send()
            val screen = gaScreen ?: return@setOnClickListener
            GASender.sendEvent(GASender.Event(GASender.EventType.CHANNEL_HOME_SIMILARCHANNEL_BTN), screen)
        }

        // Gives the play button initial focus.
        _channel_home_play.requestFocus()

        parentFragmentManager.addOnBackStackChangedListener(this)

        viewModel.channelHomeWrap.observe(viewLifecycleOwner, Observer<ChannelHomeViewModel.ChannelHomeWrap?> {
            // A null wrap means the home data failed to load. The activity shows an error and
            // closes, unless it is already finishing.
            if(it == null ) {
                activity?.let{ activity ->
                    if( activity.isFinishing ) return@Observer

                    Toast.makeText(context, R.string.ErrorMsg, Toast.LENGTH_LONG).show()
                    activity.finish()
                }

                return@Observer
            }

            val model = it

            it.channelHomeWatchModel?.run {
                // A blank title leaves the play title and button label as they are. Only this
                // block is skipped.
                if (title.isNullOrBlank()) return@run

                _channel_home_play_title.text = title

                if (episodeNo != null) {
                    _channel_home_play.text = resources.getString(R.string.Channel_PlayEpisode, episodeNo)
                } else {
                    _channel_home_play.text = resources.getString(R.string.Channel_Play)
                }
            }

            var desc = ""
            var watchingStatus = false

            it.channelHomeWatchModel?.run {
                desc = description ?: ""

                // Progress shows only when both runtime and watchTime are positive. For example,
                // runtime 1200 and watchTime 300 fill a quarter of the bar, while a null or 0
                // value for either hides the bar.
                watchingStatus = (runtime ?: 0) > 0 && (watchTime ?: 0) > 0

                if (watchingStatus) {
                    _channel_home_watching_progress.max = runtime ?: 0
                    _channel_home_watching_progress.progress = watchTime ?: 0
                    _channel_home_watching_progress.visibility = View.VISIBLE
                } else {
                    _channel_home_watching_progress.visibility = View.GONE
                }

                // Rewind is offered only for an episode with saved progress.
                if (episodeNo != null && watchingStatus) {
                    _channel_home_rewind.visibility = View.VISIBLE
                    _channel_home_rewind.text = resources.getString(R.string.Channel_Viewfrom, episodeNo)
                } else {
                    // Focus moves to play before rewind is hidden, so it does not stay on a view
                    // that is going away.
                    if(_channel_home_rewind.hasFocus()) {
                        _channel_home_play.requestFocus()
                    }
                    _channel_home_rewind.visibility = View.GONE
                }
            }

            it.channelHomeModel.run {

                _channel_home_title.text = channelName

                if (categoryName.isNullOrBlank()) {
                    _channel_home_category.visibility = View.GONE
                } else {
                    _channel_home_category.text = categoryName
                }

                // The watch model's description wins. The channel's own description is used only
                // when that one is blank.
                if (desc.isNullOrBlank() && !description.isNullOrBlank()) {
                    desc = description ?: ""
                }

            if(!model.channelHomeModel.similarChannelMenuExposure) _channel_home_similar.visibility = View.GONE

                _channel_home_desc.text = desc
            }

            // The panel starts hidden and is shown on the first successful update. That update
            // alone sends the page view, and later updates find it visible and skip it.
            if(_channel_info_frame.visibility != View.VISIBLE) {
                _channel_info_frame.visibility = View.VISIBLE

                val channelId = it.channelHomeModel.channelId
                if(channelId != null) {
                    GASender.sendPageView(GASender.Screen(GASender.ScreenType.CHANNEL_HOME, channelId))
                }
            }

            // Reading with a default of 1 keeps this value non-zero even when the key is missing,
            // so the onStart and back-stack checks become active once data has loaded.
            lastWatchHistoryCheckMills = PreferenceManager.getLong(context,
                "PREF_KEY_WATCHINGHISTORY_UPDATE", 1
            )

            progressBarManager.hide()
        })

        viewModel.channelFanState.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Null fan states are ignored and leave the button's selected state unchanged.
                _channel_home_fan.isSelected = it
            }
        })
    }

    /**
     * Lazy keeps its first result, including null. If this is first read before channelHomeWrap
     * holds a channel id, it stays null and GA events from this fragment are skipped.
     */
    val gaScreen: GASender.Screen? by lazy {
        viewModel.channelHomeWrap.value?.channelHomeModel?.channelId?.let {
            GASender.Screen(GASender.ScreenType.CHANNEL_HOME, it)
        }
    }

    private fun saveLastdateLoginPromotion(timestamp: Long?) {
        PreferenceManager.setString(context, "PREF_KEY_LASTDATE_LOGIN_PROMOTION", makeDateString(timestamp))
    }

    private fun lastdateLoginPromotion(): String {
        return PreferenceManager.getString(context, "PREF_KEY_LASTDATE_LOGIN_PROMOTION", "")
    }

    private fun clearLastdateLoginPromotion() {
        PreferenceManager.removeString(context, "PREF_KEY_LASTDATE_LOGIN_PROMOTION")
    }

    /**
     * A null timestamp gives an empty string. Otherwise it gives the calendar day in the default
     * time zone, so two times on the same local day give equal strings.
     */
    private fun makeDateString(timestamp: Long?): String {
        var desc = ""
        timestamp?.let {
            desc = SimpleDateFormat("yyyy-MM-dd").format(it) ?: ""
        }

        return desc
    }

    override fun onStart() {
        super.onStart()

        // Skipped until home data has loaded. Afterward, coming back to the screen checks for
        // newer watch history, and a page view is sent only when no child list is on top.
        if(lastWatchHistoryCheckMills != 0L) {
            checkWatchistoryUpdate()

            val supportFragmentManager = parentFragmentManager

            if(supportFragmentManager.backStackEntryCount == 0) {
                gaScreen?.let { GASender.sendPageView(it) }
            }
        }

        // Registered here and removed in onStop, so preference changes are only acted on while the
        // fragment is started.
        PreferenceManager.registerListener(context, preferenceChangeListener)
    }

    override fun onStop() {
        PreferenceManager.unregisterListener(context, preferenceChangeListener)

        super.onStop()
    }

    override fun onDestroyView() {
        parentFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroyView()
    }

    /**
     * Reacts only to the watching-history key, running the same comparison as onStart.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        when(key) {
            "PREF_KEY_WATCHINGHISTORY_UPDATE" -> {
                checkWatchistoryUpdate()
            }
        }
    }

    private fun checkWatchistoryUpdate() {
        // Compares the saved value with the current preference, defaulting to 0. Any difference,
        // older or newer, asks the view model to reload watch data.
        if(lastWatchHistoryCheckMills != PreferenceManager.getLong(context, "PREF_KEY_WATCHINGHISTORY_UPDATE", 0L)) {
            viewModel.refreshWatching { }
        }
    }

    fun showLoginPromotion() {
        // Launches the promotion at most once per local calendar day while logged out. The day is
        // saved before launch, so a dismissed promotion does not return the same day.
        if(!LoginManager.isLoginState() && lastdateLoginPromotion() != makeDateString(System.currentTimeMillis())) {
            saveLastdateLoginPromotion(System.currentTimeMillis())
            LoginManager.launchLoginPromotion(this, REQUESTCODE_LOGIN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful login is handled here. Any other result, including a cancelled login,
        // goes to the superclass.
        if(requestCode == REQUESTCODE_LOGIN && LoginManager.isLoginState()) {
            // Clearing the saved day lets the promotion appear again after a later logout.
            clearLastdateLoginPromotion()
            viewModel.refreshWatching { progressBarManager.hide() }
            viewModel.refreshFan()
            // Shown after the refresh is started. The refreshWatching callback hides it when that
            // refresh reports back.
            progressBarManager.show()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackStackChanged() {

        val supportFragmentManager = parentFragmentManager

        if(supportFragmentManager.backStackEntryCount > 0) {
            // Alpha is used instead of visibility, so the panel keeps its layout and the
            // visibility check in the channelHomeWrap observer is unaffected.
            view?.findViewById<View>(R.id._channel_info_frame)?.alpha = 0f
        } else {
            view?.findViewById<View>(R.id._channel_info_frame)?.alpha = 1f

            // Returns focus to the button that opened the list, then clears it so a later
            // back-stack change does not reuse it.
            focusedChild?.requestFocus()
            focusedChild = null

            if(lastWatchHistoryCheckMills != 0L) {
                checkWatchistoryUpdate()

                // return here exits onBackStackChanged and skips only the page view, since the
                // history check has already run.
                val screen = gaScreen ?: return
                GASender.sendPageView(screen)
            }

        }
    }
}
