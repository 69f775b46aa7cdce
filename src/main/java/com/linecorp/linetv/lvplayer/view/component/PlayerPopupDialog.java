/*
 * Shows a translucent full-screen dialog with a list of options for one PopupType: quality,
 * subtitle, ratio or speed. The constructor fills items from PlayInfo or from enum values and
 * marks the current choice by comparing labels with the passed value; Guide fills nothing, so its
 * list is empty. onCreate dims the window and binds a ListView to ItemAdapter, which reads the
 * shared items list. Tapping a row sends the type and row position to the listener and dismisses
 * the dialog, and Back also notifies the listener. refresh rebuilds quality rows, and dismiss and
 * release clear the listener.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.Constants;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.lvplayer.common.constants.LVPlaybackSpeedType;
import com.linecorp.linetv.lvplayer.common.constants.ScreenRatio;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.info.VodInfo;
import com.linecorp.linetv.lvplayer.util.ZoomModeStore;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.player.params.TrackOption;
import com.linecorp.linetv.setting.LineTvSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerPopupDialog extends Dialog implements DialogInterface.OnKeyListener{

    /**
     * Holds the child views of one inflated row, found once and stored as the row's tag.
     */
    private class ViewHolder {

        ImageView checkIcon;
        TextView titleText;
        RelativeLayout rootLayout;

        public ViewHolder(View view) {
            this.checkIcon = (ImageView) view.findViewById(R.id.Controller_Player_Popup_Check);
            this.titleText = (TextView) view.findViewById(R.id.Controller_Player_Popup_TitleTextView);
            this.rootLayout = (RelativeLayout)view.findViewById(R.id.Controller_Player_Popup_Root);
        }
    }

    /**
     * Reads the outer items list directly, so later changes to items appear after
     * notifyDataSetChanged.
     */
    private class ItemAdapter extends BaseAdapter {
        /**
         * Default layout, replaced by the constructor argument; onCreate passes
         * lv_player_popup_item.
         */
        int layoutResId = R.layout.view_sharedialog_listitem;

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return getPopupItem(position);
        }

        public PopupItem getPopupItem(int position) {
            // An out-of-range position or a null list gives null instead of throwing.
            if (items == null || position < 0 || position >= items.size()) {
                return null;
            } else {
                return items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Row id equals the position, which is also the index into items.
            return position;
        }

        public ItemAdapter(int layout) {
            this.layoutResId = layout;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Only new rows are inflated; recycled rows keep their ViewHolder tag.
            if (view == null) {
                view = LayoutInflater.from(PlayerPopupDialog.this.getContext()).inflate(layoutResId, parent, false);
                view.setTag(new ViewHolder(view));
            }
            PopupItem item = getPopupItem(position);
            // With no item at this position, the row is returned without rebinding.
            if (item == null) {
                return view;
            }

            ViewHolder vh = (ViewHolder) view.getTag();
            vh.titleText.setText(item.text);
            // Both branches set the text color and the check icon, because a recycled row may
            // carry the other state from its last use.
            if (item.selected)  {
                vh.titleText.setTextColor(
                        getContext().getResources().getColor(R.color.lv_player_popup_list_text_selected));
            } else {
                vh.titleText.setTextColor(
                        getContext().getResources().getColor(R.color.lv_player_popup_list_text_default));
            }
            vh.checkIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    /**
     * One list row: its label and whether it is the current choice. The fill methods set both
     * fields.
     */
    public class PopupItem {
        boolean selected = false;
        String text = null;
    }

    public enum PopupType {
        Quality,
        Subtitle,
        Ratio,
        Guide,
        Speed,
        None
    };

    /**
     * Shared row list, filled by the fill methods and read by ItemAdapter by position.
     */
    private ArrayList<PopupItem> items = new ArrayList<PopupItem>();

    private PopupType type;
    private ListView listView;
    private BaseAdapter adapter;

    private ListView secondaryListView = null;
    private PlayInfo playerInfo = null;
    private String selectedValue = "";

    /**
     * Receives row clicks and Back presses. It is cleared on dismiss and release.
     */
    PlayerMoreView.OnMoreViewListener listener = null;
    private Activity activity;

    /**
     * Rows are filled here, before onCreate creates the adapter that reads them. A null info, or a
     * missing list inside it, leaves the popup empty.
     */
    public PlayerPopupDialog(Activity context, PopupType t, String val, PlayInfo info) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        activity = context;

        playerInfo = info;

        type = t;
        this.selectedValue = val;

        switch (t) {
            case Quality:
                if (info != null && info.qualityInfos != null) {
                    fillQualityItems(info.qualityInfos, val);
                }
                break;
            case Subtitle:
                if (info != null && info.tracks != null) {
                    fillSubtitleItems(info.tracks, val);
                }
                break;
            case Ratio:
                fillRatioItems();
                break;
            case Guide:
                break;
            case Speed:
                // Speed rows are built only when info is a VodInfo.
                if (info != null && info instanceof VodInfo) {
                    fillSpeedItems(val);
                }
                break;

            default:
                break;
        }
        setOnKeyListener(this);

    }

    /*
     * (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new LayoutParams replaces the window attributes, with FLAG_DIM_BEHIND and a dim amount
        // of 0.5 darkening the content behind by half.
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
        winParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        winParams.dimAmount = 0.5f;

        getWindow().setAttributes(winParams);

        //  set content view
        this.setContentView(R.layout.lv_player_popup_list);

        //  user can cancel the dialog if they want
        this.setCancelable(true);

        //  load list view
        listView = (ListView) findViewById(R.id.Controller_Player_More_ListView);
        adapter = new ItemAdapter(R.layout.lv_player_popup_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LineLog.debug("LVPopupListDialog", "onItemClick pos:" + position);
                // The position matches the order of the source list: qualityInfos, tracks,
                // ScreenRatio.values() or LVPlaybackSpeedType.values().
                if (listener != null) {
                    listener.onMoreViewAction(type, position);
                }
                PlayerPopupDialog.this.dismiss();
            }
        });
    }
    @Override
    public void show() {
        super.show();
    }
    @Override
    public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
        // Only the key-down of Back notifies the listener. Returning false leaves the default Back
        // handling in place, which cancels the dialog because it is cancelable.
        if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK ) {
            if (listener != null) {
                listener.onMoreViewClosed();
            }
        }
        return false;
    }

    public void setListener(PlayerMoreView.OnMoreViewListener l) {
        this.listener = l;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after dismissing, so a dialog shown again needs a new setListener call to report
        // clicks.
        listener = null;
    }

    /**
     * One row per StreamInfo2, in list order. The row whose quality label equals val
     * (case-sensitive) is selected.
     */
    private void fillQualityItems(final ArrayList<StreamInfo2> values, String val) {
        // fill the data to list
        if (items != null && items.size() > 0) {
            items.clear();
        }
        int len = values.size();
        for (int i = 0; i < len; i++) {
            String label = values.get(i).quality;

            PopupItem item = new PopupItem();
            item.text = label;
            if (label != null && label.equals(val)) {
                item.selected = true;

                // 선택된 항목이 자동 화질이면 해상도를 함께 표시한다.
                if(label.equalsIgnoreCase(Constants.Quality.AUTO) && values.get(i).qualityHeight != 0) {
                    item.text += " (" + values.get(i).qualityHeight + "P)";
                }
            }
            items.add(item);
        }
    }

    /**
     * Selection rules: when subtitles are off in the settings, only the row named like the
     * Player_OFF string is selected, whatever val is. Otherwise the row equal to val is selected,
     * and with a null val the OFF row is selected.
     */
    private void fillSubtitleItems(final ArrayList<TrackOption> values, String val) {
        // fill the data to list
        if (items != null && items.size() > 0) {
            items.clear();
        }

        int len = values.size();
        for (int i = 0; i < len; i++) {
            String label = values.get(i).getName();
            PopupItem item = new PopupItem();
            item.text = label;
            if (!LineTvSettings.isShowSubtitles()) { // 사용자 설정에 따라 "OFF" 표시
                if (item.text.equals(getContext().getResources().getString(R.string.Player_OFF))) {
                    item.selected = true;
                }
            } else if (val != null && label.equals(val)) {
                item.selected = true;
            } else if (val == null && item.text.equals(getContext().getResources().getString(R.string.Player_OFF))) {  // set item as "OFF"
                item.selected = true;
            }
            items.add(item);
        }
    }


    /**
     * Rows follow ScreenRatio.values() order. A row is selected when the stored zoom mode's
     * getValue() equals its index. An exception is logged, and rows added before it remain.
     */
    private void fillRatioItems() {
        // fill the data to list
        if (items != null && items.size() > 0) {
            items.clear();
        }

        List<ScreenRatio> zoomModes = Arrays.asList(ScreenRatio.values());
        ScreenRatio currentZoomMode = ZoomModeStore.getZoomMode(activity);
        int len = zoomModes.size();
        try {
            for (int i = 0; i < len; i++) {
                ScreenRatio zoomMode = zoomModes.get(i);
                String label = getContext().getResources().getString(zoomMode.getLabelResId());
                PopupItem item = new PopupItem();
                item.text = label;
                if (currentZoomMode.getValue() == i) {
                    item.selected = true;
                }
                items.add(item);
            }
            if (secondaryListView != null) {
                secondaryListView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }


    /**
     * Rows follow LVPlaybackSpeedType.values() order, and the display name is compared with val
     * ignoring case. A null val throws inside the try on the first row; the exception is logged
     * and the list is left empty.
     */
    private void fillSpeedItems(String val) {
        // fill the data to list
        if (items != null && items.size() > 0) {
            items.clear();
        }

        List<LVPlaybackSpeedType> speedTypes = Arrays.asList(LVPlaybackSpeedType.values());
        try {
            for(LVPlaybackSpeedType type : speedTypes) {
                String label = type.getDisplayName();

                PopupItem item = new PopupItem();
                item.text = label;

                if (val.equalsIgnoreCase(type.getDisplayName())) {
                    item.selected = true;
                }
                items.add(item);
            }

            if (secondaryListView != null) {
                secondaryListView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }


    public void refresh(final PopupType type, PlayInfo info) {
        // Ignored unless the type matches the dialog's own type.
        if (this.type != type) {
            return;
        }
        switch (type) {
            case Quality:
                // The selected label is taken from the entry at qualityIndex. For example, with
                // index 2, the third entry's quality label becomes the selected value.
                fillQualityItems(info.qualityInfos, info.qualityInfos.get(info.qualityIndex).quality);
                break;

            default:
                break;
        }
        // The adapter is null before onCreate and after release. In that case, refresh updates
        // only items.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the listener and the rows. Because the adapter reference is also cleared, a later
     * refresh no longer notifies the list.
     */
    public void release() {
        listener = null;
        if (items != null && items.size() > 0) {
            items.clear();
        }
        if (secondaryListView != null) {
            secondaryListView.setAdapter(null);
            secondaryListView = null;
        }
        adapter = null;
    }
}
