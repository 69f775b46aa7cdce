package com.linecorp.linetv.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.linecorp.linetv.R
import com.linecorp.linetv.login.LineLoginResult
import com.linecorp.linetv.login.LoginManager

/**
 * The phone sign-in screen (written from its callers: the end pages, TutorialActivity,
 * ScheduleActivity, BaseActivity and login.LoginManager). It starts the LINE login of
 * LoginManager.loginAccount and closes on its result. Leaving it with back sends the
 * auto-login-cancel broadcast, which LoginManager turns into a CANCELLED result for its pending
 * runWhenLoggedIn actions. SplashActivity and this screen are the two that BaseActivity keeps out
 * of its app-state handling.
 */
class LoginActivity : BaseActivity(), LoginManager.LoginListener {

    companion object {
        /** Broadcast action for leaving the screen without signing in. */
        val autoLoginCancelAction: String = "com.linecorp.linetv.AUTO_LOGIN_CANCEL"

        /** Set by TutorialActivity, which starts this screen above MainActivity. */
        const val EXTRA_FROM_TUTORIAL = "com.linecorp.linetv.EXTRA_FROM_TUTORIAL"

        /** Opens the screen from [activity]; a null activity (a detached fragment) does nothing. */
        @JvmStatic
        fun start(activity: Activity?) {
            if (activity == null) return
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginManager.addLoginListener(this)
        // On a restore the login started before is still running; it is not started twice.
        if (savedInstanceState == null) {
            LoginManager.loginAccount(this)
        }
    }

    override fun onLoginResult(result: LineLoginResult) {
        LoginManager.removeLoginListener(this)
        if (!isFinishing) {
            finish()
        }
    }

    override fun onBackPressed() {
        sendBroadcast(Intent(autoLoginCancelAction))
        super.onBackPressed()
    }

    override fun onDestroy() {
        LoginManager.removeLoginListener(this)
        super.onDestroy()
    }
}
