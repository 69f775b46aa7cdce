/*
 * Builds the settings page shown inside a leanback BrowseSupportFragment. onCreateView inflates
 * the layout, wires the login, language, info and ad-free buttons, sets the up/down focus chain
 * and hands key events to mKeyEventDispatcher. The page has two depths: a first column of buttons,
 * and, for language and info, a group of sub-buttons. The flags isEnableLanguageSelect and
 * isEnableInfoSelect record which group is open, and they decide what RIGHT, LEFT and BACK do.
 * Ad-free state arrives through LiveData observers tied to this fragment's lifecycle, and the
 * ad-free click subscriptions live in compositeDisposable until onDestroy.
 */
package com.linecorp.linetv.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.lifecycle.Observer
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.LineTvConstant
import com.linecorp.linetv.R
import com.linecorp.linetv.adfree.ADFreeManager
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.auth.LoginResult
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.DimenCalculator
import com.linecorp.linetv.common.util.TimeUtil
import com.linecorp.linetv.common.util.VersionUtil
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.setting.info.InfoActivity
import com.linecorp.linetv.util.LiveEvent
import com.linecorp.linetv.util.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Serves as a main fragment of a BrowseSupportFragment by returning its own adapter, through which
 * it reaches the browse host to hide the title and report readiness.
 */
class TvSettingFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    /**
     * True while the info sub-buttons are shown; controlDepth reads it to choose between opening
     * and closing the info group.
     */
    private var isEnableInfoSelect = false
    /**
     * True while the language sub-buttons are shown; controlDepth checks it before the info flag
     * when closing.
     */
    private var isEnableLanguageSelect = false

    /**
     * Last toast shown by showSettingToast, kept so that a new message cancels the previous one
     * instead of waiting behind it.
     */
    private var mToast: Toast? = null

    /**
     * Adapter the browse host uses to talk to this page; scaling is turned off and expand requests
     * are ignored, so the page keeps its own size and layout.
     */
    private val mMainFragmentAdapter: BrowseSupportFragment.MainFragmentAdapter<Fragment> =
        object : BrowseSupportFragment.MainFragmentAdapter<Fragment>(this) {
            override fun isScalingEnabled(): Boolean {
                return false
            }

            override fun setExpand(expand: Boolean) {}
        }

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<out Fragment> {
        return mMainFragmentAdapter
    }

    /**
     * Holds the ad-free button click subscriptions made in setUpADFreeBtn; cleared only by the
     * dispose in onDestroy.
     */
    internal val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the host's title bar while this page is shown; fragmentHost must already be set on
        // the adapter by this point.
        mainFragmentAdapter.fragmentHost.showTitleView(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = activity!!
        val rootView = FrameLayout(activity)
        val frameLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Shifts the content right by the headers width minus the rows start margin, so it lines
        // up with where browse rows start; for example, 270px and 50px give a left margin of
        // 220px.
        frameLayoutParams.leftMargin = context!!.resources.getDimensionPixelSize(R.dimen.browse_headers_width) - context!!.resources.getDimensionPixelSize(R.dimen.browse_rows_margin_start)

        val container = inflater.inflate(R.layout.fragment_setting, container, false)

        // The setups search the freshly inflated container rather than view, because the
        // fragment's view is not yet set while onCreateView runs.
        setUpLoginBtn(container)
        setUpLanguageBtn(container)
        setUpInfoBtn(container)
        setUpADFreeBtn(container)

        setupFocusIdSequence(container)

        displayAppVersion(container)

        // SettingLayout passes key events to mKeyEventDispatcher; if the layout has no such view,
        // no custom key handling is installed.
        val settingLayout = container.findViewById<SettingLayout>(R.id.container_setting)
        settingLayout?.initialize(mKeyEventDispatcher)
        rootView.addView(container, frameLayoutParams)

        // Tells the browse host this page is ready, so it can go on to show it.
        mainFragmentAdapter.fragmentHost.notifyDataReady(mainFragmentAdapter)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Logs a settings page view on every resume, not only when the page is first created.
        GASender.sendPageView(GASender.Screen(GASender.ScreenType.SETTINGS))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends every ad-free click subscription; anything added to a disposed CompositeDisposable
        // is disposed at once.
        compositeDisposable.dispose()
    }

    private fun displayAppVersion(container: View) {
        // The version name follows a fixed, untranslated "Version " prefix.
        val buildVerInfo = "Version " + VersionUtil.getVersionName(context)
        container.findViewById<TextView>(R.id.text_appVersion).text = buildVerInfo
    }

    /**
     * Sets the account button to Login or Logout from the current login state. It is called again
     * after a login result, after a logout, and when the ad-free benefit page is dismissed, so the
     * label and click action follow the latest state.
     */
    internal fun setUpLoginBtn(container: View) {
        AppLogManager.d(TAG, "setUpLoginBtn()")

        // Returns quietly if the layout has no login button.
        val settingAccountBtn = container.findViewById<Button>(R.id.btn_login) ?: return

        if (!LoginManager.isLoginState()) {
            settingAccountBtn.text = settingAccountBtn.resources.getString(R.string.Login)
            settingAccountBtn.setOnClickListener {
                AppLogManager.d(TAG, "Login Btn clicked. ${LoginManager.isLoginState()}")
                GASender.sendEvent(GASender.Event(GASender.EventType.SETTINGS_LOGIN), GASender.Screen(GASender.ScreenType.SETTINGS))
                NClicksCode.screenSettings.areaLogin.ActionLogin().send()

                // The listener is used once: after reporting a result, it rebuilds the button and
                // removes itself, so it does not fire again on later logins.
                val loginListener = object : LoginManager.LoginListener {
                    override fun onLoginResult(result: LoginResult, isLoginState: Boolean) {
                        // Any result type other than SUCCESS shows the failure message.
                        val msg = if (result.resultType == LoginResult.ResultType.SUCCESS)
                            settingAccountBtn.resources.getString(R.string.Login_Complete)
                        else
                            settingAccountBtn.resources.getString(R.string.Login_Failed)

                        showSettingToast(msg)
                        setUpLoginBtn(container)
                        LoginManager.removeLoginListener(this)
                    }
                }
                // The listener is registered before login starts, so a result that arrives during
                // the login call still reaches it.
                LoginManager.addLoginListener(loginListener)
                LoginManager.login(activity!!)
            }
        } else {
            settingAccountBtn.text = settingAccountBtn.resources.getString(R.string.Logout)
            settingAccountBtn.setOnClickListener {
                AppLogManager.d(TAG, "Logout Btn clicked. ${LoginManager.isLoginState()}")
                GASender.sendEvent(GASender.Event(GASender.EventType.SETTINGS_LOGOUT), GASender.Screen(GASender.ScreenType.SETTINGS))
                NClicksCode.screenSettings.areaLogin.ActionLogout().send()

                val logoutListener = object : LoginManager.LoginListener {
                    // The logout listener ignores the result type and reports completion in every
                    // case.
                    override fun onLoginResult(result: LoginResult, isLoginState: Boolean) {
                        val msg = settingAccountBtn.resources.getString(R.string.Logout_Complete)
                        showSettingToast(msg)
                        setUpLoginBtn(container)
                        LoginManager.removeLoginListener(this)
                    }
                }
                LoginManager.addLoginListener(logoutListener)
                LoginManager.logout()
            }
        }
    }

    private fun setUpLanguageBtn(container: View) {
        // The current language is read once per call, and the click handlers below compare against
        // this captured value. That is why each change calls setUpLanguageBtn again, refreshing
        // both the selection marks and the comparisons.
        val currentApplanguage = LineTvLanguageSettings.getAppLanguage()
        // Relies on APP_LANGUAGE_LIST having at least three entries, in the order the three
        // buttons below use.
        val th = LineTvConstant.APP_LANGUAGE_LIST[0]
        val eng = LineTvConstant.APP_LANGUAGE_LIST[1]
        val kor = LineTvConstant.APP_LANGUAGE_LIST[2]

        // The language button only opens the sub-button group; the choice itself is made on the
        // group's buttons.
        container.findViewById<Button>(R.id.btn_language).let { button ->
            button.setOnClickListener {
                enableLanguageSelectUI(true)
            }
        }

        container.findViewById<Button>(R.id.btn_lang_thai).let { button ->
            button.isSelected = th.languageCode == currentApplanguage.languageCode
            // Choosing the language already in use only closes the group and returns focus to the
            // language button, with no log event, save or restart.
            button.setOnClickListener {
                AppLogManager.d(TAG, "THAI btn clicked. th_Code:${th.languageCode == currentApplanguage.languageCode} , languageCode:${currentApplanguage.languageCode}")
                if (th.languageCode == currentApplanguage.languageCode) {
                    enableLanguageSelectUI(false)
                    return@setOnClickListener
                }
                GASender.sendEvent(GASender.Event(GASender.EventType.SETTINGS_LANGUAGE, th.languageCode), GASender.Screen(GASender.ScreenType.SETTINGS))
                NClicksCode.screenSettings.areaLanguage.ActionThai().send()
                // The new language is saved, the buttons are refreshed, and then the restart is
                // scheduled; the English and Korean handlers below follow the same steps.
                LineTvLanguageSettings.setAppLanguage(th, true)
                setUpLanguageBtn(container)
                restartApp()
            }
        }

        container.findViewById<Button>(R.id.btn_lang_eng).let { button ->
            button.isSelected = eng.languageCode == currentApplanguage.languageCode
            button.setOnClickListener {
                AppLogManager.d(TAG, "ENG btn clicked. en_Code:${eng.languageCode == currentApplanguage.languageCode} , languageCode:${currentApplanguage.languageCode}")
                if (eng.languageCode == currentApplanguage.languageCode) {
                    enableLanguageSelectUI(false)
                    return@setOnClickListener
                }
                GASender.sendEvent(GASender.Event(GASender.EventType.SETTINGS_LANGUAGE, eng.languageCode), GASender.Screen(GASender.ScreenType.SETTINGS))
                NClicksCode.screenSettings.areaLanguage.ActionEnglish().send()
                LineTvLanguageSettings.setAppLanguage(eng, true)
                setUpLanguageBtn(container)
                restartApp()
            }
        }

        container.findViewById<Button>(R.id.btn_lang_kor).let { button ->
            button.isSelected = kor.languageCode == currentApplanguage.languageCode
            button.setOnClickListener {
                AppLogManager.d(TAG, "KOR btn clicked. ko_Code:${kor.languageCode == currentApplanguage.languageCode} , languageCode:${currentApplanguage.languageCode}")
                if (kor.languageCode == currentApplanguage.languageCode) {
                    enableLanguageSelectUI(false)
                    return@setOnClickListener
                }
                GASender.sendEvent(GASender.Event(GASender.EventType.SETTINGS_LANGUAGE, kor.languageCode), GASender.Screen(GASender.ScreenType.SETTINGS))
                NClicksCode.screenSettings.areaLanguage.ActionKorean().send()
                LineTvLanguageSettings.setAppLanguage(kor, true)
                setUpLanguageBtn(container)
                restartApp()
            }
        }
    }

    private fun setUpInfoBtn(container: View) {
        // Like the language button, the info button only opens its sub-group.
        container.findViewById<Button>(R.id.btn_info).let { button ->
            button.setOnClickListener {
                enableInfoSelectUI(true)
            }
        }

        container.findViewById<Button>(R.id.btn_info_service_terms).let { button ->
            button.setOnClickListener {
                // Each info button starts InfoActivity and passes the page as the enum constant's
                // name string under the EXTRA_PAGE key.
                val intent = Intent(context, InfoActivity::class.java)
                intent.putExtra("EXTRA_PAGE", InfoActivity.InfoPageType.INFO_SERVICE_TERMS.name)
                startActivity(intent)
            }
        }

        container.findViewById<Button>(R.id.btn_info_privacy_policy).let { button ->
            button.setOnClickListener {
                val intent = Intent(context, InfoActivity::class.java)
                intent.putExtra("EXTRA_PAGE", InfoActivity.InfoPageType.INFO_PRIVACY_POLICY.name)
                startActivity(intent)
            }
        }

        container.findViewById<Button>(R.id.btn_info_license).let { button ->
            button.setOnClickListener {
                val intent = Intent(context, InfoActivity::class.java)
                intent.putExtra("EXTRA_PAGE", InfoActivity.InfoPageType.INFO_LICENSE.name)
                startActivity(intent)
            }
        }
    }

    private fun setUpADFreeBtn(container: View) {
        AppLogManager.d(TAG, "setUpADFreeBtn()")

        // Shows the ad-free button only while ad-free is available; GONE also removes it from the
        // layout.
        ADFreeManager.instance.isAvailableADFreeLiveData.observe(this, Observer<Boolean> { isAvailableADFree ->
            container.findViewById<Button>(R.id.btn_ad_free)?.let { currentDisableADBtn ->
                currentDisableADBtn.visibility = if (isAvailableADFree) View.VISIBLE else View.GONE
            }
        })

        // Each time the on/off value is emitted, this adds a click subscription that captures the
        // current isOn value, rebuilds the button label, and shows or hides the period text.
        ADFreeManager.instance.adfreeOnLiveData.observe(this, Observer<Boolean> { isOn ->
            container.findViewById<Button>(R.id.btn_ad_free)?.let { currentDisableADBtn ->
                compositeDisposable.add(currentDisableADBtn.clicks()
                    .throttleFirst(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A click opens the benefit page; throttleFirst drops further clicks
                        // within 300 ms of an accepted one. The on or off click log depends on the
                        // isOn captured when this subscription was made.
                        ADFreeManager.instance.showBenefitPage(this@TvSettingFragment, true)
                        if (isOn)
                            NClicksCode.screenSettings.areaLogin.ActionADFreeOn().send()
                        else
                            NClicksCode.screenSettings.areaLogin.ActionADFreeOff().send()
                    }, {}))

                // The label carries the coloured status word built by getADFreeString.
                currentDisableADBtn.text = getADFreeString(isOn)
            }
            // The ad-free period is shown only when ad-free is on and the user is logged in; in
            // every other case the text is hidden.
            container.findViewById<TextView>(R.id.text_adfree_duration)?.let { currentDurationText ->
                if (isOn && LoginManager.isLoginState()) {
                    currentDurationText.visibility = View.VISIBLE
                    currentDurationText.text = getDurationString()
                } else {
                    currentDurationText.visibility = View.GONE
                }
            }
        })

        // peekContent reads the event without marking it handled; dismissing the benefit page
        // rebuilds the login button from the current login state.
        ADFreeManager.instance.eventLiveData.observe(this, Observer<LiveEvent<out ADFreeManager.ADFreeEvent>> { event ->
            if (event.peekContent() == ADFreeManager.ADFreeEvent.DISMISS_BENEFIT_PAGE) {
                setUpLoginBtn(container)
            }
        })
    }

    /**
     * Builds a label made of the ad-free title, two spaces and the status word. The title and
     * spaces are white, and the status word takes the on or off colour. Ranges are counted from
     * the end: a 7-character title and a 3-character status give 12 characters, so white covers 0
     * to 9 and the status colour covers 9 to 12.
     */
    internal fun getADFreeString(on: Boolean): CharSequence {
        val (statusText, colorInt) = if (on) Pair(getString(R.string.Settings_Adfreeon), Color.parseColor("#14c856"))
        else Pair(getString(R.string.Settings_Adfreeoff), Color.parseColor("#4f4f4f"))
        val fullText = getString(R.string.Settings_Adfree) + "  " + statusText
        val span = SpannableString(fullText)
        span.setSpan(ForegroundColorSpan(Color.WHITE), 0, span.length - statusText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(colorInt), span.length - statusText.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * Formats the ad-free start and end with TimeUtil, using the locale from ConnInfoManager's
     * country-language settings, and joins them with " ~ ".
     */
    internal fun getDurationString(): CharSequence {
        val countryLanguage = ConnInfoManager.countryLanguageSettings
        val locale = countryLanguage.locale
        val start = TimeUtil.getDDMMMYYString(context, ADFreeManager.instance.start, locale)
        val end = TimeUtil.getDDMMMYYString(context, ADFreeManager.instance.end, locale)
        return "$start ~ $end"
    }

    /**
     * Rebuilds the up/down focus chain whenever ad-free availability is emitted, so the ad-free
     * button is in the chain only while it is available.
     */
    private fun setupFocusIdSequence(container: View) {
        ADFreeManager.instance.isAvailableADFreeLiveData.observe(this, Observer<Boolean> { isAvailable ->
            @IdRes
            val focusSequence =
                if (isAvailable) listOf(R.id.btn_login, R.id.btn_language, R.id.btn_info, R.id.btn_ad_free)
                else listOf(R.id.btn_login, R.id.btn_language, R.id.btn_info)
            // Focus wraps around at both ends of the sequence
            focusSequence.forEachIndexed { index, viewId ->
                container.findViewById<Button>(viewId)?.nextFocusUpId =
                    if (index - 1 < 0 || index - 1 > focusSequence.lastIndex) focusSequence.last() else focusSequence[index - 1]

                // Each button's down target is the next id in the list, and its up target is the
                // previous one. With four buttons, UP on login goes to ad-free, and DOWN on
                // ad-free goes to login; with three, the info button wraps to login instead.
                container.findViewById<Button>(viewId)?.nextFocusDownId =
                    if (index + 1 < 0 || index + 1 > focusSequence.lastIndex) focusSequence.first() else focusSequence[index + 1]
            }
        })
    }

    /**
     * Returns true when this page acted on the key, false when the key type is recognised but
     * nothing was done, and null for every other key.
     */
    private val mKeyEventDispatcher = object : SettingLayout.KeyEventDispatcher {
        override fun dispatchKeyEvent(event: KeyEvent): Boolean? {
            return when {
                isFocusDirectionKeyInput(event) -> controlFocus(event)
                isDepthDirectionKeyInput(event) -> controlDepth(event)
                else -> null
            }
        }
    }

    private fun isFocusDirectionKeyInput(event: KeyEvent): Boolean {
        return event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
    }

    /**
     * LEFT, RIGHT, BACK and key code 30 are treated as moves between the two depths.
     */
    private fun isDepthDirectionKeyInput(event: KeyEvent): Boolean {
        return event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.keyCode == KeyEvent.KEYCODE_BACK
                || event.keyCode == 30
    }

    /**
     * Moves focus along the ids set by setupFocusIdSequence instead of leaving the framework to
     * search for the nearest view; keys other than UP and DOWN return false.
     */
    private fun controlFocus(event: KeyEvent): Boolean {
        val currentFocus = view?.findFocus()
        val nextFocusViewId: Int? = when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> currentFocus?.nextFocusUpId
            KeyEvent.KEYCODE_DPAD_DOWN -> currentFocus?.nextFocusDownId
            else -> return false
        }

        AppLogManager.d(TAG, "currentFocus:${currentFocus?.id} , nextFocusViewId: ${nextFocusViewId ?: "null"}")
        // NO_ID (-1), 0 and a missing focused view all mean there is no target, so false is
        // returned and focus is left as is.
        if (nextFocusViewId == null || nextFocusViewId == View.NO_ID || nextFocusViewId == 0) {
            return false
        } else {
            view?.findViewById<View>(nextFocusViewId)?.requestFocus()
            return true
        }
    }

    /**
     * RIGHT opens the group of the focused first-depth button if that group is closed. LEFT, BACK
     * and key 30 close whichever group is open, checking language first. Every other case returns
     * false, for example RIGHT on the login button, or BACK with no group open.
     */
    private fun controlDepth(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (view?.findFocus()?.id == R.id.btn_language && !isEnableLanguageSelect) {
                    enableLanguageSelectUI(true)
                    return true
                }
                if (view?.findFocus()?.id == R.id.btn_info && !isEnableInfoSelect) {
                    enableInfoSelectUI(true)
                    return true
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_BACK,
            30 -> {
                if (isEnableLanguageSelect) {
                    enableLanguageSelectUI(false)
                    return true
                }
                if (isEnableInfoSelect) {
                    enableInfoSelectUI(false)
                    return true
                }
            }
            else -> return false
        }
        return false
    }

    /**
     * Opening shows the language group, takes focus away from the first-depth buttons, marks the
     * language button selected and focuses the Thai button. Closing undoes each step and returns
     * focus to the language button. Nothing happens unless the login button, the language button
     * and the group are all found.
     */
    private fun enableLanguageSelectUI(isEnable: Boolean) {
        view?.findViewById<Button>(R.id.btn_login)?.let { settingAccountBtn ->
            view?.findViewById<Button>(R.id.btn_language)?.let { settingLanguageBtn ->
                view?.findViewById<Group>(R.id.group_language_setting)?.let { currentGroupView ->
                    if (isEnable) {
                        isEnableLanguageSelect = true
                        currentGroupView.visibility = View.VISIBLE
                        // The first-depth buttons are made unfocusable while the group is open, so
                        // D-pad moves cannot land on them until the group closes.
                        setFocusableInFirstDepth(false)
                        settingLanguageBtn.isSelected = true
                        view?.findViewById<View>(R.id.btn_lang_thai)?.let {
                            it.visibility = View.VISIBLE
                            it.requestFocus()
                        }
                    } else if (!isEnable) {
                        isEnableLanguageSelect = false
                        currentGroupView.visibility = View.GONE
                        setFocusableInFirstDepth(true)
                        settingLanguageBtn.isSelected = false
                        settingLanguageBtn.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Follows the same open and close steps as enableLanguageSelectUI for the info group; on open,
     * focus goes to the service terms button.
     */
    private fun enableInfoSelectUI(isEnable: Boolean) {
        view?.findViewById<Button>(R.id.btn_info)?.let { settingInfoBtn ->
            view?.findViewById<Group>(R.id.group_setting_info)?.let { currentGroupView ->
                if (isEnable) {
                    isEnableInfoSelect = true
                    currentGroupView.visibility = View.VISIBLE
                    setFocusableInFirstDepth(false)
                    settingInfoBtn.isSelected = true
                    view?.findViewById<View>(R.id.btn_info_service_terms)?.let {
                        it.visibility = View.VISIBLE
                        it.requestFocus()
                    }
                } else if (!isEnable) {
                    isEnableInfoSelect = false
                    currentGroupView.visibility = View.GONE
                    setFocusableInFirstDepth(true)
                    settingInfoBtn.isSelected = false
                    settingInfoBtn.requestFocus()
                }
            }
        }
    }

    /**
     * Only the login, language and info buttons change; the ad-free button's focusability is left
     * as is.
     */
    private fun setFocusableInFirstDepth(isEnable: Boolean) {
        view?.findViewById<Button>(R.id.btn_login)?.let {
            it.isFocusable = isEnable
        }
        view?.findViewById<Button>(R.id.btn_language)?.let {
            it.isFocusable = isEnable
        }
        view?.findViewById<Button>(R.id.btn_info)?.let {
            it.isFocusable = isEnable
        }
    }

    /**
     * Shows the language-change message, then restarts the app 2000 ms later so the toast is seen
     * first; the no-argument Handler posts to the calling thread's looper, which is the main
     * thread for these click handlers.
     */
    private fun restartApp() {
        val msg = resources.getString(R.string.Settings_Language_Msg)
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).apply { show() }
        Handler().postDelayed({
            LineTvApplication.restartApp()
        }, 2000)
    }

    /**
     * Shows a custom toast at the top right, offset by 32 dp and 25.5 dp, replacing any toast this
     * method is still showing. Once the fragment is detached or has no view, it only logs, so late
     * callbacks such as the login listeners do not show anything for a page that is gone.
     */
    internal fun showSettingToast(msg: String, toastDuration: Int = Toast.LENGTH_SHORT) {
        if (!isAdded || view == null) {
            AppLogManager.d(TAG, "showSettingToast() - return by not added")
            return
        }

        val toastView = layoutInflater.inflate(R.layout.layout_setting_toast_view, null)
        toastView.findViewById<TextView>(R.id.toast_text).text = msg

        mToast?.cancel()
        mToast = Toast(context?.applicationContext).apply {
            setGravity(Gravity.TOP or Gravity.RIGHT, DimenCalculator.dpToPixel(32f), DimenCalculator.dpToPixel(25.5f))
            duration = toastDuration
            view = toastView
            show()
        }
    }

    companion object {
        /**
         * Log tag used by every AppLogManager call in this class.
         */
        const val TAG = "SettingFragment"
    }
}
