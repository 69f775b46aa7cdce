/*
 * Presents the home header rows and keeps track of their holders. onCreateViewHolder inflates the
 * header layout with both highlight backgrounds hidden and records each holder in holderSet.
 * onBindViewHolder maps the row's header id to a Headers constant, or labels the row whose id is
 * Long.MAX_VALUE as admin. Leanback's select-level callback does nothing, so highlight state
 * changes only when applySelect is called with the layer holding the header icons.
 */
package com.linecorp.linetv.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.PageRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import com.linecorp.linetv.R

open class HomeHeadersRowItemPresenter : RowHeaderPresenter() {
    class HomeRowHeaderViewHolder(itemView: View) : RowHeaderPresenter.ViewHolder(itemView) {
        /**
         * Null for the admin row or before binding; applySelect then leaves the icons untouched.
         */
        var bindedHeader: HomeHeadersConstant.Headers? = null

        fun applySelect(iconLayer: View, isSelected: Boolean) {
            view.findViewById<View>(R.id._header_item_bg).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            // Both colours are fully opaque ARGB literals; toInt keeps their bit pattern as a
            // signed Int.
            view.findViewById<TextView>(R.id._header_label).setTextColor(if (isSelected) 0xFF14C856.toInt() else 0xFFFFFFFF.toInt())
            view.findViewById<View>(R.id._header_item_side_bg).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE


            bindedHeader?.let {
                // The plain icon hides and the focused icon shows when selected, the reverse
                // otherwise; a missing view is skipped by the safe call.
                iconLayer.findViewById<View>(it.iconViewId)?.visibility = if (isSelected) View.INVISIBLE else View.VISIBLE
                iconLayer.findViewById<View>(it.focusedIconViewId)?.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Each holder ever created is added and none is removed in this class.
     */
    val holderSet = mutableSetOf<HomeRowHeaderViewHolder>()
    override fun onCreateViewHolder(viewGroup: ViewGroup): RowHeaderPresenter.ViewHolder {
        val inflater = viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so no parent layout params are generated for the root here.
        val headerView = inflater.inflate(R.layout.layout_home_headers_item, null)

        headerView.findViewById<View>(R.id._header_item_bg).visibility = View.INVISIBLE
        headerView.findViewById<View>(R.id._header_item_side_bg).visibility = View.INVISIBLE

        val viewHolder = HomeRowHeaderViewHolder(headerView)
        holderSet.add(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val pageRow = item as PageRow
        val headerItem = pageRow.headerItem
        var view = viewHolder.view
        view.isFocusable = true

        // The admin row returns before the Headers lookup because its id cannot index that enum.
        if (pageRow.id == Long.MAX_VALUE) {
            view.findViewById<TextView>(R.id._header_label).text = "ADMIN"
            (viewHolder as HomeRowHeaderViewHolder).bindedHeader = null
            return
        }

        // The header id is an index into Headers.values(), so it must lie in 0 until the constant
        // count; for example, id 2 binds the third constant, and an out-of-range id throws.
        val homeHeader = HomeHeadersConstant.Headers.values()[headerItem.id.toInt()]
        (viewHolder as HomeRowHeaderViewHolder).bindedHeader = homeHeader
        view.findViewById<TextView>(R.id._header_label).text = view.resources.getString(homeHeader.label)
    }

    override fun onSelectLevelChanged(holder: RowHeaderPresenter.ViewHolder) {
        // Selection visuals are applied through HomeRowHeaderViewHolder.applySelect instead
    }
}
