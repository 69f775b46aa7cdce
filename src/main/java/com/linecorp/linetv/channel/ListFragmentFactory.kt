/*
 * Creates a new single-column leanback grid fragment on each call. It wires in a grid presenter
 * and a click listener, both of which receive this factory, plus an empty adapter that uses a
 * video presenter.
 */
package com.linecorp.linetv.channel

import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R

internal class ListFragmentFactory(
        private val ctx: ChannelAllVideoListFragment) : Function0<VerticalGridSupportFragment> {
        override fun invoke(): VerticalGridSupportFragment {
            val f = VerticalGridSupportFragment()
            f.gridPresenter = ChannelAllVideoGridPresenter(1, false, this)

            val gridPresenter = f.gridPresenter
            // This is set after construction, so the grid always shows one column.
            gridPresenter.numberOfColumns = 1
            f.gridPresenter.onItemViewClickedListener = ChannelAllVideoItemClickListener(f, this)

            f.adapter = ArrayObjectAdapter(ChannelAllVideoPresenter(f))

            val alignTop = LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.video_list_align_top)
            val alignBottom = LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.video_list_align_bottom)
            // This pads the host's grid view, not the new fragment, on every call.
            ctx.listVerticalGridView.setPadding(0, alignTop, 0, alignBottom)

            return f
        }
    }
