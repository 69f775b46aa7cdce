/*
 * Lays out a horizontal row of equal-width ad cells, all inflated from one layout, and fills them
 * from an ad list through LADmViewInterface. Cell i gets ad i: its image, its title and, where the
 * layout has them, sponsor and description texts, with the image and title bound to the ad's click
 * handling.
 */
package com.linecorp.linetv.main.gridview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.linecorp.advertise.family.ad.content.model.AdContent as LineAdvertiseContent
import com.linecorp.advertise.family.view.AdViewHelper
import com.linecorp.advertise.family.view.LineAdView
import com.linecorp.advertise.family.view.part.AdPart
import com.linecorp.linetv.R
import com.linecorp.linetv.ad.LADmAdViewData

/**
 * A row of display ads on the home list, one cell a column (LADm icon ads). Cells without an ad
 * stay empty.
 */
open class LADmRowView(context: Context, private val columnCount: Int) : LinearLayout(context), LADmAdViewData.LADmViewInterface {

    init {
        orientation = HORIZONTAL
        layoutParams = generateDefaultLayoutParams().apply {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.WRAP_CONTENT
        }
        // At least one cell is made, even for a count of zero or less. Width 0 with weight 1
        // splits the row equally, so two cells take half each.
        for (i in 0 until Math.max(columnCount, 1)) {
            val cell = LayoutInflater.from(context).inflate(R.layout.layout_ladm_big_banner, this, false)
            addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * True after applyToView got at least one ad; an empty list sets it back to false.
     */
    override var adFilled: Boolean = false

    override fun hide(hide: Boolean) {
        for (view in children) {
            // INVISIBLE keeps each cell's space, so the row keeps its height while hidden.
            view.visibility = if (!hide) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun applyToView(adList: List<LineAdvertiseContent>) {
        for ((index, cell) in children.withIndex()) {
            // Ads past the cell count are dropped, and cells past the ad count go invisible: one
            // ad in two cells shows only the first cell.
            if (index < adList.size) {
                fillAd(cell, adList[index])
                cell.visibility = View.VISIBLE
            } else {
                cell.visibility = View.INVISIBLE
            }
        }
        adFilled = adList.isNotEmpty()
    }

    private fun fillAd(cell: View, content: LineAdvertiseContent) {
        val imageView = cell.findViewById<LineAdView>(R.id.LADm_ImageView)
        val titleTextView = cell.findViewById<TextView>(R.id.LADm_TitleTextView)
        imageView.setAdContent(content)
        AdViewHelper.bindClickListener(imageView, content, AdPart.IMAGE)
        // The title shows the thumbnail part's text, which is null when the ad has no thumbnail.
        titleTextView.text = content.thumbnail?.text
        AdViewHelper.bindClickListener(titleTextView, content, AdPart.TITLE)
        // These two texts are set only when the cell layout has the view, and a missing ad part
        // leaves the text null.
        cell.findViewById<TextView>(R.id.LADm_SponsorTextView)?.text = content.coverImage?.text
        cell.findViewById<TextView>(R.id.LADm_DescTextView)?.text = content.landingImage?.text
    }
}
