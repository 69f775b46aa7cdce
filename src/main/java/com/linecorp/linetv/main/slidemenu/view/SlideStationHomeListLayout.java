/*
 * Shows a slide-menu section that lists stations as rows built at runtime from a list of
 * StationModel. setActivity binds the title and list containers by id and styles the title.
 * setStationHomeModelList stores the data, and refreshStationList then builds or reuses one
 * SlideMenuItemLayout per station. Each built row carries a StationItemTag with its position and
 * model; the reuse check reads it back from the row's root view, and the click handler reads the
 * tag object it is given. Clicking a row whose station id is positive sends a tracking event and
 * opens that station's home.
 */
package com.linecorp.linetv.main.slidemenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.analytics.Tracker;
import com.linecorp.linetv.common.util.ActivityNavigator;
import com.linecorp.linetv.common.util.AppLogger;
import com.linecorp.linetv.common.util.DimenUtil;
import com.linecorp.linetv.common.util.ImageLoader;
import com.linecorp.linetv.end.common.ActivityTarget;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.slidemenu.SlideMenuCallback;
import com.linecorp.linetv.main.slidemenu.SlideMenuListener;
import com.linecorp.linetv.menu.MenuTabKey;
import com.linecorp.linetv.model.station.StationModel;

import java.util.ArrayList;

public class SlideStationHomeListLayout extends LinearLayout implements SlideMenuCallback {

    Activity activity = null;
    SlideMenuListener receiveListener = null;

    /**
     * Read by refreshStationList; the reference is stored, not copied, so the caller's list as it
     * stands at refresh time is what gets shown.
     */
    private ArrayList<StationModel> stationModels;

    private LinearLayout contentView;

    // 스테이션 제목 레이아웃 하나
    private SlideMenuItemLayout titleLayout = null;
    // 스테이션 레이아웃 리스트  (스테이션 개수 만큼 만들어진다)
    private LinearLayout contentListView = null;

    /**
     * Rows with no tag, no model or a station id of 0 or less do nothing on click.
     */
    private SlideMenuItemLayout.ItemClickListener stationClickListener = new SlideMenuItemLayout.ItemClickListener() {

        @Override
        public void onItemClick(View v, Object obj) {
            StationItemTag itemTag = (StationItemTag) obj;

            MainActivity mainActivity = null;

            // mainActivity stays null when the host is not a MainActivity, and that null is still
            // passed to openStationHome.
            if (SlideStationHomeListLayout.this.activity instanceof MainActivity) {
                mainActivity = (MainActivity) SlideStationHomeListLayout.this.activity;
            }

            if (itemTag != null && itemTag.stationModel != null && itemTag.stationModel.id > 0) {
                // index is the row position, so a click on the third row sends "station_2".
                Tracker.INSTANCE.sendEvent("menu", "station", "station_" + itemTag.index);

                ActivityNavigator.openStationHome(mainActivity, itemTag.stationModel.id, null, ActivityTarget.MAIN_ACTIVITY,
                        1000);
            }

        }

    };

    private SlideMenuItemLayout.ItemClickListener emptyClickListener = new SlideMenuItemLayout.ItemClickListener() {

        @Override
        public void onItemClick(View v, Object obj) {
            if (activity != null) {
            }
        }

    };

    private SlideMenuItemLayout.ItemClickListener noopClickListener = new SlideMenuItemLayout.ItemClickListener() {

        @Override
        public void onItemClick(View v, Object obj) {
            // nothing to do
        }

    };

 /*------------------------------------------------------------------------------
  *
  *    Base
  *
  * ----------------------------------------------------------------------------*/

    public SlideStationHomeListLayout(Context context) {
        super(context);
    }

    public SlideStationHomeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call only after inflation; applyTitleStyle casts the activity to MainActivity whenever the
     * title row is found.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        bindViews();
        applyTitleStyle();
    }

 /*------------------------------------------------------------------------------
  *
  *    View
  *
  * ----------------------------------------------------------------------------*/

    private void bindViews() {
        titleLayout = (SlideMenuItemLayout) findViewById(R.id.SlideMenu_StationHomeList_title);
        contentView = (LinearLayout) findViewById(R.id.SlideMenu_StationHomeList_ContentView);
        contentListView = (LinearLayout) findViewById(R.id.SlideMenu_StationHome_List);
    }

    /**
     * Clears the title's background, gives its content a 15dp left margin and 12dp top and bottom
     * padding, and marks STATION_HOME unselected in the controller; nothing happens if the title
     * row was not found.
     */
    private void applyTitleStyle() {
        if (titleLayout != null) {
            titleLayout.getMainRootView().setBackgroundResource(0);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(15.0f);
            titleLayout.getContentView().setPadding(0, DimenUtil.dpToPx(12.0f), 0, DimenUtil.dpToPx(12.0f));
            titleLayout.getContentView().setLayoutParams(layoutParams);

            ((MainActivity) activity).menuController.menuSelected.put(MenuTabKey.STATION_HOME.getKey(), false);
        }
    }

    // ////////////////////////////////////////////////////
    //
    // 아이템 하나하나 설정
    //
    // ////////////////////////////////////////////////////

    public void refreshStationList() {

        // A null or empty list returns without hiding anything, so rows from the last refresh stay
        // as they are.
        if (stationModels != null && stationModels.size() > 0) {
            setVisibility(View.VISIBLE);

            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }

            // Without the list container nothing is built, though the section and the title have
            // already been made visible.
            if (contentListView == null) {
                AppLogger.log("SLIDEMENU_SlideStationHomeListLayout", "setInitStationHomeList() : mStationHomeContentListView is null");
                return;
            }

            // The shown rows are kept only if there is exactly one per station and each row's tag
            // equals a tag built from the same index and model.
            boolean isSameItem = true;
            int nStationCount =  stationModels.size();

            // Example: 3 rows shown and 4 stations now means a rebuild with no per-row check. With
            // 3 rows and 3 stations, the loop compares tags (0,A),(1,B),(2,C) with the new list;
            // if C was replaced by D, it stops at index 2 and rebuilds.
            if(contentListView.getChildCount() != nStationCount) {
                isSameItem = false;
            } else {
                for (int i = 0; i < nStationCount; i++) {

                    View view = contentListView.getChildAt(i);

                    // A child that is not a SlideMenuItemLayout, or has no root view or no
                    // StationItemTag, counts as a mismatch.
                    if(view != null && view instanceof SlideMenuItemLayout) {

                        SlideMenuItemLayout slideMenuItemLayout = (SlideMenuItemLayout) view;

                        if(slideMenuItemLayout.getMainRootView() == null) {
                            isSameItem = false;
                            break;
                        }

                        if(slideMenuItemLayout.getMainRootView().getTag() != null && slideMenuItemLayout.getMainRootView().getTag() instanceof StationItemTag) {
                            StationItemTag shownTag = (StationItemTag) slideMenuItemLayout.getMainRootView().getTag();
                            StationItemTag newTag = new StationItemTag(i, stationModels.get(i));

                            if(shownTag.equals(newTag)) {
                                continue;
                            } else {
                                isSameItem = false;
                                break;
                            }
                        } else {
                            isSameItem = false;
                            break;
                        }
                    } else {
                        isSameItem = false;
                        break;
                    }
                }
            }

            // Reuse only makes the list visible again; the existing titles, thumbnails and
            // listeners stay.
            if(isSameItem) {
                AppLogger.log("SLIDEMENU_SlideStationHomeListLayout", "setInitStationHomeList() has the same items");
                contentListView.setVisibility(View.VISIBLE);
                return;
            } else {
                // One mismatch discards every row, not just the ones that differ.
                contentListView.removeAllViews();
            }

            for (int i = 0; i < nStationCount; i++) {
                SlideMenuItemLayout slideMenuItemLayout = new SlideMenuItemLayout(activity);

                // The title block fills the width at 45dp tall, 12dp from the left and 15dp from
                // the right, placed to the right of the thumbnail view.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(45.0f));
                layoutParams.setMargins(DimenUtil.dpToPx(12.0f), 0, DimenUtil.dpToPx(15.0f), 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.Networkimage_thumbnail);

                slideMenuItemLayout.getSlideMenuItemTitleTextViewLayout().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                slideMenuItemLayout.getSlideMenuItemTitleTextViewLayout().setLayoutParams(layoutParams);

                slideMenuItemLayout.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(15.0f));
                slideMenuItemLayout.setTitle(stationModels.get(i).name, Color.WHITE, 17.0f, Gravity.CENTER);
                slideMenuItemLayout.getContentView().setGravity(Gravity.CENTER);

                // The tag is set only when the row has both a root view and an image view; a row
                // built without them carries no tag, so the next refresh treats it as a mismatch
                // and rebuilds.
                if(slideMenuItemLayout.getMainRootView() != null && slideMenuItemLayout.getRectImageView() != null) {

                    slideMenuItemLayout.getRectImageView().setVisibility(View.VISIBLE);

                    StationItemTag stationItemTag = new StationItemTag(i, stationModels.get(i));
                    slideMenuItemLayout.getMainRootView().setTag(stationItemTag);

                    // A thumbnail is requested only for a non-empty URL, with the no-image
                    // drawable passed for both fallback images; otherwise the image view keeps
                    // whatever it shows by default.
                    if (!TextUtils.isEmpty(stationModels.get(i).thumbnailUrl)) {
                        ImageLoader.loadImage(stationModels.get(i).thumbnailUrl, slideMenuItemLayout.getRectImageView(), R.drawable.linetv_no_image, R.drawable.linetv_no_image , ImageLoader.ImageSize.QUARTER);
                    }
                }

                slideMenuItemLayout.setOnItemClickListener(stationClickListener);

                if (contentListView != null) {
                    contentListView.addView(slideMenuItemLayout);
                }
            }
            contentListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Identity of a built row: its list position plus its station model, compared by
     * refreshStationList to decide on reuse.
     */
    class StationItemTag {

        public int index;
        public StationModel stationModel;

        public StationItemTag(int index, StationModel station) {
            this.index = index;
            this.stationModel = station;
        }

        /**
         * Equal only when the indexes match and both models are non-null and equal by
         * StationModel.equals; a null model on either side never matches, so such a row is always
         * rebuilt.
         */
        @Override
        public boolean equals(Object obj) {
            boolean bEqual = false;

            if (obj != null && obj instanceof StationItemTag) {
                StationItemTag otherTag = (StationItemTag) obj;

                if (this.index == otherTag.index) {
                    if (otherTag.stationModel != null) {
                        if (this.stationModel != null && this.stationModel.equals(otherTag.stationModel)) {
                            bEqual = true;
                        }
                    }
                }
            }

            return bEqual;
        }

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {

    }

    public void setSlideMenuReceiveListener(SlideMenuListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /**
     * Only stores the list; the rows change on the next refreshStationList call.
     */
    public void setStationHomeModelList(ArrayList<StationModel> stationHomeModelList) {
        this.stationModels = stationHomeModelList;
    }

}
