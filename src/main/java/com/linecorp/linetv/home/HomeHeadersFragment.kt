/*
 * Customizes the Leanback headers column of the home screen. It wraps the click and selection
 * listeners that the host installs: clicks on the home header are dropped while the shared view
 * model reports loading, and each selection also reaches headerSelectedCallback. onViewCreated
 * sets item-level focus scrolling, wraps each header view in a
 * HomeHeadersNonOverlappingLinearLayout and observes login state to show the nickname or the guest
 * label. animateCollapse and animateExpand fade the logo text, the attached header labels and the
 * profile name out or back in.
 */
package com.linecorp.linetv.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter
import androidx.lifecycle.Observer
import com.linecorp.linetv.R
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.home.HomeHeadersRowItemPresenter.HomeRowHeaderViewHolder

class HomeHeadersFragment : HeadersSupportFragment() {

    /**
     * The view model is scoped to the activity, so this fragment shares its loading and login
     * state with any fragment of that activity using the same factory.
     */
    private val mViewModel: HomeContentsViewModel by activityViewModels { HomeContentsViewModelFactory.INSTANCE }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts with the header at position 1 selected instead of the first one.
        setSelectedPosition(1)
    }

    override fun setOnHeaderClickedListener(listener: OnHeaderClickedListener?) {
        // Super receives a wrapper that filters and then forwards to the given listener, so even a
        // null listener installs a wrapper that still does the filtering.
        super.setOnHeaderClickedListener(object : OnHeaderClickedListener {
            override fun onHeaderClicked(holder: RowHeaderPresenter.ViewHolder?, row: Row?) {
                // A row without a header item maps to -1, which matches no Headers ordinal, so
                // such clicks are always forwarded.
                val clickedHeaderId = row?.headerItem?.id?.toInt() ?: -1
                // Ignore clicks on the home header while its contents are still loading
                if (clickedHeaderId == HomeHeadersConstant.Headers.HOME.ordinal && mViewModel.isLoading.value == true) {
                    return
                }

                listener?.onHeaderClicked(holder, row)
            }
        })
    }

    /**
     * Set by the host; runs after the forwarded listener on every header selection.
     */
    var headerSelectedCallback: ((HomeRowHeaderViewHolder) -> Unit)? = null

    override fun setOnHeaderViewSelectedListener(listener: OnHeaderViewSelectedListener?) {
        super.setOnHeaderViewSelectedListener(object : OnHeaderViewSelectedListener {
            override fun onHeaderSelected(viewHolder: RowHeaderPresenter.ViewHolder?, row: Row?) {
                listener?.onHeaderSelected(viewHolder, row)
                // The cast requires every header holder to come from HomeHeadersRowItemPresenter;
                // any other holder, or null, throws here.
                headerSelectedCallback?.invoke(viewHolder as HomeRowHeaderViewHolder)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setPadding(0, 0, 0, 0)

        // Scrolls just enough to bring the focused header inside the visible area.
        verticalGridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM)
        // Passing false turns off the zoom effect on focused headers.
        FocusHighlightHelper.setupHeaderItemFocusHighlight(bridgeAdapter, false)
        bridgeAdapter.setWrapper(object : ItemBridgeAdapter.Wrapper() {
            override fun wrap(wrapper: View, wrapped: View) {
                (wrapper as FrameLayout).addView(wrapped)
            }

            // Wrap casts to FrameLayout, which holds because every wrapper is created here as a
            // FrameLayout subclass.
            override fun createWrapper(root: View): View {
                return HomeHeadersNonOverlappingLinearLayout(root.context)
            }
        })

        // Tied to the view lifecycle, so requireView in updateUiByLoggedIn only runs while the
        // view exists.
        mViewModel.loggedIn.observe(viewLifecycleOwner, Observer {
            updateUiByLoggedIn(it)
        })


    }

    private fun updateUiByLoggedIn(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            // The nickname is read from LoginManager at the moment the login state changes.
            requireView().findViewById<TextView>(R.id._headers_profile_name).text = LoginManager.nickname
        } else {
            requireView().findViewById<TextView>(R.id._headers_profile_name).setText(R.string.Guest)

        }
    }

    fun animateCollapse() {
        val listTextLabelViews = arrayListOf<View>()
        val verticalGridView = verticalGridView
        // Only attached child views are counted; the loop needs a holder at each layout position
        // below this count.
        val rowCount = verticalGridView.childCount

        requireView().findViewById<View>(R.id._headers_logo_text).also {
            listTextLabelViews.add(it)
        }
        for (i in 0 until rowCount) {
            val holder = verticalGridView.findViewHolderForLayoutPosition(i)!!
            val headerPresenterViewHolder = holder.itemView.findViewById<TextView>(R.id._header_label)
            headerPresenterViewHolder.also {
                listTextLabelViews.add(it)
            }
        }
        requireView().findViewById<TextView>(R.id._headers_profile_name).also {
            listTextLabelViews.add(it)
        }

        for (e in listTextLabelViews) {
            // Every view starts fading at once over 150 ms, so all labels vanish together.
            e.animate().alpha(0.0f).setStartDelay(0L).setDuration(150L).start()
        }
    }

    fun animateExpand() {
        val listTextLabelViews = arrayListOf<View>()
        val verticalGridView = verticalGridView
        val rowCount = verticalGridView.childCount

        requireView().findViewById<View>(R.id._headers_logo_text).also {
            listTextLabelViews.add(it)
        }
        for (i in 0 until rowCount) {
            val holder = verticalGridView.findViewHolderForLayoutPosition(i)!!
            val headerPresenterViewHolder = holder.itemView.findViewById<TextView>(R.id._header_label)
            headerPresenterViewHolder.also {
                listTextLabelViews.add(it)
            }
        }
        requireView().findViewById<TextView>(R.id._headers_profile_name).also {
            listTextLabelViews.add(it)
        }

        // After a 320 ms delay, each view fades in for 150 ms plus 150 ms per view after it. With
        // five views the logo takes 750 ms and the profile name 150 ms, so views later in the list
        // finish first.
        listTextLabelViews.forEachIndexed { index, view -> view.animate().alpha(1.0f).setStartDelay(320L).setDuration(150L + (listTextLabelViews.size - index - 1) * 150L).start() }
    }
}
