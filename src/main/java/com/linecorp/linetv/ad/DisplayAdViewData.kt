/*
 * Represents one display-ad banner row in a list. load() builds a request from optional content
 * targeting and the signed-in user's profile targeting, then sends it through a lazily built
 * AdLoader. applyToView() records the container the row is bound to. load() and applyToView() may
 * run in either order: if the ad view arrives after binding, the loader callback reuses the
 * recorded container to attach it. View work is always moved to the main thread first.
 */
package com.linecorp.linetv.ad

import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.util.DimensionUtils
import com.linecorp.linetv.login.LoginManager
import com.linecorp.linetv.model.linetv.SpotlightDaTargetingModel
import com.linecorp.linetv.initinfo.AdTargetingInfo
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

data class DisplayAdViewData(val context: Context, val adUnitId: String, val targetingModel: SpotlightDaTargetingModel?): BaseItem(ViewType.DISPLAY_AD_BANNER) {

    companion object {
        private val TAG = "DisplayAdViewData"
    }

    /**
     * Assigned only by the loader callback. Until then, applyToView just clears the container, so
     * every read is guarded by isInitialized.
     */
    lateinit var publisherAdView: PublisherAdView

    /**
     * Set at the start of load(), even if loading then throws. Nothing in this class reads it.
     */
    var requested = false

    /**
     * The last container passed to applyToView. The loader callback uses it to attach an ad that
     * arrives after binding.
     */
    var adParent: ViewGroup? = null

    fun applyToView(adParent: ViewGroup) {
        this.adParent = adParent
        with(adParent) {
            if(::publisherAdView.isInitialized) {
                var parent = publisherAdView.parent
                // A view can have only one parent, and adding it while another container holds it
                // throws. So the old container, such as a recycled row, is emptied first.
                if(parent != null) {
                    // The ad is already shown here, so rebinding to the same container does
                    // nothing.
                    if(parent == this@with) {
                        return
                    } else {
                        (parent as ViewGroup).removeAllViews()
                    }
                }
                // Drops whatever this container held, such as another item's content, so only this
                // banner remains.
                this@with.removeAllViews()
                var lp = publisherAdView.layoutParams
                // Used only when the view has no params yet: full width, content height, 15dp
                // above and 25dp below. Later rebinds reuse the params the view already carries.
                if(lp == null) {
                    lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    lp.topMargin = 15f.toPx()
                    lp.bottomMargin = 25f.toPx()
                }
                addView(publisherAdView, lp)
            } else {
                // No ad view yet, so the container is emptied rather than left showing stale
                // content. The callback fills it once the ad arrives.
                this@with.removeAllViews()
            }
        }
    }

    fun Float.toPx() = DimensionUtils.dpToPx(this)

    /**
     * Built on first access inside load(), so repeated loads share one loader and one callback. It
     * accepts banner, large banner and medium rectangle sizes.
     */
    val adLoader: AdLoader by lazy {
        AdLoader.Builder(context, adUnitId)
                .forPublisherAdView({
                    // The callback can run on a background thread, but views may only be touched
                    // on the main thread. Off-main deliveries are therefore re-emitted on the main
                    // scheduler before being assigned and attached.
                    if(Looper.getMainLooper().thread == Thread.currentThread()) {
                        publisherAdView = it
                        adParent?.apply {
                            applyToView(this)
                        }
                    } else {
                        Maybe.just(it).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<PublisherAdView> {
                            override fun accept(t: PublisherAdView?) {
                                if(t != null) {
                                    publisherAdView = t
                                    adParent?.apply {
                                        applyToView(this)
                                    }
                                }
                            }
                        })
                    }
                }, AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE)
                .withAdListener(object : AdListener() {

                    override fun onAdClicked() {
                        LineLog.debug(TAG, "Ads onAdClicked")
                    }

                    override fun onAdImpression() {
                        LineLog.debug(TAG, "Ads onAdImpression")
                    }

                    // Failures are only logged, so the container stays empty.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        LineLog.debug(TAG, "Ads onAdFailedToLoad - $errorCode")
                    }

                    override fun onAdLoaded() {
                        LineLog.debug(TAG, "Ads onAdLoaded ")
                    }
                })
                .forUnifiedNativeAd { }
                .build()
    }

    fun load() {
        try {
            requested = true
            // Reading the lazy property here means building the loader happens inside the try, so
            // errors while building are caught too.
            val adLoader = this.adLoader
            val adRequestBuilder = PublisherAdRequest.Builder()
            // Each content targeting value is added only when non-null. A null model adds no
            // content keys.
            targetingModel?.apply {
                with (platformValue()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(SpotlightDaTargetingModel.TargetingKeys.platformKey(), this)
                }
                with (countryCodeValue()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(SpotlightDaTargetingModel.TargetingKeys.countryCodeKey(), this)
                }
                with (serviceTypeValue()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(SpotlightDaTargetingModel.TargetingKeys.serviceTypeKey(), this)
                }
                with (playEnvValue()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(SpotlightDaTargetingModel.TargetingKeys.playEnvKey(), this)
                }
                with (appVersionValue()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(SpotlightDaTargetingModel.TargetingKeys.appVersionKey(), this)
                }
            }
            // Profile targeting for the current user follows the same rule: there are no keys when
            // there is no user targeting, and null values are skipped.
            LoginManager.getUserTargeting()?.also {
                with(it.profileValue1()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(AdTargetingInfo.UserProfileKeys.profileKey1(), this)
                }
                with(it.profileValue2()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(AdTargetingInfo.UserProfileKeys.profileKey2(), this)
                }
                with(it.profileValue3()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(AdTargetingInfo.UserProfileKeys.profileKey3(), this)
                }
                with(it.profileValue4()) {
                    if(this != null) adRequestBuilder.addCustomTargeting(AdTargetingInfo.UserProfileKeys.profileKey4(), this)
                }
            }
            // The result comes back asynchronously through the forPublisherAdView callback, not
            // from this call.
            adLoader.loadAd(adRequestBuilder.build())
        } catch (t: Throwable) {
            // Any failure is logged under the ad-loading category and swallowed, so callers get no
            // error signal.
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOADING_AD, t)
        }
    }
}
