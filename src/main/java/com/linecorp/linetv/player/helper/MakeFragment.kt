/*
 * Manages one player fragment per activity, found by the tag LineTVAppPlayerSupportFragment.
 * addPlayerFragment reuses a tagged fragment if one exists: it shows the fragment if it is already
 * added, and otherwise replaces the container's contents with it. With no tagged fragment, it adds
 * a new instance, runs pending transactions at once and looks the fragment up again by tag. The
 * enum's single INSTANCE serves as the shared access point.
 */
package com.linecorp.linetv.player.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.player.LineTVAppPlayerSupportFragment

enum class MakeFragment {
    INSTANCE;

    /*Add Player Fragment at Activity*/
    fun addPlayerFragment(activity: FragmentActivity?, containerLayout: Int): LineTVAppPlayerSupportFragment? {

        // A null activity gives a null lookup and falls through to pushPlayerFragment, which then
        // returns null.
        val fragment: Fragment? = activity?.supportFragmentManager?.findFragmentByTag("LineTVAppPlayerSupportFragment")
        fragment?.let {
            // commit is asynchronous, so the existing instance is returned before the show or
            // replace takes effect.
            replaceFragment(activity, it, containerLayout)

            return fragment as LineTVAppPlayerSupportFragment
        }

        return pushPlayerFragment(activity, LineTVAppPlayerSupportFragment.newInstance(), containerLayout, "LineTVAppPlayerSupportFragment")
    }

    private fun replaceFragment(activity: FragmentActivity?, fragment: Fragment, containerLayout: Int) {
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        (if (fragment.isAdded) {
            transaction?.show(fragment)
        } else {
            transaction?.replace(containerLayout, fragment, "LineTVAppPlayerSupportFragment")
        })?.commit()
    }

    private fun pushPlayerFragment(activity: FragmentActivity?, fragment: Fragment, containerLayout: Int, tag: String): LineTVAppPlayerSupportFragment? {
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.add(containerLayout, fragment, tag)
        transaction?.commit()
        // Running pending transactions now makes the newly added fragment findable by tag before
        // this returns.
        activity?.supportFragmentManager?.executePendingTransactions()

        return findPlayerFragment(activity)
    }

    fun findPlayerFragment(activity: FragmentActivity?): LineTVAppPlayerSupportFragment? {
        activity ?: return null
        if (activity.supportFragmentManager.findFragmentByTag("LineTVAppPlayerSupportFragment") != null) {
            return activity.supportFragmentManager.findFragmentByTag("LineTVAppPlayerSupportFragment") as LineTVAppPlayerSupportFragment
        }
        return null
    }

    fun removePlayerFragment(activity: FragmentActivity?) {
        activity?.run {
            try {
                val manager = supportFragmentManager
                val trans = manager.beginTransaction()
                val fragment = manager.findFragmentByTag("LineTVAppPlayerSupportFragment")

                // commitAllowingStateLoss lets the removal go ahead even after the activity has
                // saved its state.
                trans.remove(fragment!!).commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e)
            } catch (e: Exception) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e)
            }
        }
    }
}
