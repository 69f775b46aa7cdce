/*
 * Builds a two-tab playlist panel from a ViewStub in the parent view only when it is first needed,
 * and keeps its visibility in step with the player controller. The first setVisibility call with
 * VISIBLE inflates the stub. setupViewsAndTabs then sizes the panel from the screen width, creates
 * a pager adapter with a current-playlist fragment and a recommendation fragment, and binds the
 * tabs to the pager. Selecting a tab swaps the title highlight and sends a tracking event for that
 * tab. setEndModel passes the playback data to both fragments once the adapter exists, and
 * switching to portrait hides the panel.
 */
package com.linecorp.linetv.lvplayer.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.network.api.NetworkAPI;

public class PlayListView {

    private View playListView;
    private View parentView = null;

    /**
     * -1 means no stub id, and inflation is skipped while the field holds it.
     */
    private int stubId = -1;
    /**
     * The requested visibility, kept even before the panel exists so the first VISIBLE request can
     * trigger inflation.
     */
    private int visibility = View.GONE;

    private ViewPager viewPager = null;
    private TabLayout tabLayout = null; // holds tabs

    private TabPagerAdapter pagerAdapter;
    /**
     * Tab shown first when the panel is built; it may be set before inflation and is applied to
     * the pager at that point.
     */
    private int initialTabIndex = 0;
    private FragmentManager fragmentManager;

    public PlayListView(FragmentManager fragmentManager, View parentView, int stubId) {
        this.fragmentManager = fragmentManager;
        this.parentView = parentView;
        this.stubId = stubId;
    }

    private void inflatePlayListIfNeeded() {
        LineLog.debug("LVPlayerViewPlayListView", "mPlayListView : " + playListView + " mVisibility : " + visibility + " mParentView :" + parentView);
        // Inflates at most once: after stub.inflate() the stub is replaced in the hierarchy and
        // playListView is non-null, so later calls do nothing; a GONE request before then never
        // inflates.
        if ((playListView == null) && (visibility == View.VISIBLE)) {
            if ((parentView != null) && (stubId != -1)) {
                ViewStub stub = parentView.findViewById(stubId);
                if (stub != null) {
                    playListView = stub.inflate();
                    setupViewsAndTabs();
                }
            }
        }
    }

    private void setupViewsAndTabs() {
        if (playListView != null) {

            LinearLayout layout = playListView.findViewById(R.id.Controller_PlayListView);

            // The panel width is half the screen width plus 40 dp, minus 21 dp for the layout
            // below.
            int w = computePanelWidth();
            // The cast requires the playlist layout to sit inside a RelativeLayout; any other
            // parent type throws ClassCastException.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            // Example: if the screen is 1080 px wide and dpToPx(40) returns 120 and dpToPx(21)
            // returns 63, the width is 540 + 120 - 63 = 597 px.
            param.width = w - DimensionUtils.dpToPx(21);
            layout.setLayoutParams(param);

            viewPager = playListView.findViewById(R.id.playlist_pager);
            setupPager(viewPager);
            tabLayout = playListView.findViewById(R.id.playlist_tabs);
            // A limit of 2 keeps both pages alive, so neither fragment is destroyed when the user
            // switches between the two tabs.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setCurrentItem(initialTabIndex);
            // setupWithViewPager recreates the tabs from the adapter's page titles, so the custom
            // tab views below must be applied after this call.
            tabLayout.setupWithViewPager(viewPager);
            // Each tab gets the custom title view. The initial tab starts highlighted, and the
            // others get the unselected text color and no background.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // Only the TextView from the inflated tab layout becomes the tab's custom
                    // view; the FrameLayout serves only to look it up.
                    FrameLayout mainLayout = (FrameLayout) LayoutInflater.from(parentView.getContext()).inflate(R.layout.lv_player_playlist_tab, tabLayout, false);
                    TextView playListTitleView = mainLayout.findViewById(R.id.playlist_tab);
                    tab.setCustomView(playListTitleView);
                    playListTitleView.setText(pagerAdapter.getPageTitle(i));
                    if (i == initialTabIndex) { //초기 탭이 선택된 상태
                        tab.select();
                        tab.getCustomView().setBackgroundResource(R.drawable.lv_player_full_play_list_title_bg_select);
                    } else {
                        TextView myTextView = tab.getCustomView().findViewById(R.id.playlist_tab);
                        myTextView.setTextColor(myTextView.getContext().getResources().getColor(R.color.lv_player_full_play_list_title_bg));
                        tab.getCustomView().setBackgroundResource(0);
                    }
                }
            }

            // Selecting a tab highlights it in white on the selected background, and unselecting
            // restores the plain color and clears the background, mirroring the initial styling
            // above.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tab.getCustomView().setBackgroundResource(R.drawable.lv_player_full_play_list_title_bg_select);
                    TextView myTextView = tab.getCustomView().findViewById(R.id.playlist_tab);
                    myTextView.setTextColor(myTextView.getContext().getResources().getColor(R.color.white));

                    // Keeps the pager in step with a tapped tab; when the pager itself caused the
                    // selection, this targets the page already shown.
                    viewPager.setCurrentItem(tab.getPosition());

                    // Tab 0 sends the current-playlist event only when PlayListAdapter's click tag
                    // is one of the two listed values, while tab 1 always sends the recommendation
                    // event.
                    if (tab.getPosition() == 0) {
                        if (PlayListAdapter.getClickTag().equals("currentplaylist_click")
                                || PlayListAdapter.getClickTag().equals("toprated_click")) {
                            NetworkAPI.getInstance().getTracker().new CurrentPlaylistEvent().send();
                        }
                    } else if (tab.getPosition() == 1) {
                        NetworkAPI.getInstance().getTracker().new RecommendEvent().send();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.getCustomView().setBackgroundResource(0);
                    TextView myTextView = tab.getCustomView().findViewById(R.id.playlist_tab);
                    myTextView.setTextColor(myTextView.getContext().getResources().getColor(R.color.lv_player_full_play_list_title_bg));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    private int computePanelWidth() {
        WindowManager wm = (WindowManager) parentView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // Example: a display 1080 px wide gives 540 plus the pixel value of 40 dp.
        return displaymetrics.widthPixels / 2 + DimensionUtils.dpToPx(40);
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(fragmentManager);
        // newInstance(1) and newInstance(2) set the tab_index that PlaylistFragment uses to pick
        // current-playlist or recommendation content, so page 0 holds index 1 and page 1 holds
        // index 2.
        pagerAdapter.addFragment(PlaylistFragment.newInstance(1), parentView.getContext().getResources().getString(R.string.Player_List_CurrentPlaylist));
        pagerAdapter.addFragment(PlaylistFragment.newInstance(2), parentView.getContext().getResources().getString(R.string.Player_List_Youmaylike));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialTabIndex);//Default Tab
    }

    /**
     * Stores the index for the next inflation and moves an already built pager at once; the tab
     * highlight then changes through the tab listener.
     */
    public void setInitialTabIndex(int index) {
        this.initialTabIndex = index;
        if (viewPager != null) {
            viewPager.setCurrentItem(initialTabIndex);
        }
    }

    public void onOrientationChanged(ScreenOrientation orientation, boolean controllerVisible) {
        // Only PORTRAIT hides the panel; other orientations leave its visibility as it was.
        switch (orientation) {
            case PORTRAIT:
                setVisibility(View.GONE, controllerVisible);
                break;
            default:
                break;
        }
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility, boolean controllerVisible) {
        // Set before inflation is tried, since inflatePlayListIfNeeded reads this field to decide
        // whether to inflate.
        this.visibility = visibility;

        inflatePlayListIfNeeded();
        if (playListView != null) {
            playListView.setVisibility(visibility);
        }

        // tabLayout is assigned only when the panel is inflated, so before the panel has been
        // shown this does nothing. Tab 0's title is then replaced with the top-rated text.
        if (controllerVisible && tabLayout != null && tabLayout.getTabCount() > 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            TextView tv = tab.getCustomView().findViewById(R.id.playlist_tab);
            if (tv != null) {
                tv.setText(R.string.Clipend_Toprated_layer);
            }
        }
    }


    public void setEndModel(PlaybackController playModel) {
        // Before the panel is inflated pagerAdapter is null and the model is not passed on;
        // fragments created later read the model from the player fragment in their onCreateView.
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // Each page was added as a PlaylistFragment in setupPager, and this cast relies on
                // that.
                PlaylistFragment fragment = (PlaylistFragment) pagerAdapter.getItem(i);
                fragment.setEndModel(playModel);
            }
        }
    }
}
