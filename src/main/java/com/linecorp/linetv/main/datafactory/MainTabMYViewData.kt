/*
 * Hosts a MyPageFragment in the MY container, shows it and caps it at RESUMED while the MY tab is
 * selected, and hides it and caps it at STARTED otherwise. initView builds the fragment through a
 * transaction that runs immediately, then applies the current tab. A scheme result replaces the
 * fragment with a new instance that carries the scheme's tab and clip number. The fragment
 * reference is shared state: setTabSelect does nothing while it is null. destroy removes the
 * fragment by tag when it is invoked as an ON_DESTROY lifecycle callback.
 */
package com.linecorp.linetv.main.datafactory

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.linecorp.linetv.R
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil
import com.linecorp.linetv.common.logging.Logger
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.main.MainBottomTabType
import com.linecorp.linetv.mypage.MyPageFragment
import com.linecorp.linetv.network.GASender

class MainTabMYViewData(
    val activity: FragmentActivity,
    var mainTabType: MainBottomTabType
) : AbstractMainTabViewData(), IDataAndView {

    /**
     * Stays null until createMYView succeeds, and is null again if a later re-creation fails.
     */
    var mainMYViewFragment: MyPageFragment? = null

    val mainMYViewContainer by lazy {
        activity.findViewById<FrameLayout>(R.id.MainUiActivity_MYView_Container)
    }

    override fun initView() {
        mainMYViewFragment = createMYView()
        setTabSelect(mainTabType)
    }

    override fun getCurrentGAScreen(): GASender.Screen? {
        return mainMYViewFragment?.screen
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        destroyMYView()
    }

    /**
     * A null state is ignored and not forwarded.
     */
    override fun onNetworkStateChanged(state: NetworkUtil.NetworkState?) {
        state?.let {
            mainMYViewFragment?.onNetworkStateChanged(it)
        }
    }

    /**
     * The defaults (no tab, not from a scheme, clip number -1) produce the plain MY page.
     */
    private fun createMYView(tab: String? = null, isScheme: Boolean = false, watchlaterClipNo: Int = -1): MyPageFragment? {
        try {
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentById(R.id.MainUiActivity_MYView_Container)
            val transition = fm.beginTransaction()
            // A null container means the layout lacks it, so nothing is committed and null is
            // returned.
            val mainMYViewContainer = activity.findViewById<FrameLayout>(R.id.MainUiActivity_MYView_Container)
            val mypageFragment =
                MyPageFragment.newInstance(tab, isScheme, watchlaterClipNo)

            if (mainMYViewContainer != null) {
                // An attached fragment in the container is replaced, otherwise the new one is added
                if (fragment != null && !fragment.isDetached)
                    transition.replace(R.id.MainUiActivity_MYView_Container, mypageFragment, "MYPAGE_MyPageFragment")
                else
                    transition.add(R.id.MainUiActivity_MYView_Container, mypageFragment, "MYPAGE_MyPageFragment")
                // Each new fragment starts capped at STARTED. setTabSelect raises the cap to
                // RESUMED only when MY is selected.
                transition.setMaxLifecycle(mypageFragment, Lifecycle.State.STARTED)
                transition.commit()

                // Runs the commit at once, so the tag lookup below finds the newly added fragment
                // rather than the old one or none.
                fm.executePendingTransactions()
                return fm.findFragmentByTag("MYPAGE_MyPageFragment") as? MyPageFragment
            } else {
                Logger.log(TAG, "MY not Create View :  $mainMYViewContainer", null, "MYPlayer")
            }
        } catch (t: Throwable) {
            Logger.log(TAG, "MY Create View", t, "MYPlayer")
        }
        // Reached when the container is missing or anything threw.
        return null
    }

    private fun applyScheme(result: CustomSchemeUtil.CustomSchemeResult) {
        val tab = result.tab
        val watchlaterClipNo = result.watchlaterClipNo
        // A null clip number becomes -1, the same value as the non-scheme default.
        mainMYViewFragment = createMYView(tab, true, watchlaterClipNo?.toInt() ?: -1)
    }

    private fun destroyMYView() {
        val fm = activity.supportFragmentManager
        val transition = fm.beginTransaction()
        // Uses the tag that createMYView assigns. commitNow removes the fragment synchronously.
        val fragment = fm.findFragmentByTag("MYPAGE_MyPageFragment")
        if (fragment != null) {
            transition.remove(fragment).commitNow()
        }
    }

    fun setTabSelect(mainTabType: MainBottomTabType, schemeResult: CustomSchemeUtil.CustomSchemeResult? = null) {
        // Even the selected tab type is not recorded until a fragment exists.
        if (mainMYViewFragment == null) return

        if (mainTabType == MainBottomTabType.MY) {
            mainMYViewContainer?.visibility = View.VISIBLE
            // A scheme is applied only when switching to MY. The rebuilt fragment then receives
            // the RESUMED cap from the transaction below.
            schemeResult?.let { customSchemeResult ->
                applyScheme(customSchemeResult)
            }
            activity.supportFragmentManager.beginTransaction()
                    .setMaxLifecycle(mainMYViewFragment as Fragment, Lifecycle.State.RESUMED)
                    .commit()
        } else {
            mainMYViewContainer?.visibility = View.GONE
            activity.supportFragmentManager.beginTransaction()
                    .setMaxLifecycle(mainMYViewFragment as Fragment, Lifecycle.State.STARTED)
                    .commit()
        }
        // Stored only after the visibility and lifecycle changes have been made.
        this.mainTabType = mainTabType
    }

    override fun goTop() {
        mainMYViewFragment?.goTop()
    }

    companion object {
        private val TAG = "MainMYViewData"
    }
}
