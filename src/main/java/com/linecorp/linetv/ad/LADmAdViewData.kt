/*
 * Wraps one LADm list item as a list row that picks the ad unit for the current device kind, loads
 * ads through AdLoader and hands them to a bound view. The companion's filter rejects items that
 * the init block's non-null assertions and lookups would fail on. applyToView binds a view and
 * either shows the cached ads or hides the view and starts load(). The load listener stores the
 * result and calls back into applyToView with the stored parent once ads arrive. isFilled stops
 * repeated loads, and requested stops repeated binding.
 */
package com.linecorp.linetv.ad

import android.content.Context
import com.linecorp.advertise.family.core.ResultCode
import com.linecorp.advertise.family.ad.content.model.AdContent as LineAdvertiseContent
import com.linecorp.advertise.family.support.AdLoader
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.util.ScreenUtils
import com.linecorp.linetv.clipmodel.LADmListItemModel
import com.linecorp.linetv.network.NetworkManager

data class LADmAdViewData(
        private val context: Context,
        private val ladmModel: LADmListItemModel
) : BaseItem() {

    companion object LADmListFilter {
        /**
         * Computed once, and used by both isValid and init, so the filter and the constructor
         * agree on which platform to use.
         */
        private val isTablet = ScreenUtils.getTablet()
        fun filterValid(list: List<LADmListItemModel>): List<LADmListItemModel> {
            return list.filter { isValid(it) }
        }

        fun isValid(ladmListItemModel: LADmListItemModel): Boolean {
            // A null type is compared as an empty string, which matches no typeName, so the item
            // is invalid.
            val type = SpotlightType.values().find { it.typeName == (ladmListItemModel.type ?: "") }
            if (type == null) {
                return false
            }

            val platform = ladmListItemModel.platforms.find {
                it.type?.uppercase() == if (isTablet) "TABLET" else "PHONE"
            }

            // Valid only when a platform for this device kind has an ad unit; for example, on a
            // tablet an item with only a PHONE platform returns false.
            return platform?.adUnitId != null
        }
    }

    interface LADmViewInterface {
        val adFilled: Boolean
        fun hide(hide: Boolean)
        fun applyToView(adList: List<LineAdvertiseContent>)
    }

    /**
     * adNumberTablet defaults to the phone count, so SPOTLIGHT_BIGBANNER requests 1 ad on both.
     */
    private enum class SpotlightType private constructor(val typeName: String, val adNumberPhone: Int, val adNumberTablet: Int = adNumberPhone) {
        SPOTLIGHT_ICON("SPOTLIGHT_ICON", 2, 4),
        SPOTLIGHT_BANNER("SPOTLIGHT_BANNER", 1, 2),
        SPOTLIGHT_BIGBANNER("SPOTLIGHT_BIGBANNER", 1);

        companion object SpotlightTypeFinder {
            fun findType(typeName: String): SpotlightType {
                for (e in LADmAdViewData.SpotlightType.values()) {
                    if (e.typeName == typeName) {
                        return e
                    }
                }
                throw NoSuchElementException("Array contains no element matching the predicate.")
            }
        }
    }

    private val adUnitId: String
    private val spotlightType: SpotlightType

    init {
        // first() throws when no platform matches, but any item that passed isValid has a match
        // with a non-null adUnitId.
        val platform = ladmModel.platforms!!.first { it.type?.uppercase() == if (isTablet) "TABLET" else "PHONE" }
        adUnitId = platform.adUnitId!!
        spotlightType = SpotlightType.findType(ladmModel.type!!)
        viewType = when (spotlightType) {
            SpotlightType.SPOTLIGHT_ICON -> ViewType.DISPLAY_AD_LADM_ROW
            SpotlightType.SPOTLIGHT_BANNER -> ViewType.DISPLAY_AD_LADM_BANNER
            SpotlightType.SPOTLIGHT_BIGBANNER -> ViewType.DISPLAY_AD_LADM_BIGBANNER
        }
    }

    var adParent: LADmViewInterface? = null
    private var resultCode: ResultCode? = null

    var isFilled = false
    private var requested = false
    private var adList : List<LineAdvertiseContent>? = null

    fun load() {
        try {
            val adLoader = AdLoader(adUnitId)
            adLoader.setListener(object : AdLoader.AdLoadListener {
                override fun onAdLoaded(resultCode: ResultCode, adList: List<LineAdvertiseContent>?) {
                    // Kept so that a later applyToView can bind these ads even when no parent was
                    // attached when they arrived.
                    this@LADmAdViewData.resultCode = resultCode
                    this@LADmAdViewData.adList = adList

                    //PING
                    NetworkManager.getShared().tracker().PingSender().send()

                    // A non-empty list is pushed to the attached parent. Otherwise a non-success
                    // code sends FailPing with the code's name, and a success with no ads sends
                    // EmptyPing. Both of those clear isFilled so the next applyToView retries.
                    if (adList != null && adList.isNotEmpty()) {
                        //LIST LOAD ping
                        NetworkManager.getShared().tracker().ListLoadedPing().send()
                        //update UI
                        adParent?.let { applyToView(it) }
                    } else if (resultCode != ResultCode.SUCCESS) {
                        //FAIL ping
                        isFilled = false
                        NetworkManager.getShared().tracker().FailPing(resultCode.name).send()
                    } else {
                        //EMPTY ping
                        isFilled = false
                        NetworkManager.getShared().tracker().EmptyPing().send()
                    }
                }
            })

            NetworkManager.getShared().tracker().PingSender().send() //load call

            // For example, SPOTLIGHT_ICON asks for 4 ads on a tablet and 2 on a phone.
            adLoader.load(if (isTablet) spotlightType.adNumberTablet else spotlightType.adNumberPhone)
            // Marks a load as started so applyToView will not start another; if the loader throws
            // first, this stays false and a later bind retries.
            isFilled = true
        } catch (e: Throwable) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOADING_AD, e)
        }
    }

    fun applyToView(adParent: LADmViewInterface) {
        this.adParent = adParent
        if (adList != null && adList!!.isNotEmpty()) {
            // Pushes ads when the view reports none or this item has not pushed yet; a view
            // already filled after an earlier push is left as it is.
            if (!adParent.adFilled || !requested) {
                adParent.applyToView(adList!!)
                requested = true
            }
            adParent.hide(false)
        } else {
            // The view stays hidden until ads arrive; the listener then calls applyToView again,
            // which unhides it.
            adParent.hide(true)

            if (!isFilled) {
                load()
            }
        }
    }
}
