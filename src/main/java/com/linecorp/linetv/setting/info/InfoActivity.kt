/*
 * Shows one of three info pages, chosen by the EXTRA_PAGE string extra, which must equal an
 * InfoPageType name. The two web pages load in an LTVWebView whose InfoWebViewClient hides the
 * progress view when loading finishes. The license page reads a text asset off the main thread and
 * shows it in a scrolling text view. Any other value, or no extra, closes the activity.
 */
package com.linecorp.linetv.setting.info

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.linecorp.linetv.R
import com.linecorp.linetv.auth.LTVWebView
import com.linecorp.linetv.auth.ui.LoginProgressView
import com.linecorp.linetv.common.activity.BaseActivity
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader

class InfoActivity : BaseActivity() {
    enum class InfoPageType {
        INFO_SERVICE_TERMS,
        INFO_PRIVACY_POLICY,
        INFO_LICENSE
    }

    companion object {
        const val EXTRA_PAGE = "EXTRA_PAGE"

        private const val infoTermsUrl = "https://terms.example/service_terms"
        private const val infoRulesUrl = "https://terms.example/service_rules"
        private const val licenseAssetFileName = "license.txt"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        // getStringExtra gives null when the extra is absent. Null matches no enum name, so that
        // case reaches finish().
        val pageName = intent.getStringExtra(EXTRA_PAGE)

        val licenseView = findViewById<ScrollView>(R.id.licenseView)
        val webViewContainer = findViewById<RelativeLayout>(R.id.webViewContainer)
        val infoWebView = findViewById<LTVWebView>(R.id.webview)

        // The client is set before either loadUrl call so that onPageLoaded can hide the progress
        // view the web branches turn on.
        infoWebView.webChromeClient = WebChromeClient()
        infoWebView.webViewClient = InfoWebViewClient(object : InfoWebViewClient.WebPageCallback {
            override fun onPageStarted(url: String?) {
            }

            override fun onPageLoaded(url: String?) {
                showProgressView(false)
            }
        })

        if (pageName == InfoPageType.INFO_SERVICE_TERMS.name) {
            showProgressView(true)

            webViewContainer.visibility = View.VISIBLE
            licenseView.visibility = View.GONE

            infoWebView.loadUrl(infoTermsUrl)
        } else if (pageName == InfoPageType.INFO_PRIVACY_POLICY.name) {
            showProgressView(true)

            webViewContainer.visibility = View.VISIBLE
            licenseView.visibility = View.GONE

            infoWebView.loadUrl(infoRulesUrl)
        } else if (pageName == InfoPageType.INFO_LICENSE.name) {
            showProgressView(true)

            webViewContainer.visibility = View.GONE
            licenseView.visibility = View.VISIBLE

            // The read happens on the io scheduler and the result arrives on the main thread,
            // where the TextView and progress view may be changed. On error only the stack trace
            // is printed, so the progress view stays visible.
            getStringFromFile(licenseAssetFileName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer {
                                findViewById<TextView>(R.id.licenseText).text = it
                                showProgressView(false)
                            },
                            Consumer { e ->
                                e.printStackTrace()
                            }
                    )
        } else {
            finish()
        }
    }

    /**
     * Used by all three page branches and by the web callback; the view is looked up again on
     * every call.
     */
    fun showProgressView(isProgressing: Boolean) {
        findViewById<LoginProgressView>(R.id.progressView).visibility = if (isProgressing) View.VISIBLE else View.GONE
    }

    // Reads an asset file on the io scheduler and joins its lines with '\n'
    private fun getStringFromFile(fileName: String): Single<String> {
        // Flowable.using opens a fresh reader per subscription and closes it when the stream ends
        // or is disposed. readLines loads the whole file on first iteration. reduce joins
        // neighbours, so lines "a", "b", "c" become "a\nb\nc". An empty file emits nothing, so
        // reduce completes empty and toSingle signals an error.
        return Flowable.using<String, BufferedReader>({
            BufferedReader(InputStreamReader(assets.open(fileName), "UTF-8"))
        }, { reader ->
            Flowable.fromIterable(object : Iterable<String> {
                override fun iterator(): Iterator<String> {
                    return reader.readLines().iterator()
                }
            })
        }, { reader ->
            reader.close()
        })
                .subscribeOn(Schedulers.io())
                .reduce { t1, t2 -> "$t1\n$t2" }
                .toSingle()
    }
}
