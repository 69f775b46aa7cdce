/*
 * Shows a channel home screen for a content type and id taken from saved state or the launching
 * intent, and closes with an error toast when either is empty. The view model supplies the
 * background bitmap, which goes to the leanback BackgroundManager, and the channel data. On
 * restore, the app is initialized first when needed. Saved state keeps only the two ids.
 */
package com.linecorp.linetv.channel

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.leanback.app.BackgroundManager
import androidx.lifecycle.Observer
import com.linecorp.linetv.AppInitializer
import com.linecorp.linetv.R
import com.linecorp.linetv.common.activity.BaseActivity

class ChannelHomeActivity : BaseActivity() {

    val viewModel by viewModels<ChannelHomeViewModel>()

    var contentType: String = ""
    var contentId: String = ""
    var showLoginPromotion: Boolean = false

    companion object {
        const val EXTRA_SHOW_LOGIN_PROMOTION = "EXTRA_SHOW_LOGIN_PROMOTION"
        const val EXTRA_CONTENTTYPE = "EXTRA_CONTENTTYPE"
        const val EXTRA_CONTENTID = "EXTRA_CONTENTID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of the bundle keeps the framework from restoring saved fragments,
        // while savedInstanceState is still read below.
        super.onCreate(null)

        setContentView(R.layout.activity_channel_home)
        BackgroundManager.getInstance(this).attach(window)

        // Saved state is used only when both keys exist. Otherwise the intent is used, and only
        // that path reads the login promotion flag, which is never saved.
        if (savedInstanceState.containsKeyNotNull(EXTRA_CONTENTTYPE) &&
            savedInstanceState.containsKeyNotNull(EXTRA_CONTENTID)) {
            contentType = savedInstanceState?.getString(EXTRA_CONTENTTYPE, "") ?: ""
            contentId = savedInstanceState?.getString(EXTRA_CONTENTID, "") ?: ""
        } else {
            contentType = intent?.getStringExtra(EXTRA_CONTENTTYPE) ?: ""
            contentId = intent?.getStringExtra(EXTRA_CONTENTID) ?: ""
            showLoginPromotion = intent?.getBooleanExtra(EXTRA_SHOW_LOGIN_PROMOTION, false) ?: false
        }
        if (contentType.isEmpty() || contentId.isEmpty()) {
            Toast.makeText(this, R.string.ErrorMsg, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // A null bitmap, or one with a width or height of 1 pixel, clears the background.
        viewModel.channelHomeBgBitmap.observe(this, Observer { bitmap ->
            // 채널 배경 이미지를 세팅해 줌
            BackgroundManager.getInstance(this@ChannelHomeActivity)?.setBitmap(if (!bitmap.isValid()) null else bitmap)
        })
        // A null isInitialized value takes the else branch and loads at once. Only an explicit
        // false waits, and loading starts when the value turns true.
        if (savedInstanceState != null && AppInitializer.isInitialized.value == false) {
            AppInitializer.isInitialized.observe(this, Observer {
                if (it == true)
                    viewModel.loadChannelData(contentType, contentId)
            })
            viewModel.initializeApp()
        } else {
            viewModel.loadChannelData(contentType, contentId)
        }
    }

    override fun onStart() {
        super.onStart()

        // Reapplies the latest bitmap on each start, with the same validity rule.
        viewModel.channelHomeBgBitmap.value?.takeIf { it != null }?.let { bitmap ->
            BackgroundManager.getInstance(this)?.setBitmap(if (!bitmap.isValid()) null else bitmap)
        }

        if (showLoginPromotion) {
            // The observer removes itself after its first value, so the promotion shows once, at
            // the first channel data LiveData delivers.
            viewModel.channelHomeWrap.observe(this, object: Observer<ChannelHomeViewModel.ChannelHomeWrap?> {
                override fun onChanged(t: ChannelHomeViewModel.ChannelHomeWrap?) {
                    viewModel.channelHomeWrap.removeObserver(this)
                    val rootFragment = supportFragmentManager.findFragmentById(R.id._channel_home_root) as? ChannelHomeFragment
                    rootFragment?.showLoginPromotion()
                }
            })
        }

    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(EXTRA_CONTENTTYPE, contentType)
        outState.putString(EXTRA_CONTENTID, contentId)
    }

}
