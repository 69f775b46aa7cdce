/*
 * Shows one ad as a full-width banner. The constructor inflates the banner layout into this frame,
 * and applyToView passes the first ad to fillAd. fillAd fills the title, sponsor and description
 * texts and binds the image and title clicks through AdViewHelper.
 */
package com.linecorp.linetv.main.gridview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.children

import com.linecorp.advertise.family.ad.content.model.AdContent as LineAdvertiseContent
import com.linecorp.advertise.family.view.AdViewHelper
import com.linecorp.advertise.family.view.LineAdView
import com.linecorp.advertise.family.view.part.AdPart
import com.linecorp.linetv.R
import com.linecorp.linetv.ad.LADmAdViewData

class LADmBigBannerView : FrameLayout, LADmAdViewData.LADmViewInterface {

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        layoutParams = generateDefaultLayoutParams().apply {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.WRAP_CONTENT
        }

        // Attaching the layout to this frame makes its views children of the frame, which fillAd
        // finds by id and hide walks.
        LayoutInflater.from(context).inflate(R.layout.layout_ladm_big_banner, this, true)
    }

    override fun applyToView(adList: List<LineAdvertiseContent>) {
        // Later entries are ignored, and an empty list throws IndexOutOfBoundsException.
        fillAd(this, adList[0])
    }

    private fun fillAd(adViewLayout: View, lineAdvertiseContent: LineAdvertiseContent) {
        var imageView = adViewLayout.findViewById<LineAdView>(R.id.LADm_ImageView)
        var titleTextView = adViewLayout.findViewById<TextView>(R.id.LADm_TitleTextView)
        var sponsorWordsTextView = adViewLayout.findViewById<TextView>(R.id.LADm_SponsorTextView)
        var descTextView = adViewLayout.findViewById<TextView>(R.id.LADm_DescTextView)

        imageView.setAdContent(lineAdvertiseContent)
        AdViewHelper.bindClickListener(imageView, lineAdvertiseContent, AdPart.IMAGE)

        // Title
        lineAdvertiseContent.thumbnail!!.let {
            // The title comes from thumbnail, the sponsor words from coverImage and the
            // description from landingImage. If any of these is null, its !! throws and the later
            // views stay unfilled.
            titleTextView.text = it.text
        }
        AdViewHelper.bindClickListener(titleTextView, lineAdvertiseContent, AdPart.TITLE)

        // Sponsor Words
        lineAdvertiseContent.coverImage!!.let {
            sponsorWordsTextView.text = it.text
        }

        // Description
        lineAdvertiseContent.landingImage!!.let {
            descTextView.text = it.text
        }
    }

    /**
     * Starts false, and nothing in this class changes it.
     */
    override var adFilled: Boolean = false

    // Shows or hides every child view
    override fun hide(hide: Boolean) {
        for (view in children) {
            // The frame itself stays visible; only its children are hidden.
            view.visibility = if (!hide) View.VISIBLE else View.GONE
        }
    }
}
