package com.linecorp.linetv.search.before.ladm

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.advertise.family.ad.content.model.AdContent as LineAdvertiseContent
import com.linecorp.advertise.family.view.LineAdView
import com.linecorp.linetv.R

/**
 * The ad row above the search ranking: the ad image, its title and its description.
 */
class LadmViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val adView: LineAdView? = view.findViewById(R.id.LADm_ImageView)
    val titleView: TextView? = view.findViewById(R.id.LADm_TitleTextView)
    val descriptionView: TextView? = view.findViewById(R.id.LADm_DescTextView)

    fun bind(data: LineAdvertiseContent) {
        itemView.tag = data
    }
}
