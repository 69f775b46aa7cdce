/*
 * A settings row showing a title and a subtitle. The constructor reads the title resource from XML
 * attributes, inflates the profile row layout, caches the child views and applies them through
 * refreshItems. A click listener set on the main area reaches SettingItemView.SettingItemListener,
 * which finds this row through the clicked view's parent and reports it with the item type stored
 * here. Detaching from the window clears the listener and every view reference, so the
 * null-checked setters then do nothing.
 */
package com.linecorp.linetv.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.AppStyleables;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ScreenUtils;

public class SettingItemProfileView extends LinearLayout {
    private View mainArea = null;
    private TextView titleView = null;
    private TextView subtitleView = null;

    private boolean visibleFlag = true;

    private int titleResId = -1;
    private String titleText = null;

    private SettingItemView.ItemType itemType = null;

    public SettingItemProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before refreshItems at the end of the constructor so that titleText is already
        // loaded.
        this.readAttributes(context, attrs);

        inflate(context.getApplicationContext(), R.layout.view_setting_profile_single_item, this);
        this.mainArea = (View) findViewById(R.id.SettingProfileItem_MainArea);
        this.titleView = (TextView) findViewById(R.id.SettingProfileItem_TitleTextView);
        this.subtitleView = (TextView) findViewById(R.id.SettingProfileItem_SubTitleTextView);

        refreshItems();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener from the main area, and the fields are nulled so later calls to the
        // null-checked setters are skipped.
        this.mainArea.setOnClickListener(null);
        this.mainArea = null;
        this.titleView = null;
        this.subtitleView = null;
        this.itemType = null;
        super.onDetachedFromWindow();
    }

    /**
     * Sets the item type and refreshes the view.
     *
     * @param itemType the setting item type
     */
    public void setSettingItemType(SettingItemView.ItemType itemType) {
        this.itemType = itemType;
        refreshItems();
    }

    public SettingItemView.ItemType getSettingItemType() {
        return this.itemType;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.SettingStyleables.SettingItemView);

            // Styleable index 0 is the flag and index 1 the title resource; with attributes
            // present but the flag absent, the default is false, not the field's initial true.
            this.visibleFlag = typedArray.getBoolean(0, false);
            this.titleResId = typedArray.getResourceId(1, -1);

            typedArray.recycle();
        }

        // -1 means no title attribute, so titleText stays null and refreshItems leaves the title
        // text untouched.
        if (this.titleResId != -1) {
            this.titleText = getResources().getString(this.titleResId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Clicks are handled on the main area, so the enabled state has to reach it as well as
        // this container.
        this.mainArea.setEnabled(enabled);
    }

    public void setOnSettingItemListener(SettingItemView.SettingItemListener settingItemListener) {
        // The fragment library removes the view (onDetachedFromWindow above) before the fragment's
        // onDestroyView clears the listener, so the row may already be released here.
        if (this.mainArea != null) {
            this.mainArea.setOnClickListener(settingItemListener);
        }
    }

    private void refreshItems() {
        // An empty titleText skips this, so text set earlier through setTitle survives refreshes
        // triggered by setSettingItemType.
        if (!TextUtils.isEmpty(this.titleText)) {
            this.titleView.setText(this.titleText);
        }
        this.subtitleView.setVisibility(View.VISIBLE);
        this.mainArea.setClickable(true);
        this.mainArea.setSelected(false);
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            // The minimum width is a tenth of ScreenUtils.getWidth(); a width of 1080 gives 108.
            int minSubTitleWidth = (int) (ScreenUtils.getWidth() * 0.10);
            subtitleView.setMinWidth(minSubTitleWidth);
        }
    }

    public void setSubtitle(String subTitle) {
        if (this.subtitleView != null)
            this.subtitleView.setText(subTitle);
    }

    public void setTitle(String title) {
        if (this.titleView != null)
            this.titleView.setText(title);
    }
}
