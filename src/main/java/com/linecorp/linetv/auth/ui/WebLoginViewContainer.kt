/*
 * Hosts the login screen: a web view that shows the login page, native QR refresh and email
 * buttons beside it, a progress view and an error panel, and shows only the parts that fit the
 * current state. Building the view puts it in the progress state, which arms a 30-second timeout
 * on a Handler. When it fires, the timeout shows a network error. Once a page loads, setWebPageUI
 * cancels that timeout and lays out the QR, PIN or email page. For the PIN page it also arms a
 * 3-minute timer that swaps the email button for the refresh button. isQRwaiting and qrWaitSerial,
 * together with clearAllViews and showProgressView, decide whether a pending PIN callback still
 * acts.
 */
package com.linecorp.linetv.auth.ui

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.linecorp.linetv.LineTvConstant
import com.linecorp.linetv.R
import com.linecorp.linetv.auth.LTVWebView
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.auth.LoginWebViewClient.LoginPageType
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.DimenCalculator
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.setting.LineTvLanguageSettings

import java.util.concurrent.TimeUnit

class WebLoginViewContainer : ConstraintLayout {
    companion object {
        const val TAG = "WebLoginViewContainer"
        const val MSG_RETRY_TIMER = 100
        /**
         * 30000 ms is the 30 seconds the progress view may stay up before the timeout handler
         * shows the network error.
         */
        const val TIMEOUT_INTERVAL: Long = 30000
    }

    val loginWebView: LTVWebView
    val textQRdescView: TextView
    val btnQRrefresh: Button
    val btnEmailLogin: Button
    val loginProgressView: LoginProgressView
    val loginErrorViewContainer: LoginErrorViewContainer

    /**
     * True only while a PIN page is showing and its 3-minute swap has neither run nor been
     * cancelled.
     */
    var isQRwaiting = false

    /**
     * Goes up by one for each PIN page. If the PIN page is shown twice, the serial goes to 1 and
     * then 2, so the first callback sees 1 != 2 and does nothing.
     */
    private var qrWaitSerial = 0
    /**
     * Holds the refresh button's layout params from the inflated layout, saved before the first
     * PIN swap so the QR page can put them back.
     */
    private var qrRefreshLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * Handler() binds to the Looper of the thread that builds this view. Any message other than
     * MSG_RETRY_TIMER is only logged.
     */
    private val mTimeoutCheckHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null && msg.what == MSG_RETRY_TIMER) {
                showErrorView(true)
            } else AppLogManager.e(TAG, "Invalid handler message")
        }
    }

    /**
     * All three constructors inflate the same layout into this view, bind every view, wire the
     * refresh button and start in the progress state. Each one must assign every val itself
     * because there is no primary constructor.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_login_webview_container, this)
        loginWebView = findViewById(R.id.webView_login)
        textQRdescView = findViewById(R.id.text_qr_desc)
        btnQRrefresh = findViewById<Button>(R.id.btn_qr_refresh).apply {
            setOnClickListener {
                loginWebView.loadUrl(LoginManager.getLoginUrl(true))
            }
        }

        btnEmailLogin = findViewById(R.id.btn_email_login)
        loginProgressView=findViewById(R.id.progressView)

        loginErrorViewContainer=findViewById<LoginErrorViewContainer>(R.id.loginErrorViewContainer)

        showProgressView(true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_login_webview_container, this)

        loginWebView = findViewById(R.id.webView_login)
        textQRdescView = findViewById(R.id.text_qr_desc)
        btnQRrefresh = findViewById<Button>(R.id.btn_qr_refresh).apply {
            setOnClickListener {
                loginWebView.loadUrl(LoginManager.getLoginUrl(true))
            }
        }

        btnEmailLogin = findViewById(R.id.btn_email_login)
        loginProgressView=findViewById(R.id.progressView)
        loginErrorViewContainer=findViewById<LoginErrorViewContainer>(R.id.loginErrorViewContainer)

        showProgressView(true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_login_webview_container, this)
        loginWebView = findViewById(R.id.webView_login)
        textQRdescView = findViewById(R.id.text_qr_desc)

        btnQRrefresh = findViewById<Button>(R.id.btn_qr_refresh).apply {
            setOnClickListener {
                loginWebView.loadUrl(LoginManager.getLoginUrl(true))
            }
        }
        btnEmailLogin = findViewById(R.id.btn_email_login)
        loginProgressView=findViewById(R.id.progressView)
        loginErrorViewContainer=findViewById<LoginErrorViewContainer>(R.id.loginErrorViewContainer)
        showProgressView(true)
    }

    fun setWebPageUI(pageType: LoginPageType) {
        AppLogManager.d(TAG, "setWebPageUI(pageType:${pageType.name})")

        // This runs first so that a loaded page cancels the 30-second timeout and clears
        // isQRwaiting before a branch below may start a new PIN wait.
        showProgressView(false)
        loginWebView.visibility = View.VISIBLE

        when (pageType) {
            LoginPageType.QR_CODE -> {
                AppLogManager.d(TAG, "QR_CODE ui applied.")
                // For example, a QR page in the first listed app language gets 310 dp, and any
                // other language gets 300 dp.
                loginWebView.layoutParams.height = DimenCalculator.dpToPixel(getCustomWebViewHeight(pageType))
                loginWebView.requestLayout()
                // The web view cannot take focus on the QR page, so the requestFocus at the end of
                // this branch lands on the refresh button.
                loginWebView.isFocusable = false
                loginWebView.isFocusableInTouchMode = false

                textQRdescView.visibility = View.VISIBLE
                // After a PIN-page swap, this puts the refresh button back in its own layout
                // position instead of the email button's spot.
                qrRefreshLayoutParams?.let { btnQRrefresh.layoutParams = it }
                btnQRrefresh.visibility = View.VISIBLE
                btnEmailLogin.visibility = View.VISIBLE
                // The listener is replaced on every call. The QR and PIN branches each install
                // their own, and they differ only in the click code they send.
                btnEmailLogin.setOnClickListener {
                    showProgressView(true)
                    loginWebView.loadUrl(LoginManager.getLoginUrl(false))

                    //login-페이지-슬라이드형QR-이메일 로그인전환(qr 화면)
                    NClicksCode.screenLogin.areaLoginSlide.ActionEmailLogin().send()
                }
                btnQRrefresh.requestFocus()
            }

            LoginPageType.QR_PINCODE -> {
                AppLogManager.d(TAG, "QR_PINCODE ui applied.")
                isQRwaiting = true
                val serial = ++qrWaitSerial
                loginWebView.layoutParams.height = DimenCalculator.dpToPixel(getCustomWebViewHeight(pageType))
                loginWebView.requestLayout()
                loginWebView.isFocusable = false
                loginWebView.isFocusableInTouchMode = false

                textQRdescView.visibility = View.GONE
                btnQRrefresh.visibility = View.GONE
                btnEmailLogin.visibility = View.VISIBLE
                btnEmailLogin.setOnClickListener {
                    showProgressView(true)
                    loginWebView.loadUrl(LoginManager.getLoginUrl(false))

                    //login-페이지-슬라이드형QR-이메일 로그인전환(pin코드 화면)
                    NClicksCode.screenLogin.areaLoginSlideQR.ActionEmailLogin().send()
                }
                btnEmailLogin.requestFocus()
                // After 3 minutes with the PIN page still shown, the email button is swapped for
                // the refresh button. The callback is never removed, so isQRwaiting and the
                // serial are what cancel it: any later showProgressView, clearAllViews, PIN page
                // or QR_CODE/EMAIL page makes the callback do nothing.
                postDelayed({
                    if (isQRwaiting && serial == qrWaitSerial) {
                        isQRwaiting = false
                        btnEmailLogin.visibility = View.GONE
                        // The refresh button takes a copy of the email button's layout params, so it
                        // appears where the email button was.
                        if (qrRefreshLayoutParams == null) qrRefreshLayoutParams = btnQRrefresh.layoutParams
                        btnQRrefresh.layoutParams = LayoutParams(btnEmailLogin.layoutParams as LayoutParams)
                        btnQRrefresh.visibility = View.VISIBLE
                        btnQRrefresh.requestFocus()
                    }
                }, TimeUnit.MINUTES.toMillis(3))
            }

            // The web view fills the parent and can take focus, so the email page itself gets
            // input, and all native buttons are hidden.
            LoginPageType.EMAIL -> {
                AppLogManager.d(TAG, "E-MAIL ui applied.")

                loginWebView.layoutParams.height = LayoutParams.MATCH_PARENT
                loginWebView.requestLayout()
                loginWebView.isFocusable = true
                loginWebView.isFocusableInTouchMode = true

                textQRdescView.visibility = View.GONE
                btnQRrefresh.visibility = View.GONE
                btnEmailLogin.visibility = View.GONE
            }
            LoginPageType.FAIL -> {
                AppLogManager.d(TAG, "FAIL ui applied.")
                // showProgressView(false) above has already cancelled the timeout, so this shows
                // the login-failure message rather than the network one.
                showErrorView(false)
            }
            else -> {}
        }

    }

    /**
     * Passing true clears every view, arms the timeout and shows the spinner. Passing false only
     * cancels the timer and hides the spinner, leaving the other views as they are.
     */
    fun showProgressView(isProgressing: Boolean) {
        AppLogManager.d(TAG, "showProgressView(isProgressing:$isProgressing)")

        //pin코드입력을 취소한다.
        isQRwaiting = false

        if (isProgressing) {
            clearAllViews()
            //타임아웃타이머를 설정한다.
            mTimeoutCheckHandler.sendEmptyMessageDelayed(MSG_RETRY_TIMER, TIMEOUT_INTERVAL)
            loginProgressView.visibility = View.VISIBLE
        } else {
            //타임아웃타이머를 해제한다.
            mTimeoutCheckHandler.removeMessages(MSG_RETRY_TIMER)
            loginProgressView.visibility = View.GONE
        }
    }

    /**
     * isTimeout is true only when the handler fires, which gives the network message. The FAIL
     * page passes false, which gives the login-failure message.
     */
    fun showErrorView(isTimeout: Boolean) {
        AppLogManager.d(TAG, "showErrorView(isTimeout:$isTimeout)")
        clearAllViews()
        loginErrorViewContainer.visibility = View.VISIBLE
        //타임아웃타이머를 해제한다.
        mTimeoutCheckHandler.removeMessages(MSG_RETRY_TIMER)
        loginErrorViewContainer.textErrorDescView.setText(
            if (isTimeout) resources.getString(R.string.ErrorMsg_Network) else
                resources.getString(R.string.ErrorMsg_LoginFail)
        )
        loginErrorViewContainer.btnLoginRetry.apply {
            requestFocus()
            setOnClickListener {
                clearAllViews()
                // Retry goes back through the progress state, so it arms a new timeout, then loads
                // the same getLoginUrl(true) page the refresh button loads.
                showProgressView(true)
                loginWebView.loadUrl(LoginManager.getLoginUrl(true))
            }
        }
    }

    /**
     * Returns a height in dp for DimenCalculator.dpToPixel. The PIN page gets 420 in the second
     * listed language and 400 otherwise, and any other page type keeps 300.
     */
    private fun getCustomWebViewHeight(pageType: LoginPageType): Float {
        var height = 300f
        when (pageType) {
            LoginPageType.QR_CODE -> {
                height = if (LineTvLanguageSettings.getAppLanguage().languageCode == LineTvConstant.APP_LANGUAGE_LIST[0].languageCode) {
                    310f
                } else {
                    300f
                }
            }
            LoginPageType.QR_PINCODE -> {
                height = if (LineTvLanguageSettings.getAppLanguage().languageCode == LineTvConstant.APP_LANGUAGE_LIST[1].languageCode) {
                    420f
                } else {
                    400f
                }
            }
            else -> {}
        }
        return height
    }

    /**
     * Hides all six views, the web view included, and cancels any PIN wait, but leaves the timeout
     * timer alone, so callers must arm or cancel it themselves.
     */
    private fun clearAllViews() {
        AppLogManager.d(TAG, "clearAllViews()")
        isQRwaiting = false

        textQRdescView.visibility = View.GONE
        btnQRrefresh.visibility = View.GONE
        btnEmailLogin.visibility = View.GONE
        loginProgressView.visibility = View.GONE
        loginErrorViewContainer.visibility = View.GONE
        loginWebView.visibility = View.GONE

    }

}
