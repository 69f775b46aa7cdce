/*
 * Feeds a list of SlideMenuItem objects to a RecyclerView as three row kinds: a header at position
 * 0 (profile image, name, fan count, settings), plain list rows, and STATION_LIST grid rows that
 * StationRowLayout draws three to a row. Header parts and list rows share one click handler, which
 * stamps the clicked view's id into the item's sortOrder, may move the selection, and then hands
 * the item to the registered OnSlideMenuItemClickListener. Grid rows pass that listener to
 * StationRowLayout instead. The adapter keeps the caller's list reference, so clear and
 * setFirstItemCount change that same list. Login state from LoginManager is read again on every
 * header bind.
 */
package com.linecorp.linetv.main.slidemenu;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.slidemenu2.SlideMenuFragment;
import com.linecorp.linetv.main.slidemenu2.StationRowLayout;
import com.linecorp.linetv.page.SectionType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class SlideMenuAdapter extends RecyclerView.Adapter<SlideMenuAdapter.SlideMenuViewHolder> {

    /**
     * Held by reference from the constructor, not copied, so changes made here and by the caller
     * are seen by both.
     */
    private ArrayList<SlideMenuItem> items;
    private OnSlideMenuItemClickListener listener;

    /**
     * Shared by the header's profile and setting layouts and by every list row; each of those
     * views carries its SlideMenuItem as its tag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SlideMenuItem selectItem = (SlideMenuItem) v.getTag();
            if (listener != null) {

                // The view id tells the listener which view was tapped: the profile layout id, the
                // setting layout id, or R.id.slide_item_id for list rows, as set at the end of
                // onBindViewHolder.
                selectItem.setSortOrder(v.getId());

                // Selection moves only for items whose stored position is at least
                // menuTypes.length + 1 (with 5 entries, position 6 or more) and that are not
                // RIGHT_MENU_CHANNEL_ALL.
                if (selectItem.getPosition() != 0 &&
                        selectItem.getPosition() >= SlideMenuFragment.menuTypes.length+1 &&
                        !selectItem.getMenuType().name.equals("RIGHT_MENU_CHANNEL_ALL")) {
                    // Uses the item's own stored position, not the adapter position, as the index
                    // into getVisibleItems. Only flags change here; new colors appear on the next
                    // rebind.
                    selectItem(selectItem.getPosition());
                }

                listener.onItemClick((SlideMenuItem) v.getTag());
            }
        }
    };

    public SlideMenuAdapter(ArrayList<SlideMenuItem> items) {
        this.items = items;

    }

    public void setListener(OnSlideMenuItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(SlideMenuViewHolder holder, int position) {

        SlideMenuItem item = items.get(position);

        if (holder.profileIcon != null) {
            if (LoginManager.isLoggedIn()) {
                // Radius is half the profile image width dimension; for example, a 60px width
                // gives a 30px radius.
                int imageRadius = (int) (holder.profileIcon.getResources().getDimension(R.dimen.mypage_profile_image_width) / 2);
                ImageUtil.displayImageWithFallback(holder.nameText.getContext(),
                        LoginManager.getProfileImageUrl(),
                        holder.profileIcon,
                        R.drawable.img_profile_empty_menu,
                        R.drawable.img_profile_empty_menu,
                        imageRadius,
                        ImageUtil.ImageType.NORMAL, false);

                // Both branches set the name background, so a rebind after login or logout never
                // keeps the other state's background.
                holder.nameText.setBackground(null);
            } else {
                ImageUtil.displayResource(holder.profileIcon, R.drawable.img_profile_empty_menu);
                holder.nameText.setBackground(holder.nameText.getContext().getResources().getDrawable(R.drawable.selector_main_slidemenu_not_login_bg));
            }
        }

        if (holder.noticeBadge != null) {
            holder.noticeBadge.setVisibility(item.isNoticeVisible() ? View.VISIBLE : View.GONE);
        }

        if (holder.nameLayout != null) {
            // The name block is 74dp tall and sits right of the profile icon, with a left margin
            // of 14dp when logged in or 17dp when logged out.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.dpToPx(74));
            params.addRule(RelativeLayout.RIGHT_OF, R.id.slide_menu_profile_icon);
            if (LoginManager.isLoggedIn()) {
                params.setMargins(DimensionUtils.dpToPx(14), 0, 0, 0);
            } else {
                params.setMargins(DimensionUtils.dpToPx(17), 0, 0, 0);
            }
            holder.nameLayout.setLayoutParams(params);
        }

        if (holder.profileLayout != null) {
            holder.profileLayout.setOnClickListener(clickListener);
            holder.profileLayout.setTag(item);
        }


        if (holder.nameText != null) {
            if (LoginManager.isLoggedIn()) {
                holder.nameText.setText(LoginManager.getDisplayName());
                holder.nameText.setSelected(true);
            } else {
                holder.nameText.setText(R.string.Leftmenu_login);
                holder.nameText.setSelected(true);
            }
        }

        if (holder.fanCountText != null) {
            try {
                // Only the header shows the fan count. Any exception thrown while formatting is
                // printed, and the bind carries on.
                if (getItemViewType(position) == 0) { // Header Item
                    if (LoginManager.isLoggedIn()) {

                        String userNo = String.valueOf(item.getFanCount());
                        holder.fanCountText.setVisibility(View.VISIBLE);
                        String formatString = holder.fanCountText.getContext().getResources().getString(R.string.Leftmenu_fanchannels_count);
                        // A count above 99,999,999 shows the fixed "99,999,999+". Otherwise
                        // digits are grouped, e.g. 1234567 becomes "1,234,567".
                        if (item.getFanCount() > 99999999) {
                            holder.fanCountText.setText(String.format(formatString, "99,999,999+"));
                        } else {
                            DecimalFormat numberFormat = new DecimalFormat("##,###,###");
                            String count = numberFormat.format(item.getFanCount());
                            holder.fanCountText.setText(String.format(formatString, count));
                        }
                    } else {
                        holder.fanCountText.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (holder.settingLayout != null) {
            holder.settingLayout.setTag(item);
            holder.settingLayout.setOnClickListener(clickListener);
        }

        if (holder.listItemText != null) {

            // The header and STATION rows get a fixed title color and a null click listener. The
            // null must be set because a recycled holder may still carry a listener from an
            // earlier row.
            if (position != 0
                    && !item.getMenuType().name.equals(SectionType.STATION.name)) {
                holder.itemView.setOnClickListener(clickListener);

                if (item.isSelected()) {
                    if (item.getMenuType().name.equals("LIVE")) {
                        // The two-argument getColorStateList with a Theme exists only from API 23
                        // (M), so older devices use the one-argument form.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                            holder.listItemText.setTextColor(holder.listItemText.getResources().getColorStateList(R.color.slide_menu_selected_list_live_selector));
                        else
                            holder.listItemText.setTextColor(holder.listItemText.getResources().getColorStateList(R.color.slide_menu_selected_list_live_selector, null));
                    } else {
                        holder.listItemText.setTextColor(holder.listItemText.getContext().getResources().getColorStateList(R.color.slide_menu_selected_list_selector));
                    }

                } else {
                    holder.listItemText.setTextColor(holder.listItemText.getContext().getResources().getColorStateList(R.color.slide_menu_list_selector));
                }
            } else {
                holder.listItemText.setTextColor(holder.listItemText.getContext().getResources().getColor(R.color.titlebar_title_text));
                holder.itemView.setOnClickListener(null);
            }
            holder.listItemText.setText(item.getMenuType().getText());
        }


        if (holder.blankView != null) {
            // blankView follows the item's badgeVisible flag.
            if (item.isBadgeVisible()) {
                holder.blankView.setVisibility(View.VISIBLE);
            } else {
                holder.blankView.setVisibility(View.GONE);
            }
        }

        if (holder.updatedBadge != null) {
            // Only UPDATED rows can show this badge, and its visibility follows arrowVisible.
            if (item.getMenuType().name.equals(SectionType.UPDATED.name)) {
                holder.updatedBadge.setVisibility(item.isArrowVisible() ? View.VISIBLE : View.GONE);
            } else {
                holder.updatedBadge.setVisibility(View.GONE);
            }
        }

        if (getItemViewType(position) == 2 && holder.gridRoot != null) {
            bindGridRow(holder.gridRoot, position);
        }


        // Grid rows get no tag or id. Their taps reach the listener through StationRowLayout
        // instead of clickListener.
        if (getItemViewType(position) != 2) {
            holder.itemView.setTag(item);
            // This id becomes the item's sortOrder when the row is tapped.
            holder.itemView.setId(R.id.slide_item_id);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the header at position 0, 2 for STATION_LIST items at any other position,
        // and 1 for everything else. A null list gives 1.
        if(items==null) {
            return 1;
        }

        SectionType item = items.get(position).getMenuType();

        if (position == 0)
            return 0;
        else if (position != 0 && !item.name.equals(SectionType.STATION_LIST.name))
            return 1;
        else
            return 2;
    }

    @Override
    public SlideMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = null;
        // Each view type returned by getItemViewType inflates its own layout.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_slidemenu_header, parent, false);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_slidemenu_list_item, parent, false);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_slidemenu_grid_row, parent, false);
        }

        return new SlideMenuViewHolder(v);
    }

    /**
     * Returns null on an empty list.
     */
    public SlideMenuItem getLastItem() {
        if (items.size() > 0) {
            return items.get(items.size() - 1);
        }
        return null;
    }

    /**
     * When the first item's menu type name is a different reference from SectionType.STATION.name,
     * the backing list itself is returned. Otherwise the result is a copy of the first N items,
     * where N is that first item's position; for example, position 4 gives items 0 to 3. An empty
     * list yields a new empty list.
     */
    public ArrayList<SlideMenuItem> getVisibleItems() {
        int menuSize = 0;

        if (items != null && items.size() > 0) {
            Iterator<SlideMenuItem> iterator = items.iterator();
            if (iterator.hasNext()) {
                SlideMenuItem item = iterator.next();

                if (item.getMenuType().name != SectionType.STATION.name) {
                    return items;
                } else {
                    menuSize = item.getPosition();
                }
            }
        }

        return new ArrayList(items.subList(0, menuSize));
    }


    /**
     * Empties the shared list without notifying the adapter.
     */
    public void clear() {

        if (items != null) {
            items.clear();
        }
    }

    /**
     * Item 0 is the header, whose fan count the header row shows. The full redraw is requested
     * even when the list is empty.
     */
    public void setFirstItemCount(int count) {

        if (items != null && items.size() > 0) {
            items.get(0).setFanCount(count);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list. Otherwise an index out of range throws, as
     * ArrayList.get does.
     */
    public SlideMenuItem getItem(int position) {

        if (items != null && items.size() > 0) {
            return items.get(position);
        }

        return null;
    }


    /**
     * One holder type for all three layouts. Each field stays null when its id is not in the
     * inflated layout.
     */
    class SlideMenuViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout nameLayout;
        RelativeLayout profileLayout;
        ImageView profileIcon;
        TextView fanCountText;
        LinearLayout settingLayout;
        ImageView noticeBadge;
        TextView listItemText;
        ImageView updatedBadge;
        View blankView;
        ImageView stationIcon;
        LinearLayout gridRoot;

        private SlideMenuViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.slide_menu_profile_name);
            nameLayout = itemView.findViewById(R.id.slide_menu_profile_name_layout);
            profileLayout = itemView.findViewById(R.id.slide_menu_profile_layout);
            profileIcon = itemView.findViewById(R.id.slide_menu_profile_icon);
            fanCountText = itemView.findViewById(R.id.slide_menu_fan_count);
            settingLayout = itemView.findViewById(R.id.slide_menu_setting_icon);
            noticeBadge = itemView.findViewById(R.id.setting_notices_badge);
            listItemText = itemView.findViewById(R.id.slide_menu_list_item_text);
            updatedBadge = itemView.findViewById(R.id.my_updated_badge);
            blankView = itemView.findViewById(R.id.blank_view);
            stationIcon = itemView.findViewById(R.id.slide_menu_station);
            gridRoot = itemView.findViewById(R.id.slide_menu_grid_root);
        }
    }

    /**
     * Rebuilds one grid row from all STATION_LIST items, taken in list order, three per row.
     */
    public void bindGridRow(View view, int position) {

        ArrayList<SlideMenuItem> stationItems = new ArrayList<>();

        if (items != null && items.size() == 0) {
            return;
        }

        for (SlideMenuItem item : items) {
            if (item.getMenuType().name.equals(SectionType.STATION_LIST.name))
                stationItems.add(item);
        }

        if (stationItems.size() == 0) {
            return;
        }

        int count   = 3;
        // Row index within the grid times three. For example, with 10 items of which 4 are
        // STATION_LIST at positions 6 to 9, there are 6 others, so position 6 starts at 0,
        // position 7 at 3, and positions 8 and 9 start past the end.
        int startPosition = (position - (items.size() - stationItems.size())) * count;

        StationRowLayout row = null;
        // Reuses the view when it is already a StationRowLayout; otherwise the grid root gets a
        // new three-column row.
        if(view != null && view instanceof StationRowLayout) {
            row = (StationRowLayout) view;
        } else if( view.getId() == R.id.slide_menu_grid_root ) {
            row = new StationRowLayout(view.getContext(),count);
        }

        if (startPosition < stationItems.size() ) {
            SlideMenuItem[] rowItems = new SlideMenuItem[count];
            // The last row may be short. With start 3 and 4 stations, only slot 0 is filled and
            // slots 1 and 2 stay null.
            int end = Math.min(count, stationItems.size() - startPosition);
            for (int index = 0; index < end; ++index) {
                int itemIndex = startPosition + index;
                // Negative indexes come from positions before the first grid row and are skipped,
                // leaving that slot null.
                if (itemIndex < 0) {
                    continue;
                }
                rowItems[index] = stationItems.get(itemIndex);
            }

            if( row != null ){
                // Receives the row's start index, the total station count, the item listener and
                // the three slots.
                row.bindItems(startPosition,stationItems.size(), listener, rowItems);

                final LinearLayout rowContainer = (LinearLayout) view;

                // Clears the container before adding the row, so a recycled root never ends up
                // holding two rows.
                if (rowContainer.getChildCount() != 0) {
                    rowContainer.removeAllViews();
                }

                if (rowContainer.getChildCount() == 0) {
                    rowContainer.addView(row);
                }
            }

        } else if(view.getId() == R.id.slide_menu_grid_root) {
            ((ViewGroup) view).removeAllViews();
        }
    }


    /**
     * Selects exactly the visible item at index position and deselects the rest. An out-of-range
     * index leaves none selected, and an empty list is left unchanged.
     */
    public void selectItem(int position) {

        if (items != null && items.size() > 0) {

            ArrayList<SlideMenuItem> visibleItems = getVisibleItems();

            for(int i=0; i < visibleItems.size(); i++) {
                visibleItems.get(i).setSelected(i == position);
            }

        }
    }
}
