/*
 * Builds a Leanback browse screen whose sidebar headers each open a page fragment, with an extra
 * ADMIN row for super admins. onCreate installs a header presenter selector, hides the headers,
 * fills the row adapter and registers a factory that turns each PageRow's header id into a
 * fragment. onViewCreated then adds the header icon layer, clears inInitialize and follows the
 * shared login state to swap the profile picture. While inInitialize is true, both the adapter and
 * the factory return placeholders. Header selection and header open or close transitions go to the
 * custom headers fragment, which updates icon selection, animates and sends click logs.
 */
package com.linecorp.linetv.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.PageRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.lifecycle.Observer
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.ui.ProfileCircleImageView
import com.linecorp.linetv.sdk.ui.util.TVImageLoader
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.player.test.AdminMainFragment
import com.linecorp.linetv.search.SearchFragment
import com.linecorp.linetv.setting.TvSettingFragment

class HomeFrameFragment : BrowseSupportFragment() {

    private var mBackgroundManager: BackgroundManager? = null
    private var mRowsAdapter: ArrayObjectAdapter? = null

    private var homeHeadersFragment: HomeHeadersFragment? = null
    /**
     * Stays true from construction until onViewCreated. The row adapter's get and the page factory
     * both read it, so any page built before the view exists is a HomeContentsFragment.
     */
    var inInitialize: Boolean = true
    /**
     * Starts true and turns false the first time the headers begin to open. Only this class can
     * change it.
     */
    var headerInitialOpened: Boolean = true
        private set

    /**
     * Scoped to the activity, so any fragment of the same activity that uses this factory gets the
     * same instance.
     */
    private val mViewModel: HomeContentsViewModel by activityViewModels {
        HomeContentsViewModelFactory.INSTANCE
    }

    override fun onCreateHeadersSupportFragment(): HeadersSupportFragment {
        HomeHeadersFragment().also {
            homeHeadersFragment = it
            // On selection, gathers the view holders from every presenter the selector has
            // created. It marks only the one equal to the selected holder as selected, so
            // headerIconLayer must already be set, which happens in onViewCreated.
            it.headerSelectedCallback = { headerViewHolder ->
                val homeHeadersRowItemPresenters: ArrayList<HomeHeadersRowItemPresenter> = ArrayList()
                for (presenter in it.presenterSelector.presenters) {
                    // The cast holds because the selector from setupUi only creates
                    // HomeHeadersRowItemPresenter.
                    homeHeadersRowItemPresenters.add(presenter as HomeHeadersRowItemPresenter)
                }
                val holders: MutableList<HomeHeadersRowItemPresenter.HomeRowHeaderViewHolder> = mutableListOf()
                for (hp in homeHeadersRowItemPresenters) {
                    holders.addAll(hp.holderSet)
                }
                for (h in holders) {
                    h.applySelect(headerIconLayer, h == headerViewHolder)
                }
            }
            // The listener is set on this browse fragment but drives the stored headers fragment,
            // which is why that reference is kept.
            setBrowseTransitionListener(object : BrowseTransitionListener() {
                override fun onHeadersTransitionStart(withHeaders: Boolean) {
                    super.onHeadersTransitionStart(withHeaders)

                    if (withHeaders) {
                        headerInitialOpened = false
                        homeHeadersFragment!!.animateExpand()
                    } else {
                        homeHeadersFragment!!.animateCollapse()
                    }

                    // A click log is sent only as the headers close, for the position selected at
                    // that moment. Positions not listed, such as the ADMIN row, send nothing.
                    if (!withHeaders) {
                        when (homeHeadersFragment!!.selectedPosition) {
                            HomeHeadersConstant.Headers.SEARCH.ordinal ->
                                NClicksCode.screenHomeSidebar.areaSearch.ActionClick().send()
                            HomeHeadersConstant.Headers.HOME.ordinal ->
                                NClicksCode.screenHomeSidebar.areaHome.ActionClick().send()
                            HomeHeadersConstant.Headers.SETTINGS.ordinal ->
                                NClicksCode.screenHomeSidebar.areaSettings.ActionClick().send()
                            else -> null
                        }
                    }
                }
            })
        }
        return homeHeadersFragment!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUi()
        loadData()
        // The same background manager is handed to the page factory, which paints it black
        // whenever it builds a page.
        mBackgroundManager = BackgroundManager.getInstance(requireActivity())
        mBackgroundManager!!.attach(requireActivity().window)

        // Every PageRow in the adapter is resolved to a page through PageRowFragmentFactory.
        mainFragmentRegistry.registerFragment(PageRow::class.java, PageRowFragmentFactory(mBackgroundManager!!))
        // Turns off Leanback's shrinking of the page content while the headers are shown.
        enableMainFragmentScaling(false)
    }

    lateinit var headerIconLayer: View
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the icon layer layout into the fragment's root view. Clearing inInitialize
        // afterwards lets the adapter and the factory return real rows and pages.
        headerIconLayer = LayoutInflater.from(context).inflate(R.layout.layout_home_header_icon_layer, view as ViewGroup, true)
        inInitialize = false

        // Tied to the view's lifecycle, so a recreated view receives the latest login value again.
        mViewModel.loggedIn.observe(viewLifecycleOwner, Observer {
            updateUiByLoggedIn(it)
        })
    }

    /**
     * When logged in, loads LoginManager.pictureUrl into the profile image. Otherwise it puts back
     * the empty-profile drawable so a previous picture does not stay.
     */
    private fun updateUiByLoggedIn(bLoggedIn: Boolean) {
        if (bLoggedIn) {
            // The empty-profile drawable serves as both placeholder and error image while the
            // picture loads; no fade animation (TVImageLoader's "none" is its default -1, not 0).
            TVImageLoader.displayImage(TVImageLoader.ImageLoaderParamClass(
                activity,
                LoginManager.pictureUrl,
                headerIconLayer.findViewById<ProfileCircleImageView>(R.id._headers_profile_image),
                TVImageLoader.ImageType.SOURCE,
                R.drawable.ic_img_profile_empty,
                R.drawable.ic_img_profile_empty, false
            ))
        } else {
            headerIconLayer.findViewById<ProfileCircleImageView>(R.id._headers_profile_image)
                .setImageResource(R.drawable.ic_img_profile_empty)
        }
    }

    private fun setupUi() {
        setHeaderPresenterSelector(object : PresenterSelector() {
            private val homeHeadersRowItemPresenters: ArrayList<HomeHeadersRowItemPresenter> = ArrayList()

            // Each call creates and records a new presenter, so the list keeps growing.
            // getPresenters returns every presenter made so far, and the selection callback walks
            // these to reach all view holders.
            override fun getPresenter(item: Any): Presenter {
                val hp = HomeHeadersRowItemPresenter()
                homeHeadersRowItemPresenters.add(hp)
                return hp
            }

            override fun getPresenters(): Array<Presenter> {
                return homeHeadersRowItemPresenters.toTypedArray<Presenter>()
            }
        })
        // The headers start hidden, and the back key can bring them back.
        headersState = HEADERS_HIDDEN
        isHeadersTransitionOnBackEnabled = true
    }

    private fun loadData() {
        val mFixedPresenter = ListRowPresenter()
        mRowsAdapter = object : ArrayObjectAdapter(mFixedPresenter) {
            // Until the view is created, every row is served as a placeholder page row.
            override fun get(index: Int): Any {
                if (inInitialize) {
                    // A new unlabelled placeholder row is returned on each call and is never added
                    // to the adapter.
                    return PageRow(HeaderItem("dummy"))
                } else {
                    return super.get(index)
                }
            }
        }
        adapter = mRowsAdapter
        createRows()
    }

    private fun createRows() {
        // Each enum value becomes a PageRow whose id is its ordinal, so HOME gets id 1 and the
        // Menu_Home label. The factory and the transition listener match on these ordinals, so
        // reordering the enum changes both.
        for (header in HomeHeadersConstant.Headers.values()) {
            val headerItem = HeaderItem(header.ordinal.toLong(), resources.getString(header.label))
            val pageRow = PageRow(headerItem)
            mRowsAdapter!!.add(pageRow)
        }
        // A super admin's ADMIN row, which the page factory opens as AdminMainFragment.
        if (LineTvApplication.superAdmin) mRowsAdapter!!.add(PageRow(HeaderItem(Long.MAX_VALUE, "ADMIN")))
    }

    private inner class PageRowFragmentFactory(private val mBackgroundManager: BackgroundManager) : FragmentFactory<Fragment>() {
        override fun createFragment(rowObj: Any): Fragment {
            val row = rowObj as Row
            mBackgroundManager.color = Color.BLACK

            // Before the view exists, every row opens home contents whatever its id.
            if (inInitialize) {
                return HomeContentsFragment()
            }

            // A row with the maximum id opens the admin screen.
            if (row.id == Long.MAX_VALUE) {
                return AdminMainFragment()
            }

            // The ADMIN id Long.MAX_VALUE was handled above, so the remaining ids are the small
            // enum ordinals and fit in an Int.
            return when (row.headerItem.id.toInt()) {
                HomeHeadersConstant.Headers.SEARCH.ordinal -> {
                    SearchFragment()
                }
                HomeHeadersConstant.Headers.HOME.ordinal -> {
                    HomeContentsFragment()
                }
                HomeHeadersConstant.Headers.SETTINGS.ordinal -> {
                    TvSettingFragment()
                }
                else -> {
                    // Any id not matched falls back to the home contents page.
                    HomeContentsFragment()
                }
            }
        }
    }

    /**
     * A bare fragment that exposes a default MainFragmentAdapter so the browse fragment can host
     * it as a page.
     */
    class EmptyFragment : Fragment(), MainFragmentAdapterProvider {
        private val mMainFragmentAdapter = object : MainFragmentAdapter<Fragment>(this) {}

        override fun getMainFragmentAdapter(): MainFragmentAdapter<Fragment> {
            return mMainFragmentAdapter
        }
    }
}
