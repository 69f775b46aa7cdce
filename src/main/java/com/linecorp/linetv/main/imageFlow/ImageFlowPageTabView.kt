/*
 * Draws a page indicator: a white bar at the left of a colored strip is stretched to one page's
 * share of the width and slid to the current page. setImageFlowPagerAdapter registers an observer
 * so that data changes rescale the bar through resetUI. onMeasure rescales it once the real width
 * is known, and setCurrentPageIndex animates its offset. Without an adapter, or with no items, all
 * three do nothing.
 */
package com.linecorp.linetv.main.imageFlow

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.linecorp.linetv.common.log.LineLog

class ImageFlowPageTabView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    companion object {
        private val TAG = "MAINUI_ImageFlowPageTabView"
    }

    init {
        init(context)
    }

    private lateinit var indicatorView:View


    private fun init(context: Context) {
        orientation = LinearLayout.HORIZONTAL
        indicatorView = View(context)
        indicatorView.pivotX = 0f
        // The bar is added 1 px wide and full height, so scaleX equals its width in pixels, and
        // pivotX 0 keeps the stretched bar anchored at its left edge.
        addView(indicatorView, 1, LayoutParams.MATCH_PARENT)

        setBackgroundColor(0x29ffffff)
        indicatorView.setBackgroundColor(Color.WHITE)
    }

    private var imageFlowPagerAdapter :ImageFlowPagerAdapter? = null

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            LineLog.debug(TAG, "PagerAdapter onChanged()")
            resetUI()
            super.onChanged()
        }
        override fun onInvalidated() {
            LineLog.debug(TAG, "PagerAdapter onInvalidated()")
            resetUI()
            super.onInvalidated()
        }
    }

    fun setImageFlowPagerAdapter(adapter: ImageFlowPagerAdapter?) {
        // A null adapter is ignored, and the current adapter stays registered.
        val imageFlowPagerAdapter = adapter ?: return

        val oldAdapter = this.imageFlowPagerAdapter
        // The old adapter is detached first so that it no longer resizes this bar.
        oldAdapter?.unregisterDataSetObserver(dataSetObserver)

        this.imageFlowPagerAdapter = imageFlowPagerAdapter
        imageFlowPagerAdapter.registerDataSetObserver(dataSetObserver)
        resetUI()
    }

    fun setCurrentPageIndex(currentPageIndex:Int) {
        val adapter = imageFlowPagerAdapter

        if( adapter == null || adapter.getItemCount() <= 0 ) {
            return
        }

        indicatorView?.let {
            // The offset is one page width times the wrapped index: a width of 1080 with 4 items
            // and index 5 gives 270 * (5 % 4) = 270 px.
            it.animate()?.translationX( (measuredWidth.toFloat() / adapter.getItemCount().toFloat()) * (currentPageIndex % adapter.getItemCount())  )
                ?.setDuration(100)?.start()
        }
    }

    private fun resetUI() {
        val adapter = imageFlowPagerAdapter ?: return

        if( adapter.getItemCount() == 0 ) {
            return
        }

        indicatorView?.let {
            // Before the first measure, measuredWidth is 0, so onMeasure repeats this calculation
            // once the width is set.
            val scale = measuredWidth.toFloat() / adapter.getItemCount().toFloat()
            it.scaleX = scale
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val adapter = imageFlowPagerAdapter

        if( adapter == null || adapter.getItemCount() <= 0 ) {
            return
        }

        indicatorView?.let {
            val scale = measuredWidth.toFloat() / adapter.getItemCount().toFloat()
            it.scaleX = scale
        }
    }

}
