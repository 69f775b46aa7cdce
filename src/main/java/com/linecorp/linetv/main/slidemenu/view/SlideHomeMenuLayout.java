/*
 * Builds the home part of the slide menu: one row per home menu entry, then a separate
 * hot-channels row, with spacers and grey lines between the groups. Every row shares one click
 * listener and carries a MenuItemTag whose position picks the target: an entry index switches the
 * main screen to that tab, while a position equal to the entry count opens hot channels. Each tag
 * is also registered in the MainActivity's menu state, so the activity must be a MainActivity.
 * init stores the menu and builds the rows at once.
 */
package com.linecorp.linetv.main.slidemenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.menu.HomeMenu;
import com.linecorp.linetv.menu.MenuEntry;
import com.linecorp.linetv.menu.MenuTabKey;
import com.linecorp.linetv.common.ui.ScreenType;
import com.linecorp.linetv.common.util.DimenUtil;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.slidemenu.SlideMenuCallback;
import com.linecorp.linetv.main.slidemenu.SlideMenuListener;
import com.linecorp.linetv.main.slidemenu.view.SlideMenuItemLayout.ItemClickListener;

public class SlideHomeMenuLayout extends LinearLayout implements SlideMenuCallback{
	Activity				activity				= null;
	SlideMenuListener 		slideMenuListener 		= null;
	/**
	 * Read both while building and on click; a click compares the tag's position with the entry
	 * count at that moment.
	 */
	HomeMenu				homeMenu				= null;
	
	/**
	 * Keeps the row view together with its index and entry so the menu state can mark the chosen
	 * row as selected.
	 */
	public class MenuItemTag {
		public boolean selected = false;
		public int position;
		public MenuEntry menuEntry;
	    public SlideMenuItemLayout itemLayout;
		public MenuItemTag (int position, MenuEntry menuEntry, SlideMenuItemLayout itemLayout){
			this.position = position;
			this.menuEntry = menuEntry;
			this.itemLayout = itemLayout;
		}
	}
	
	public SlideHomeMenuLayout(Context context) {
		super(context);
	}

	public SlideHomeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(Activity activity, HomeMenu homeMenu) {
		this.activity = activity;
		this.homeMenu = homeMenu;

		refreshMenu();
	}
	
	public void setSlideMenuReceiveListener(SlideMenuListener slideMenuListener){
		this.slideMenuListener = slideMenuListener;
	}
	
	@Override
	public void onMenuOpen() {
	}

	@Override
	public void onMenuClose() {
	}

	@Override
	public void onMenuRefresh() {
	}

	@Override
	public void onMenuReset() {
	}
	
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View v, Object tag) {
			MainActivity mainActivity = null;
			if(activity instanceof MainActivity) {
				mainActivity = (MainActivity)activity;
			}
			
			try {
				// Any exception in this handler is swallowed, so a failed click leaves the screen
				// unchanged.
				if (tag != null && tag instanceof MenuItemTag) {
					MenuItemTag menuItemTag = (MenuItemTag) tag;
					int position = menuItemTag.position;
					//Start Hot Channel
					if(position == homeMenu.entries.size()) {
						if(slideMenuListener != null) {
							slideMenuListener.moveToScreen(ScreenType.Screen.HOT_CHANNELS, position, -1, false, 50);
						}
						((MainActivity)activity).menuState.homeMenuClicked.put(MenuTabKey.HOT_CHANNELS.getKey(), true);
						mainActivity.menuState.selectItem(menuItemTag);
					} else {
						if(slideMenuListener != null) {
							// The main content's position is set before the switch so the main
							// screen opens on the tapped tab; both happen only when a listener is
							// set, while the clicked flag and selection are recorded either way.
							mainActivity.mainContent.currentPosition = position;
							slideMenuListener.moveToScreen(ScreenType.Screen.MAIN, 0, position, false, 50);
						}
						((MainActivity)activity).menuState.homeMenuClicked.put(menuItemTag.menuEntry.key, true);
						mainActivity.menuState.selectItem(menuItemTag);
					}
				}
			} catch(Exception e) {
			}
		}
	};
	
	/**
	 * Rows are appended to SlideMenu_Home_Root without clearing it first. With no entries nothing
	 * is added, not even the hot-channels row, and any exception stops the build silently.
	 */
	public void refreshMenu(){
		if(homeMenu != null) {
			int size = 0;
			try {
				size = homeMenu.entries.size();
				if(size > 0) {
					LinearLayout root = (LinearLayout)findViewById(R.id.SlideMenu_Home_Root);
					for(int i =0; i< size; i++) {
						SlideMenuItemLayout itemLayout = new SlideMenuItemLayout(activity);
						int color = Color.WHITE;
						// Spotlight entries are drawn in green; all others are white.
						if(homeMenu.entries.get(i).tab.type.equals("SPOTLIGHT")) {
							color = Color.parseColor("#2BBB44");
						}
						else
							color = Color.WHITE;
						itemLayout.setContentHeight(DimenUtil.toPx(45.0F), DimenUtil.toPx(15.0F));
						itemLayout.setTitle(homeMenu.entries.get(i).tab.getTitle(), color, 17f, Gravity.CENTER_VERTICAL | Gravity.LEFT);
						itemLayout.getContentView().setGravity(Gravity.CENTER);
						MenuItemTag menuItem = new MenuItemTag(i, homeMenu.entries.get(i), itemLayout);
						itemLayout.getMainRootView().setTag(menuItem);
						
						itemLayout.setOnItemClickListener(itemClickListener);
						root.addView(itemLayout);
						((MainActivity)activity).menuState.homeMenuItems.add(menuItem);
						((MainActivity)activity).menuState.homeMenuClicked.put(homeMenu.entries.get(i).tab.type, false);
						// A 5dp spacer follows only the last entry, before the grey line.
						if( i == size - 1) {
							addDivider(root);
						}
					}
					
					View topLineView = new View(activity);
					LinearLayout.LayoutParams topLineLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					topLineView.setBackgroundResource(R.drawable.linetv_leftmenu_line_grey);
					topLineView.setLayoutParams(topLineLayout);
					root.addView(topLineView);
					
					addDivider(root);
					
					SlideMenuItemLayout browseItem = new SlideMenuItemLayout(activity);
					// Position size marks this row as the hot-channels row for the click listener.
					MenuItemTag menuItem = new MenuItemTag(size, new MenuEntry(MenuTabKey.HOT_CHANNELS), browseItem);
					browseItem.getMainRootView().setTag(menuItem);
					browseItem.setContentHeight(DimenUtil.toPx(45.0F), DimenUtil.toPx(15.0F));
					browseItem.setTitle(activity.getResources().getString(R.string.Leftmenu_channels),  Color.WHITE, 17f, Gravity.CENTER_VERTICAL | Gravity.LEFT);
					browseItem.getContentView().setGravity(Gravity.CENTER);
					
					browseItem.setOnItemClickListener(itemClickListener);
					
					((MainActivity)activity).menuState.homeMenuItems.add(menuItem);
					((MainActivity)activity).menuState.homeMenuClicked.put(MenuTabKey.HOT_CHANNELS.getKey(), false);

					root.addView(browseItem);
					addDivider(root);
					View bottomLine = new View(activity);
					LinearLayout.LayoutParams bottomLineLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					bottomLine.setBackgroundResource(R.drawable.linetv_leftmenu_line_grey);
					bottomLine.setLayoutParams(bottomLineLayout);
					root.addView(bottomLine);

				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Adds a 5dp transparent spacer; nothing is added while the activity is null.
	 */
	private void addDivider(LinearLayout root) {

		if(activity != null) {
			View divider = new View(activity);
			LinearLayout.LayoutParams divider_layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.toPx(5.0F));
			divider.setLayoutParams(divider_layoutParam);
			root.addView(divider);
		}
	}
}
