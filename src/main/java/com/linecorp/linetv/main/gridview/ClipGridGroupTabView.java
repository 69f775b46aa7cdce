/*
 * Shows a titled sub-tab header with two buttons, one for channels and one for videos, inflated
 * from a layout into this LinearLayout. A click on either button reports the matching ClipListType
 * ordinal to the OnTabClickListener, if one is set. A click does not change which button looks
 * selected; the highlight moves only when setCurrentSelectedIndex is called with an ordinal.
 * setTabEnabled stores only a flag, and enableTab only logs its arguments.
 */
package com.linecorp.linetv.main.gridview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.common.log.LineLog;

public class ClipGridGroupTabView extends LinearLayout {
    private boolean enabled = false;
    private TextView titleView;
    private TextView channelsButton;
    private TextView videosButton;
    private ClipMainResponse.ClipListType selectedTab = null;

    public interface OnTabClickListener {
        void onTabSelected(int position);
    }
    private OnTabClickListener tabClickListener = null;

    public ClipGridGroupTabView(Context context) {
        super(context);

        initView("");

    }


    private void initView(String title) {
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById lookups below resolve on this view.
        inflate(getContext(), R.layout.main_grid_sub_tab, this);

        titleView = (TextView) findViewById(R.id.GridSubTab_TitleView);
        channelsButton = (TextView) findViewById(R.id.GridSubTab_ItemOneButton);
        videosButton = (TextView) findViewById(R.id.GridSubTab_ItemTwoButton);

        // Both buttons share one listener, which tells them apart by view id.
        videosButton.setOnClickListener(clickListener);
        channelsButton.setOnClickListener(clickListener);

        // The item-two button is labelled as videos and item-one as channels; the click handler
        // maps them to RANK and CHANNELS respectively.
        videosButton.setText(R.string.Category_Video);
        channelsButton.setText(R.string.Category_Channel);

        titleView.setText(title);
    }

    public void enableTab(ClipMainResponse.ClipListType tab, boolean enabled) {
        LineLog.debug("MAINUI_ClipGridGroupTabView", "enableTab(" + tab + ", " + enabled + ")");
    }

    public void setTabEnabled(boolean enabled, String tag) {
        LineLog.debug("MAINUI_ClipGridGroupTabView", "setEnabled(" + enabled + ", " + tag + ")");
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        // A null title is shown as an empty string.
        titleView.setText(title == null ? "" : title);
    }

    public void setTitle(int titleStringRes) {
        titleView.setText(titleStringRes);
    }

    /**
     * index is a ClipListType ordinal. An index outside its values throws
     * ArrayIndexOutOfBoundsException before any button changes.
     */
    public void setCurrentSelectedIndex(int index) {
        LineLog.debug("MAINUI_ClipGridGroupTabView", "setCurrentSelectedIndex(" + index + ")");
        selectedTab= ClipMainResponse.ClipListType.values()[index];

        // At most one button ends up selected: videos for RANK, channels for CHANNELS, and neither
        // for any other valid ordinal.
        videosButton.setSelected(index == ClipMainResponse.ClipListType.RANK.ordinal());
        channelsButton.setSelected(index == ClipMainResponse.ClipListType.CHANNELS.ordinal());
    }

    public void setOnGridTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids other than the two buttons match no case and do nothing.
            switch (v.getId()) {
                case R.id.GridSubTab_ItemOneButton:
                    LineLog.debug("MAINUI_ClipGridGroupTabView", "TabClickListener() : ChannelsButton");
                    if (tabClickListener != null) {
                        tabClickListener.onTabSelected(ClipMainResponse.ClipListType.CHANNELS.ordinal());
                    }
                    break;
                case R.id.GridSubTab_ItemTwoButton:
                    LineLog.debug("MAINUI_ClipGridGroupTabView", "TabClickListener() : ViewsButton");
                    if (tabClickListener != null) {
                        tabClickListener.onTabSelected(ClipMainResponse.ClipListType.RANK.ordinal());
                    }
                    break;
            }
        }
    };

}
