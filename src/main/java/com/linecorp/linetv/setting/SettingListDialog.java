/*
 * Shows a full-screen translucent dialog that lists strings with one row marked as selected.
 * Callers set the items, the selected index, an item tag and a listener, then call show(). show
 * rebuilds the rows every time, so list changes made before a later show appear. Tapping a row
 * moves the highlight, which is a bold and non-clickable row, and passes the index, string and
 * itemData to the listener. Tapping the root layout dismisses the dialog.
 */
package com.linecorp.linetv.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.setting.view.SettingItemView;

import java.util.ArrayList;

public class SettingListDialog extends Dialog {

    private LinearLayout listArea = null;
    private ConstraintLayout rootLayout = null;

    /**
     * Row views in the same order as items, so a row's index is its item index; rebuildItems
     * refills it on each show.
     */
    private ArrayList<View> itemViews = new ArrayList<>();

    private ArrayList<String> items = null;
    /**
     * -1 means no row is selected, and updateSelection then highlights nothing.
     */
    private int selectedIndex = -1;
    private SettingItemView.ItemType itemData = null;

    private OnItemSelectListener onItemSelectListener = null;

    /**
     * Reports the current selection without changing it, so selectedIndex must be a valid index
     * into items.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelected(selectedIndex, items.get(selectedIndex), itemData);
            }
        }
    };


    public SettingListDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_setting_list);

        listArea = findViewById(R.id.SettingDialog_ListItemArea);


        rootLayout = findViewById(R.id.SettingDialog_Root);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setItemData(SettingItemView.ItemType itemData) {
        this.itemData = itemData;
    }

    /**
     * The list is kept by reference and read again at each show. An out-of-range selected value
     * highlights no row, because updateSelection checks bounds.
     */
    public void setItems(int selected, ArrayList<String> items) {

        this.items = items;
        this.selectedIndex = selected;
    }

    @Override
    public void show() {

        super.show();

        // Rows are built after super.show(), and rebuilding discards the views from any earlier
        // show.
        rebuildItems();
    }


    public void setOnItemSelectListener(OnItemSelectListener l) {
        this.onItemSelectListener = l;
    }

    private void rebuildItems() {

        listArea.removeAllViews();
        itemViews.clear();

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                String item = items.get(i);
                boolean isLast = (i == items.size() - 1);

                View itemview = createItemView(i, item, isLast);

                itemViews.add(itemview);
                listArea.addView(itemview);
            }
        }

        // Passing -1 as the old index means only the new row is styled, since freshly built rows
        // carry no old highlight.
        updateSelection(-1, selectedIndex);

    }

    private View createItemView(final int position, String title, boolean isLastItem) {

        View itemView = View.inflate(getContext(), R.layout.view_setting_dialog_list_item, null);

        TextView titleTv = itemView.findViewById(R.id.SettingDialogItem_TitleTextView);
        titleTv.setText(title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateSelection sets selectedIndex to position first, so the listener gets the
                // tapped row and its string.
                updateSelection(selectedIndex, position);
                onItemSelectListener.onItemSelected(selectedIndex, items.get(selectedIndex), itemData);
            }
        });

        return itemView;
    }

    /**
     * Example: with row 2 selected, tapping row 0 sets row 2 back to the normal typeface and
     * clickable, then sets row 0 to bold and non-clickable, and selectedIndex becomes 0. Making
     * the selected row non-clickable stops a second tap on it from firing again.
     */
    private void updateSelection(int oldSelection, int selection) {
        // Equal indexes return before selectedIndex is written, which covers -1 to -1 when nothing
        // is selected.
        if (oldSelection == selection) {
            return;
        }

        if (oldSelection >= 0 && itemViews.size() > oldSelection) {
            View newSelected = itemViews.get(oldSelection);
            newSelected.setSelected(false);
            newSelected.setClickable(true);
            TextView tv = newSelected.findViewById(R.id.SettingDialogItem_TitleTextView);
            tv.setTypeface(Typeface.DEFAULT);

        }

        if (selection >= 0 && itemViews.size() > selection) {
            View newSelected = itemViews.get(selection);
            newSelected.setSelected(true);
            newSelected.setClickable(false);
            TextView tv = newSelected.findViewById(R.id.SettingDialogItem_TitleTextView);
            tv.setTypeface(Typeface.DEFAULT_BOLD);

        }

        selectedIndex = selection;
    }

    public interface OnItemSelectListener {
        public void onItemSelected(int selectedIndex, String selectedItem, SettingItemView.ItemType item);
    }

}
