/*
 * Static helpers that add, look up and remove fragments through a FragmentActivity's support
 * fragment manager by string tag. Every player-fragment call here uses the tag "LVPlayerFragment",
 * so showPlayerFragment reuses an existing instance and the find and remove helpers reach that
 * same one. Each change runs in its own transaction, committed at once.
 */
package com.linecorp.linetv.lvplayer.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.end.pages.MusicPlaylistFragment;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;

public class PlayerFragmentManager {

    /**
     * activity 에 playerFragment를 붙인다
     */
    public static void showPlayerFragment (FragmentActivity activity, int containerId) {

        // A fragment already registered under the tag is passed to the commitFragment path;
        // otherwise a new instance is added under the tag.
        LVPlayerFragment playerFragment = (LVPlayerFragment) activity.getSupportFragmentManager ().findFragmentByTag ("LVPlayerFragment");
        if (playerFragment != null) {

            commitFragment (activity, playerFragment, containerId);

        } else {

            addFragment (activity, LVPlayerFragment.newInstance (), containerId, "LVPlayerFragment");
        }
    }

    /**
     * A detached fragment keeps its manager entry and is only re-attached; one that is not
     * detached is replaced into containerId, which clears that container and keeps the same tag so
     * later lookups still find it.
     */
    private static void commitFragment (FragmentActivity activity, Fragment fragment, int containerId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager ().beginTransaction ();
        if (fragment.isDetached ()) {
            transaction.attach (fragment);
        } else {
            transaction.replace (containerId, fragment, "LVPlayerFragment");
        }
        transaction.commit();
    }

    /**
     * Uses commit(), which throws IllegalStateException once the activity has saved its state, so
     * this must be called while the activity is still active.
     */
    public static void addFragment (FragmentActivity activity, Fragment fragment, int containerId, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager ().beginTransaction ();
        transaction.add (containerId, fragment, tag);
        transaction.commit();
    }

    /**
     * 플레이처 프레그먼트를 가져온다.
     */
    public static LVPlayerFragment findPlayerFragment (FragmentActivity activity) {
        if (activity == null) {
            return null;
        }

        return (LVPlayerFragment) activity.getSupportFragmentManager ().findFragmentByTag ("LVPlayerFragment");
    }

    /**
     * 엔페이지 프레그먼트를 가져온다.
     */
    public static MusicPlaylistFragment findEndPageFragment (FragmentActivity activity) {
        if (activity == null) {
            return null;
        }

        Fragment fragment = activity.getSupportFragmentManager ().findFragmentByTag (MusicPlaylistFragment.class.getSimpleName ());

        // Only a fragment added under MusicPlaylistFragment's simple class name is found; the
        // instanceof check returns null instead of throwing when another type holds that tag.
        if (fragment == null || !(fragment instanceof MusicPlaylistFragment)) {
            return null;
        } else {
            return (MusicPlaylistFragment) fragment;
        }
    }

    /**
     * 플레이처 프레그먼트를 제거한다.
     */
    public static void removePlayerFragment (FragmentActivity activity) {

        if (activity != null) {

            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager ();
                // commitAllowingStateLoss lets removal run even after the activity saved its
                // state, at the cost of the change possibly being lost on restore; exceptions are
                // logged and none reach the caller.
                fragmentManager.beginTransaction ().remove (fragmentManager.findFragmentByTag ("LVPlayerFragment")).commitAllowingStateLoss ();

            } catch (IllegalStateException e) {
                e.printStackTrace ();
                LineLog.logCategoryThrowable (LineLog.LogCategory.PLAYER, e);

            } catch (Exception e) {
                LineLog.logCategoryThrowable (LineLog.LogCategory.PLAYER, e);
            }
        }
    }

}
