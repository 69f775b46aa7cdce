/*
 * Sets up the fixed "my" section of the slide menu: three rows (updated, watch later, history)
 * that already live in the inflated layout and are found by id. setActivity must run after
 * inflation, because it stores the activity and then binds and styles the rows. Each row is tagged
 * with a MenuItemTag of type 0, 1 or 2, and that tag and an unselected flag are registered with
 * the MainActivity menu controller. A shared click listener asks for login, forwards the chosen
 * type to the SlideMenuListener and records the selection in the same controller state. The
 * activity is cast to MainActivity throughout, so it must be one.
 */
package com.linecorp.linetv.main.slidemenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.AuthManager;
import com.linecorp.linetv.common.ui.ScreenType;
import com.linecorp.linetv.common.util.AppLogger;
import com.linecorp.linetv.common.util.DimenUtil;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.slidemenu.SlideMenuCallback;
import com.linecorp.linetv.main.slidemenu.SlideMenuListener;
import com.linecorp.linetv.menu.MenuEntry;
import com.linecorp.linetv.menu.MenuTabKey;

public class SlideMyMenuLayout extends LinearLayout implements SlideMenuCallback {

    /**
     * Badge of the updated row, captured in initMenuItems; it stays null until then, which makes
     * setBadageUpdate do nothing.
     */
    TextView badgeView = null;
    /**
     * Set through setSlideMenuReceiveListener and checked for null before use, so selections made
     * before it is set are not forwarded.
     */
    SlideMenuListener receiveListener = null;

    Activity activity = null;

    // 마이 메뉴 제목 레이아웃
    SlideMenuItemLayout titleLayout = null;
    SlideMenuItemLayout updatedItem = null;
    SlideMenuItemLayout watchLaterItem = null;
    SlideMenuItemLayout historyItem = null;

    public boolean badgeShown = false;

    /**
     * Shared by all three rows; the tag's type (0 updated, 1 watch later, 2 history) decides which
     * controller key is marked selected.
     */
    private SlideMenuItemLayout.ItemClickListener itemClickListener = new SlideMenuItemLayout.ItemClickListener() {

        @Override
        public void onItemClick(View v, Object obj) {

            // The cast has no type check, so an object that is neither null nor a MenuItemTag
            // throws here.
            final MenuItemTag tag = (MenuItemTag) obj;

            if (tag == null) {
                AppLogger.log("SlideMenu_SlideMyMenuLayout", "viewData is null");
            } else if (activity != null) {

                // The runnable rechecks isLoggedIn, so the listener is told only when the user is
                // logged in at the moment it runs, and each forwarded selection gets a fresh log
                // id.
                AuthManager.runWithLogin(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (AuthManager.isLoggedIn()) {
                            int LogId = AppLogger.newLogId();
                            if (receiveListener != null) {
                                receiveListener.onMenuSelected(ScreenType.Page.MY_PAGE, LogId, tag.type, false, 50);
                            }
                        }
                    }
                });

                // These steps run right after runWithLogin returns, whether or not the runnable
                // has run; all three titles go back to white before the controller marks the new
                // choice.
                updatedItem.setTextColor(Color.WHITE);
                watchLaterItem.setTextColor(Color.WHITE);
                historyItem.setTextColor(Color.WHITE);

                // Each known type selects the tag in the controller and sets its own key to true
                // in myMenuSelected; the other keys are not reset here, and a type outside 0 to 2
                // only leaves the titles white.
                if (tag.type == 0) {
                    ((MainActivity) activity).menuController.selectMyMenuItem(tag);
                    ((MainActivity) activity).menuController.myMenuSelected.put(MenuTabKey.UPDATED.id, true);

                } else if (tag.type == 1) {
                    ((MainActivity) activity).menuController.selectMyMenuItem(tag);
                    ((MainActivity) activity).menuController.myMenuSelected.put(MenuTabKey.WATCH_LATER.id, true);

                } else if (tag.type == 2) {
                    ((MainActivity) activity).menuController.selectMyMenuItem(tag);
                    ((MainActivity) activity).menuController.myMenuSelected.put(MenuTabKey.HISTORY.id, true);
                }
            }
        }
    };

    public SlideMyMenuLayout(Context context) {
        super(context);
    }

    public SlideMyMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call only after inflation, since initMenuItems looks the rows up by id and needs the
     * activity for strings and the controller.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        initMenuItems();
    }

    // ////////////////////////////////////////////////////
    //
    // 아이템 하나하나 설정
    //
    // ////////////////////////////////////////////////////

    public void initMenuItems() {

        // Any exception, such as from a row id that is not found or an activity that is not a
        // MainActivity, is swallowed; setup stops there and the later rows and tags stay unset.
        try {
            titleLayout = (SlideMenuItemLayout) findViewById(R.id.MyMenu_Title);

            // The title row is optional: its background is cleared and its content padded 15dp
            // left and 11dp top only when it is found.
            if (titleLayout != null && titleLayout.getMainRootView() != null) {
                titleLayout.getMainRootView().setBackgroundResource(0);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleLayout.getContentView().setPadding(DimenUtil.dpToPx(15.0f), DimenUtil.dpToPx(11.0f), 0, 0);
                titleLayout.getContentView().setLayoutParams(layoutParams);
            }

            // 업데이트
            updatedItem = (SlideMenuItemLayout) findViewById(R.id.my_item_updated);
            // Every row gets the same 45dp content height, a white 17-size title aligned left and
            // centred vertically, and centred content, so the three rows line up.
            updatedItem.setContentHeight(DimenUtil.dpToPx(45.0f), DimenUtil.dpToPx(15.0f));
            updatedItem.setTitle(activity.getResources().getString(R.string.Menu_Updated), Color.WHITE, 17.0f, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            updatedItem.getContentView().setGravity(Gravity.CENTER);
            
            // Type 0 must match the branch in itemClickListener that marks UPDATED selected.
            MenuItemTag updatedTag = new MenuItemTag(0, new MenuEntry(MenuTabKey.UPDATED), updatedItem);
            updatedItem.getMainRootView().setTag(updatedTag);
            // Only the updated row exposes its badge; setBadageUpdate toggles it.
            badgeView = updatedItem.getBadgeView();
            updatedItem.setOnItemClickListener(itemClickListener);
            ((MainActivity) activity).menuController.myMenuItems.add(updatedTag);
            ((MainActivity) activity).menuController.myMenuSelected.put(MenuTabKey.UPDATED.id, false);

            // 나중에 볼 동영상
            watchLaterItem = (SlideMenuItemLayout) findViewById(R.id.my_item_watch_later);
            watchLaterItem.setContentHeight(DimenUtil.dpToPx(45.0f), DimenUtil.dpToPx(15.0f));
            watchLaterItem.setTitle(activity.getResources().getString(R.string.Menu_WatchLater), Color.WHITE, 17.0f, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            watchLaterItem.getContentView().setGravity(Gravity.CENTER);

            // Type 1 pairs with the WATCH_LATER branch of the click handler.
            MenuItemTag watchLaterTag = new MenuItemTag(1, new MenuEntry(MenuTabKey.WATCH_LATER), watchLaterItem);
            watchLaterItem.getMainRootView().setTag(watchLaterTag);
            watchLaterItem.setOnItemClickListener(itemClickListener);
            ((MainActivity) activity).menuController.myMenuItems.add(watchLaterTag);

            ((MainActivity) activity).menuController.myMenuSelected.put(MenuTabKey.WATCH_LATER.id, false);

            // 시청 기록
            historyItem = (SlideMenuItemLayout) findViewById(R.id.my_item_history);
            historyItem.setContentHeight(DimenUtil.dpToPx(45.0f), DimenUtil.dpToPx(15.0f));
            historyItem.setTitle(activity.getResources().getString(R.string.Menu_History), Color.WHITE, 17.0f, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            historyItem.getContentView().setGravity(Gravity.CENTER);

            // Type 2 pairs with the HISTORY branch of the click handler.
            MenuItemTag historyTag = new MenuItemTag(2, new MenuEntry(MenuTabKey.HISTORY), historyItem);
            historyItem.getMainRootView().setTag(historyTag);
            historyItem.setOnItemClickListener(itemClickListener);
            ((MainActivity) activity).menuController.myMenuItems.add(historyTag);

            ((MainActivity) activity).menuController.myMenuSelected.put(MenuTabKey.HISTORY.id, false);

        } catch (Exception ignore) {}
    }

    // ////////////////////////////////////////////////////
    //
    // 모델 데이터 - 마이메뉴 리스트 구성할 때 사용
    //
    // ////////////////////////////////////////////////////
    public class MenuItemTag {

        /**
         * Row kind from 0 to 2, read by the click handler; title is copied from the entry once, in
         * the constructor.
         */
        public int type;
        public MenuEntry menuInfo;
        public String title;
        public SlideMenuItemLayout itemLayout;

        public MenuItemTag(int type, MenuEntry entry, SlideMenuItemLayout itemLayout) {

            this.type = type;
            this.menuInfo = entry;
            this.title = entry.title;
            this.itemLayout = itemLayout;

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
     * True shows the badge; false hides it with GONE so it takes no space. Before initMenuItems
     * has found the badge, this does nothing.
     */
    public void setBadageUpdate(boolean isEnable) {

        if (badgeView != null) {
            badgeView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }
}
