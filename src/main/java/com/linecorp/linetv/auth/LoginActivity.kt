/*
 * Runs the login screen. onCreate reads the entry type from the intent, and switchContainer hides
 * both view containers before showing the one that type needs. Web logins load LoginManager's URL
 * into a WebView driven by LoginWebViewClient, whose callbacks update the container's UI. A
 * listener registered with LoginManager ends the activity once a login result arrives. Each path
 * that ends the activity itself goes through finishLoginActivity, which sets one of the
 * companion's result codes before finish(), and onDestroy unregisters the stored listener if no
 * result came.
 */
package com.linecorp.linetv.auth

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.linecorp.linetv.R
import com.linecorp.linetv.auth.ui.LoginPromotionViewContainer
import com.linecorp.linetv.auth.ui.WebLoginViewContainer
import com.linecorp.linetv.common.activity.BaseActivity
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.network.client.dispatcher.LVPlayStatApiRequestDispatcher
import com.linecorp.linetv.setting.LineTvLanguageSettings

class LoginActivity : BaseActivity() {

    companion object {
        const val TAG = "TV_LoginActivity"

        const val REQUEST_CODE = 1
        /**
         * Values handed to setResult by finishLoginActivity: OK follows a logged-in state, CANCEL
         * follows the promotion cancel button or the P2P entry, and FAIL follows a result without
         * login state.
         */
        const val RESULT_CODE_OK = 10
        const val RESULT_CODE_CANCEL = 11
        const val RESULT_CODE_FAIL = 99

        /**
         * Intent extra holding a LoginEntryType name as a string, e.g. "LINE_EMAIL".
         */
        const val EXTRA_LOGIN_TYPE = "EXTRA_LOGIN_TYPE"
    }

    enum class LoginEntryType {
        LINE_QR,
        LINE_EMAIL,
        P2P,
        PROMOTION
    }

    /** The TV screens' language (LineTvLanguageSettings), which the web login's page sizes read. */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LineTvLanguageSettings.updateResources(newBase))
    }

    /**
     * Web login listener registered with LoginManager, kept only so onDestroy can remove it when
     * no result has arrived yet.
     */
    private var loginListener: LoginManager.LoginListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // valueOf throws IllegalArgumentException both for an unknown name and for a missing
        // extra, which becomes "", so both cases fall back to LINE_QR.
        val type = try {
            LoginEntryType.valueOf(intent.getStringExtra(EXTRA_LOGIN_TYPE) ?: "")
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            AppLogManager.d(TAG, "invalid entry type. set default LINE QR")
            LoginEntryType.LINE_QR
        }

        // Forces a non-fullscreen window, so the status bar stays visible while the login pages
        // show.
        window.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            it.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        switchContainer(type)
    }

    fun applyLoginPromotionUI() {
        val loginPromotionContainer = findViewById<LoginPromotionViewContainer>(R.id.loginPromotioniewContainer)
        loginPromotionContainer.visibility = View.VISIBLE

        // Accepting the promotion moves to QR web login inside this same activity, and
        // switchContainer hides this container first.
        loginPromotionContainer.btnLogin.setOnClickListener {
            NClicksCode.screenLogin.areaDev.ActionPromotionLoginBtn().send()
            switchContainer(LoginEntryType.LINE_QR)
        }
        loginPromotionContainer.btnCancel.setOnClickListener {
            NClicksCode.screenLogin.areaDev.ActionPromotionCancelBtn().send()
            finishLoginActivity(RESULT_CODE_CANCEL)
        }
    }

    /**
     * P2P entry closes at once with RESULT_CODE_CANCEL without showing any container.
     */
    fun applyP2PLoginUI() {
        AppLogManager.d(TAG, "p2p login is not supported in this version. Do nothing.")
        finishLoginActivity(RESULT_CODE_CANCEL)
    }

    fun applyWebLoginUI(isQRlogin: Boolean) {
        val webLoginContainer = findViewById<WebLoginViewContainer>(R.id.webLoginViewContainer)
        webLoginContainer.visibility = View.VISIBLE

        val loginWebView = webLoginContainer.loginWebView

        val ui = webLoginContainer

        // Ends the activity for the result LoginManager delivers. It unregisters itself first so
        // it runs once, hides the progress view, sends the login event only when logged in, and
        // maps the login state to RESULT_CODE_OK or RESULT_CODE_FAIL.
        LoginManager.addLoginListener(object : LoginManager.LoginListener {
            override fun onLoginResult(result: LoginResult, isLoginState: Boolean) {
                LoginManager.removeLoginListener(this)
                AppLogManager.d(TAG,
                        "Login done. call finish() \n result.msg:${result.message} \n ${getLoginStateMessage()}")

                webLoginContainer.showProgressView(false)

                if(isLoginState)
                    GASender.sendEvent(
                        GASender.Event(GASender.EventType.LOGIN),
                        GASender.Screen(GASender.ScreenType.LOGIN))

                val intent = if (isLoginState) RESULT_CODE_OK else RESULT_CODE_FAIL
                finishLoginActivity(intent)
            }
        }.also { loginListener = it })

        // A FAIL page shows the error view and clears LoginManager's login. The second listener
        // handles results seen in the WebView: SUCCESS shows progress and calls
        // LoginManager.update() while the activity stays open, and any other result shows the FAIL
        // page UI.
        loginWebView.setMLoginWebViewClient(LoginWebViewClient(object : LoginWebViewClient.WebPageCallback {
            override fun onPageStarted() {
                AppLogManager.d("WebLoginViewContainer", "onPageStarted()")
            }

            override fun onPageLoaded(pageType: LoginWebViewClient.LoginPageType) {
                ui.showProgressView(false)
                AppLogManager.d("WebLoginViewContainer", "onPageLoaded(pageType:${pageType.name})")
                if (pageType == LoginWebViewClient.LoginPageType.FAIL) {
                    ui.showErrorView(false)
                    LoginManager.clearLogin()
                } else {
                    ui.setWebPageUI(pageType)
                }
            }
        }, object : LoginManager.LoginListener {
            override fun onLoginResult(loginResult: LoginResult, isLoginState: Boolean) {
                AppLogManager.d("WebLoginViewContainer", "onLoginResult(loginResult:${loginResult.resultType.name}, loginState:${isLoginState})")
                if (loginResult.resultType == LoginResult.ResultType.SUCCESS) {
                    AppLogManager.d(TAG, "${loginResult.message}")
                    ui.showProgressView(true)
                    LoginManager.update()
                } else {
                    ui.setWebPageUI(LoginWebViewClient.LoginPageType.FAIL)
                }
            }

        }))
        // isQRlogin picks which login URL LoginManager returns, and loading starts only after the
        // client is set so the first page's callbacks reach it.
        loginWebView.loadUrl(LoginManager.getLoginUrl(isQRlogin))
    }

    private fun switchContainer(type: LoginEntryType) {
        // Because both containers are hidden first, only the one the chosen branch shows is
        // visible, even when the promotion switches to QR login.
        clearContainers()
        when (type) {
            LoginEntryType.LINE_QR -> applyWebLoginUI(true)
            LoginEntryType.LINE_EMAIL -> applyWebLoginUI(false)
            LoginEntryType.P2P -> applyP2PLoginUI()
            LoginEntryType.PROMOTION -> applyLoginPromotionUI()
        }
    }

    private fun clearContainers() {
        findViewById<WebLoginViewContainer>(R.id.webLoginViewContainer)?.visibility = View.GONE
        findViewById<LoginPromotionViewContainer>(R.id.loginPromotioniewContainer)?.visibility = View.GONE
    }

    private fun finishLoginActivity(result: Int) {
        // setResult must come before finish() for the caller to get the code, and only
        // RESULT_CODE_OK also calls requestLastAccessDate(true).
        setResult(result)
        if (result == RESULT_CODE_OK) LVPlayStatApiRequestDispatcher.INSTANCE.requestLastAccessDate(true)
        finish()
    }

    /**
     * Debug text of LoginManager's login state and profile fields, written to the log when a login
     * result arrives.
     */
    fun getLoginStateMessage(): String {
        return " login state: ${LoginManager.isLoginState()} " +
                "\n mid: ${LoginManager.mid} " +
                "\n line nickname: ${LoginManager.nickname} " +
                "\n line pictureUrl: ${LoginManager.pictureUrl} "

    }

    override fun onDestroy() {
        // Stops LoginManager from calling into this activity after it is destroyed when no result
        // has come yet.
        loginListener?.let { LoginManager.removeLoginListener(it) }
        loginListener = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        // While LoginManager.isBackKeyBlocked is set, the back key is ignored. Otherwise the
        // default handling finishes without setResult, so the caller gets the platform's default
        // canceled result.
        if (LoginManager.isBackKeyBlocked) {
            return
        }
        super.onBackPressed()
    }
}
