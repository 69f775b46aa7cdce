/*
 * Resources subclass that swaps two leanback row layouts for the app's own recommendation layouts
 * whenever a layout is inflated by id. Every other id passes through to the normal lookup
 * unchanged.
 */
package com.linecorp.linetv.player

import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.util.DisplayMetrics
import com.linecorp.linetv.R

class HookedResources(
    private val originalResource: Resources,
    manager: AssetManager,
    metrics: DisplayMetrics?,
    configuration: Configuration?
) : Resources(manager, metrics, configuration) {

    @Throws(NotFoundException::class)
    override fun getLayout(id: Int): XmlResourceParser {
        // Only getLayout is redirected, so anything that reads these ids through another Resources
        // method still gets the leanback files.
        val hookId = when (id) {
            R.layout.lb_row_container -> R.layout.layout_end_recommend_row_container
            R.layout.lb_rows_fragment -> R.layout.layout_end_recommend_channel
            else -> id
        }
        val layout = super.getLayout(hookId)
        return layout
    }
}
