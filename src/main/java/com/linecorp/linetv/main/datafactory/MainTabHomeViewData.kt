/*
 * Hosts the home tab's MainHomeFragment in the activity's home container and switches it between
 * shown-and-resumed and hidden-and-started as the bottom tab changes. initView adds the fragment
 * once, then calls setTabSelect. setTabSelect sets the container's visibility and the fragment's
 * lifecycle cap. The fragment and container are each resolved lazily on first use and shared by
 * every method. The remaining overrides forward to the fragment.
 */
package com.linecorp.linetv.main.datafactory

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.linecorp.linetv.R
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil
import com.linecorp.linetv.common.logging.Logger
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.main.MainBottomTabType
import com.linecorp.linetv.main.MainHomeFragment
import com.linecorp.linetv.network.GASender

class MainTabHomeViewData(val activity: FragmentActivity, val tabType: MainBottomTabType) : AbstractMainTabViewData(), IDataAndView {

    /**
     * Reuses a MainHomeFragment the FragmentManager already holds in the container, so it is not
     * added twice, and creates a new one only when none is found.
     */
    val mainHomeFragment: MainHomeFragment by lazy {
        activity.supportFragmentManager.findFragmentById(R.id.MainUiActivity_Home_Container) as? MainHomeFragment
                ?: MainHomeFragment.newInstance()
    }

    val mainHomeContainer: ViewGroup by lazy {
        activity.findViewById<ViewGroup>(R.id.MainUiActivity_Home_Container)
    }

    override fun initView() {
        try {
            val transition = activity.supportFragmentManager.beginTransaction()
            if (!mainHomeFragment.isAdded) {
                transition.add(R.id.MainUiActivity_Home_Container, mainHomeFragment)
            }
            // setMaxLifecycle caps the fragment: STARTED keeps it alive without resuming it while
            // another tab is in front, and RESUMED is allowed only for HOME.
            transition.setMaxLifecycle(mainHomeFragment, if (tabType == MainBottomTabType.HOME) Lifecycle.State.RESUMED else Lifecycle.State.STARTED)
            transition.commit()

            // Commits a second transaction and sets the container's visibility. Exceptions from
            // either step are logged under LAYOUT and swallowed, so initView never throws.
            setTabSelect(tabType)
        } catch (e: Exception) {
            Logger.log(Logger.LogCategory.LAYOUT, e)

        }
    }

    fun setTabSelect(mainViewType: MainBottomTabType, schemeResult: CustomSchemeUtil.CustomSchemeResult? = null) {
        // With a scheme result, the fragment maps the clip number and tab to a page index, and
        // that page is shown without animation before the visibility switch.
        schemeResult?.let {
            mainHomeFragment.findTabPosition(it.watchlaterClipNo, it.tab).let { position ->
                setCurrentItem(position, false)
            }
        }
        // Every tab other than HOME hides the container and caps the fragment at STARTED.
        if (mainViewType != MainBottomTabType.HOME) {
            mainHomeContainer.visibility = View.GONE

            activity.supportFragmentManager.beginTransaction()
                    .setMaxLifecycle(mainHomeFragment, Lifecycle.State.STARTED)
                    .commit()

        } else {
            mainHomeContainer.visibility = View.VISIBLE

            activity.supportFragmentManager.beginTransaction()
                    .setMaxLifecycle(mainHomeFragment, Lifecycle.State.RESUMED)
                    .commit()
        }

    }

    override fun getCurrentGAScreen(): GASender.Screen? {
        return mainHomeFragment.screen
    }

    override fun onNetworkStateChanged(state: NetworkUtil.NetworkState) {
        mainHomeFragment.onNetworkStateChanged(state)
    }

    fun setCurrentItem(currentIndex: Int, animated: Boolean) {
        mainHomeFragment.setCurrentItem(currentIndex, animated)
    }

    override fun goTop() {
        mainHomeFragment.goTop()
    }

    companion object
}
