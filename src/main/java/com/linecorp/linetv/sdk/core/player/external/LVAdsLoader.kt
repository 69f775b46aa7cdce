package com.linecorp.linetv.sdk.core.player.external

import android.view.View
import com.google.android.exoplayer2.source.ads.AdsLoader

interface LVAdsLoader : AdsLoader {
    fun onAdTimeout(contentPositionMs: Long)
    fun isMultipleAdUnfilledBuffering(contentPositionMs: Long): Boolean
    /**
     * Purpose values are plain ints: NOT_VISIBLE is 3 and OTHER is 2, so renumbering changes what
     * consumers receive.
     */
    class OverlayInfo{
        constructor(view: View, @Purpose purpose: Int, reasonDetail: String?) {
            this.view = view
            this.purpose = purpose
            this.reasonDetail = reasonDetail
        }
        /**
         * The two-argument form leaves reasonDetail null.
         */
        constructor(view: View, @Purpose purpose: Int) : this(view, purpose, null)

        val view: View
        val purpose: Int

        val reasonDetail: String?

        @MustBeDocumented
        @Retention(AnnotationRetention.SOURCE)
        annotation class Purpose

        companion object {
            /** Purpose `int` for controls over the video (e.g. a "pause" button).  */
            const val PURPOSE_CONTROLS = 0

            /** Purpose `int` for a view used to close an overlay ad.  */
            const val PURPOSE_CLOSE_AD = 1

            /**
             * Purpose `int` for an overlay that is not visible all the time or to the whole
             * content (e.g. if it is only shown on certain user interactions).
             */
            const val PURPOSE_NOT_VISIBLE = 3

            /** Purpose `int` for any other purpose.  */
            const val PURPOSE_OTHER = 2
        }
    }
}
