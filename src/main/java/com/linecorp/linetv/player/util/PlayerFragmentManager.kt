/*
 * Swaps the player screen's overlay fragments in and out of container views of a FragmentActivity,
 * keyed by the tag constants in the companion. The public pushFragment overloads each fill one
 * subset of arguments and forward to a private pushFragment, where the tag decides which fragment
 * class is built. Most paths run the transaction at once and then look the fragment up by tag, so
 * callers get the live instance back. viewShowHideFragment and removeFragment act on whatever
 * fragment currently owns a tag, and onErrorViewDisplay combines both. The only state is the
 * process-wide singleton; each call works on the activity passed in.
 */
package com.linecorp.linetv.player.util

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.player.fragment.LVCaptionDetailFragment
import com.linecorp.linetv.player.fragment.LVCaptionViewFragment
import com.linecorp.linetv.player.fragment.LVLoadingProgressFragment
import com.linecorp.linetv.player.fragment.LVPlayEndRecommendFragment
import com.linecorp.linetv.player.fragment.LVPlayStatusFragment
import com.linecorp.linetv.player.fragment.LVPlayerErrorFragment
import com.linecorp.linetv.player.fragment.LVTPlayerFragment
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.type.LVType

/**
 * Manager of Player Fragment
 */
class PlayerFragmentManager private constructor() {
    companion object {
        /**
         * Volatile makes an instance written by one thread visible to the unsynchronized read in
         * getInstance on other threads.
         */
        @Volatile
        private var instance: PlayerFragmentManager? = null

        /**
         * Double-checked locking: the plain read serves the common case, and the second check
         * inside synchronized stops two threads that both saw null from each building a manager.
         */
        @JvmStatic
        fun getInstance(): PlayerFragmentManager =
                instance ?: synchronized(this) {
                    instance ?: PlayerFragmentManager().also {
                        instance = it
                    }
                }

        /**
         * Drops the shared instance so the next getInstance call builds a fresh one; anyone still
         * holding the old reference keeps using it.
         */
        @JvmStatic
        fun clear() {
            instance = null
        }

        /**
         * Each tag both selects a branch in the private pushFragment and names the fragment in the
         * FragmentManager, so lookups, show/hide and removal all depend on these exact values.
         */
        const val PLAYER_TAG = "LVTPlayerFragment"
        const val PLAYER_ERROR_TAG = "LVPlayerErrorFragment"
        const val PLAY_LOADING_TAG = "LVLoadingProgressFragment"
        const val PLAYER_END_RECOMMEND_TAG = "LVPlayEndRecommendFragment"
        const val PLAY_STATUS_TAG = "LVPlayStatusFragment"
        const val PLAYER_CAPTION_VIEW_TAG = "LVCaptionViewFragment"
        const val PLAYER_CAPTION_VIEW_DETAIL_TAG = "LVCaptionDetailFragment"
    }

    /**
     * Replaces whatever sits in container resId with a new loading fragment under the caller's
     * TAG. executePendingTransactions runs the replace now, so the tag lookup returns the new
     * instance rather than null or an older fragment.
     */
    fun loadingProgress(activity: FragmentActivity, resId: Int, TAG : String): Fragment? {
        activity.supportFragmentManager.beginTransaction().replace(resId, LVLoadingProgressFragment.newInstance(), TAG).commit()
        activity.supportFragmentManager.executePendingTransactions()
        return activity.supportFragmentManager.findFragmentByTag(TAG)
    }

    private fun pushFragment(fragmentActivity: FragmentActivity, resId: Int, TAG: String,
                             errorType: LVPlayerErrorFragment.ErrorMessageType?,
                             exception: Exception?,
                             captionInfoList: List<LVCaptionInfo>?,
                             liveStatus: String?,
                             endType: LVType.ContentsType?, programTitle: String?, backgroundThumbUrl: String?): Fragment? {

        // Returns null with no transaction only when the activity is both finishing and destroyed;
        // an activity that is finishing but not yet destroyed still gets the transaction.
        if (fragmentActivity.isFinishing && fragmentActivity.isDestroyed) {
            return null
        }

        // Only these six tags build a fragment; any other TAG skips every branch, and the method
        // returns whatever fragment already carries that tag, or null.
        if (TAG == PLAYER_TAG) {
            // commit() throws IllegalStateException once the activity has saved its state, whereas
            // the caption view branch uses commitAllowingStateLoss and the error branch
            // commitNowAllowingStateLoss.
            fragmentActivity.supportFragmentManager.beginTransaction().replace(resId, LVTPlayerFragment.newInstance(backgroundThumbUrl), TAG).commit()
            fragmentActivity.supportFragmentManager.executePendingTransactions()
        } else if (TAG == PLAYER_CAPTION_VIEW_TAG) {
            fragmentActivity.supportFragmentManager.beginTransaction().replace(resId, LVCaptionViewFragment.newInstance(), TAG).commitAllowingStateLoss()
            fragmentActivity.supportFragmentManager.executePendingTransactions()
        } else if (TAG == PLAYER_CAPTION_VIEW_DETAIL_TAG) {
            // The list is cast to ArrayList before it reaches the detail fragment; a null list
            // passes through as null.
            fragmentActivity.supportFragmentManager.beginTransaction().replace(resId, LVCaptionDetailFragment.newInstance(captionInfoList as ArrayList<LVCaptionInfo>?), TAG).commit()
            fragmentActivity.supportFragmentManager.executePendingTransactions()
        } else if (TAG == PLAYER_ERROR_TAG) {
            // Failures while building or committing the error fragment go to the server log
            // instead of propagating, and the tag lookup at the end still runs.
            try {
                if (fragmentActivity != null && !fragmentActivity.isDestroyed) {
                    // commitNowAllowingStateLoss already runs this transaction synchronously, so
                    // the following executePendingTransactions only flushes other queued
                    // transactions.
                    fragmentActivity.supportFragmentManager.beginTransaction()
                            .replace(resId, LVPlayerErrorFragment(errorType, exception), TAG)
                            .commitNowAllowingStateLoss()
                    fragmentActivity.supportFragmentManager.executePendingTransactions()
                }
            } catch (e: Exception) {
                AppLogManager.eToServer(TAG, "destory error", e)
            }
        } else if (TAG == PLAY_STATUS_TAG) {
            fragmentActivity.supportFragmentManager.beginTransaction().replace(resId, LVPlayStatusFragment.newInstance(liveStatus, backgroundThumbUrl), TAG).commit()
            fragmentActivity.supportFragmentManager.executePendingTransactions()
        } else if (TAG == PLAYER_END_RECOMMEND_TAG) {
            // Arguments here run endType, programTitle, backgroundThumbUrl, the private
            // signature's order.
            fragmentActivity.supportFragmentManager.beginTransaction().replace(resId, LVPlayEndRecommendFragment.newInstance(endType,programTitle , backgroundThumbUrl), TAG).commit()
            fragmentActivity.supportFragmentManager.executePendingTransactions()
        }

        // When the branch's transaction succeeded it has already been flushed, so this lookup sees
        // the fragment just added.
        return fragmentActivity.supportFragmentManager.findFragmentByTag(TAG)
    }

    /**
     * The overloads differ only in which optional arguments they fill; TAG still picks the
     * fragment, so extras that the tag's branch does not read are ignored.
     */
    fun pushFragment(activity: FragmentActivity, resId: Int, TAG: String, backgroundThumbUrl: String?): Fragment? {
        return pushFragment(activity, resId, TAG, null, null, null, null, null, null, backgroundThumbUrl)
    }

    fun pushFragment(activity: FragmentActivity, resId: Int, TAG: String,
                     errorType: LVPlayerErrorFragment.ErrorMessageType?,
                     exception: Exception?): Fragment? {
        return pushFragment(activity, resId, TAG, errorType, exception, null, null, null, null, null)
    }

    fun pushFragment(activity: FragmentActivity, resId: Int, TAG: String, captionInfoList: List<LVCaptionInfo>?): Fragment? {
        return pushFragment(activity, resId, TAG, null, null, captionInfoList, null, null, null, null)
    }

    /**
     * Told apart from the four-argument thumbnail overload by arity; liveStatus comes before the
     * thumbnail URL.
     */
    fun pushFragment(activity: FragmentActivity, resId: Int, TAG: String, liveStatus: String?, backGroundThumbUrl: String?): Fragment? {
        return pushFragment(activity, resId, TAG, null, null, null, liveStatus, null, null, backGroundThumbUrl)
    }

    /**
     * The parameters arrive as thumbnail, title, type, and the forwarding call reorders them into
     * the private method's type, title, thumbnail.
     */
    fun pushFragment(activity: FragmentActivity, resId: Int, TAG: String, backGroundThumbUrl: String?, programTitle: String?, endType: LVType.ContentsType?): Fragment? {
        return pushFragment(activity, resId, TAG, null, null, null, null, endType, programTitle, backGroundThumbUrl)
    }

    /**
     * Sets the container's visibility first, then shows or hides the tagged fragment with a fade.
     * If no fragment has TAG, only the container changes. The commit is asynchronous, and any
     * exception, including IllegalStateException after state save, is printed and swallowed.
     */
    fun viewShowHideFragment(activity: FragmentActivity, isSubTitle: Boolean, resId: Int, TAG: String, text: String?) {
        AppLogManager.d(TAG, " isSubTitle show :" + isSubTitle + " containerId :" + resId + " TAG :" + TAG + "  activity.findViewById<FrameLayout>(containerId) :" + activity.findViewById<FrameLayout>(resId))
        try {
            if (isSubTitle) {
                // findViewById returns null when the container is not in the current layout, and
                // the ?. call then skips the visibility change.
                val fra: FrameLayout? = activity.findViewById<FrameLayout>(resId)
                fra?.visibility = View.VISIBLE
            } else {
                val fra: FrameLayout? = activity.findViewById<FrameLayout>(resId)
                fra?.visibility = View.GONE
            }
            val fragment = activity.supportFragmentManager.findFragmentByTag(TAG)
            if (fragment != null) {
                val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                if (isSubTitle) {
                    transaction.show(fragment)
                    // Only the caption view fragment takes text, and only when it is being shown.
                    if(fragment is LVCaptionViewFragment) {
                        AppLogManager.d(TAG,
                                " show :" + isSubTitle + " containerId :" + resId + " TAG :" + TAG + " fragment " + fragment + " text " + text)
                        fragment.setText(text)
                    }
                } else {
                    transaction.hide(fragment)
                }
                transaction.commit()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * A null activity or a tag with no fragment does nothing. The removal commits asynchronously,
     * so findFragmentByTag still returns the fragment until the transaction runs; exceptions are
     * logged, not thrown.
     */
    fun removeFragment(fragmentActivity: FragmentActivity?, TAG: String) {
        AppLogManager.d("@@PlayerBackDebug", TAG)

        if (fragmentActivity != null) {
            try {
                val fragmentManager = fragmentActivity.supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                val fragment = fragmentManager.findFragmentByTag(TAG)
                if (fragment != null) {
                    transaction.remove(fragment).commit()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                AppLogManager.e(AppLogManager.ErrorType.PLAYER, e)
            } catch (e: Exception) {
                AppLogManager.e(AppLogManager.ErrorType.PLAYER, e)
            }
        }
    }

    /**
     * Prepares the screen for an error view: removes the caption detail fragment if it is
     * attached, then hides the player fragment and the video_fragment container. The empty text
     * has no effect because text is applied only when showing.
     */
    fun onErrorViewDisplay(activity: FragmentActivity) {
        val captionDetailFrag = activity.supportFragmentManager.findFragmentByTag(PLAYER_CAPTION_VIEW_DETAIL_TAG)
        if (captionDetailFrag != null) {
            if (captionDetailFrag.isAdded) {
                removeFragment(activity, PLAYER_CAPTION_VIEW_DETAIL_TAG)
            }
        }
        viewShowHideFragment(activity, false, R.id.video_fragment, PLAYER_TAG,"")
    }

}
