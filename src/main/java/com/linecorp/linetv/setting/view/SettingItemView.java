/*
 * A configurable settings row whose layout is picked by an ItemStyle read from XML. The
 * constructor reads attributes, inflates the row, restyles the switch, then applyItemStyle shows
 * or hides the subtitle, arrow and switch for that style. The host tags the row with an ItemType,
 * and SettingItemListener turns clicks on the main area and switch changes into onItemClick and
 * onItemCheckedChange calls carrying the row's style and type. Detaching clears listeners and view
 * references, after which setOnSettingItemListener, setChecked, isChecked and setSubtitle do
 * nothing or return defaults.
 */
package com.linecorp.linetv.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.linecorp.linetv.AppStyleables;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.DimensionUtils;

public class SettingItemView extends LinearLayout {

    public enum ItemStyle {
        // 텍스트 + 화살표
        TEXT_ARROW(0),
        // 텍스트만
        TEXT_ONLY(1),
        // 화살표만
        ARROW_ONLY(2),
        // Toggle
        CHECK_BOX(3),
        // 타이틀만
        TITLE_ONLY(4);

        /**
         * Stored per constant, but fromValue maps integers through its own switch rather than
         * reading this field.
         */
        int value = 0;

        ItemStyle(int value) {
            this.value = value;
        }

        /**
         * Any value outside 0 to 4 maps to ARROW_ONLY; a missing style attribute read with default
         * -1 gives ARROW_ONLY.
         */
        public static ItemStyle fromValue(int value) {
            switch (value) {
                case 0:
                    return TEXT_ARROW;
                case 1:
                    return TEXT_ONLY;
                case 2:
                    return ARROW_ONLY;
                case 3:
                    return CHECK_BOX;
                case 4:
                    return TITLE_ONLY;
                default:
                    return ARROW_ONLY;
            }
        }
    }

    /**
     * Not used for layout; it is only carried on the row and passed to listener callbacks so one
     * listener can tell rows apart.
     */
    public enum ItemType {
        MY_ACCOUNT,
        PUSH,
        LIKE_SHARING,
        FAN_SHARING,
        ENABLE_AUTOPLAY,
        ENABLE_CONTINUE_WATCHING,
        ENABLE_DATA_PLAN,
        PICTURE_IN_PICTURE,
        SHOW_SUBTITLE,
        SUBTITLE_FONT_SIZE,
        LANGUAGES,
        NOTICES,
        HELP,
        ABOUT,
        CURRENT_VERSION,
        CHECK_FOR_UPDATE,
        TERMS_OF_SERVICE,
        PRIVACY_POLICY,
        LEGAL_NOTICES,
    }

    private View mainArea = null;
    private TextView titleView = null;
    private View newIconView = null;
    private TextView subtitleView = null;
    private View arrowView = null;
    private SwitchCompat checkBox = null;

    /**
     * Assigned only from XML attributes; applyItemStyle switches on it, and a switch on a null
     * enum throws NullPointerException.
     */
    private ItemStyle itemStyle = null;

    private boolean visibleFlag = true;

    private int titleResId = -1;
    private String titleText = null;

    private ItemType itemType = null;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.readAttributes(context, attrs);

        inflate(context.getApplicationContext(), R.layout.view_setting_single_item, this);

        this.mainArea = (View) findViewById(R.id.SettingItem_MainArea);
        this.titleView = (TextView) findViewById(R.id.SettingItem_TitleTextView);
        this.newIconView = findViewById(R.id.SettingItem_NewIcon);
        this.subtitleView = (TextView) findViewById(R.id.SettingItem_SubTitleTextView);
        this.arrowView = (View) findViewById(R.id.SettingItem_ArrowView);
        this.checkBox = (SwitchCompat) findViewById(R.id.SettingItem_CheckboxView);
        // The switch's thumb and track come from the settings selectors; a minimum width of 0 lets
        // the width follow the thumb and padding instead of a fixed floor.
        this.checkBox.setThumbDrawable(getResources().getDrawable(R.drawable.setting_switch_thumb_selector));
        this.checkBox.setTrackDrawable(getResources().getDrawable(R.drawable.setting_switch_track_selector));
        this.checkBox.setSwitchMinWidth(0);
        this.checkBox.setThumbTextPadding(getResources().getDimensionPixelSize(R.dimen.SettingItem_Switch_Thumb_Size_Half));
        // Runs last because it needs the cached views and the style and title read above.
        applyItemStyle();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.mainArea.setOnClickListener(null);
        this.checkBox.setOnClickListener(null);
        this.mainArea = null;
        this.titleView = null;
        this.newIconView = null;
        this.subtitleView = null;
        this.arrowView = null;
        this.checkBox = null;
        this.itemStyle = null;
        this.itemType = null;
        super.onDetachedFromWindow();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.SettingStyleables.SettingItemView);

            // Styleable indexes: 0 the flag, 1 the title resource, 2 the style integer.
            this.visibleFlag = typedArray.getBoolean(0, false);
            this.itemStyle = ItemStyle.fromValue(typedArray.getInt(2, -1));
            this.titleResId = typedArray.getResourceId(1, -1);

            typedArray.recycle();
        }

        if (this.titleResId != -1) {
            this.titleText = getResources().getString(this.titleResId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The arrow and switch follow the enabled state too, and the whole main area is dimmed to
        // half alpha while disabled.
        this.mainArea.setEnabled(enabled);
        this.checkBox.setEnabled(enabled);
        this.arrowView.setEnabled(enabled);

        if (enabled == false) {
            this.mainArea.setAlpha(0.5f);
        } else {
            this.mainArea.setAlpha(1.0f);
        }
    }

    public void setOnSettingItemListener(SettingItemListener settingItemListener) {
        // The fragment library removes the view (onDetachedFromWindow) before the fragment's
        // onDestroyView clears the listener, so the row may already be released here.
        if (this.mainArea == null) {
            return;
        }
        this.mainArea.setOnClickListener(settingItemListener);
        // The switch gets the same listener for clicks and for checked changes; onClick only
        // reports views whose direct parent is a row class.
        this.checkBox.setOnClickListener(settingItemListener);
        this.checkBox.setOnCheckedChangeListener(settingItemListener);
    }

    public void setSettingItemType(ItemType itemType) {
        this.itemType = itemType;
        this.applyItemStyle();
    }

    public void setEnableNewIcon(boolean enabled) {
        this.newIconView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * TEXT_ARROW shows subtitle and arrow, TEXT_ONLY only the subtitle, ARROW_ONLY the arrow,
     * CHECK_BOX only the switch; each of these makes the main area clickable and unselected.
     */
    private void applyItemStyle() {
        if (!TextUtils.isEmpty(this.titleText)) {
            this.titleView.setText(this.titleText);
        }

        switch (this.itemStyle) {
            case TEXT_ARROW:
                this.subtitleView.setVisibility(View.VISIBLE);
                this.arrowView.setVisibility(View.VISIBLE);
                this.checkBox.setVisibility(View.GONE);
                this.mainArea.setClickable(true);
                this.mainArea.setSelected(false);
                break;
            case TEXT_ONLY:
                this.subtitleView.setVisibility(View.VISIBLE);
                this.arrowView.setVisibility(View.GONE);
                this.checkBox.setVisibility(View.GONE);
                this.mainArea.setClickable(true);
                this.mainArea.setSelected(false);
                break;
            case ARROW_ONLY:
                // INVISIBLE rather than GONE keeps the subtitle's space, so the arrow stays where
                // it sits in TEXT_ARROW rows.
                this.subtitleView.setVisibility(View.INVISIBLE);
                this.arrowView.setVisibility(View.VISIBLE);
                this.checkBox.setVisibility(View.GONE);
                this.mainArea.setClickable(true);
                this.mainArea.setSelected(false);
                break;
            case CHECK_BOX:
                this.subtitleView.setVisibility(View.GONE);
                this.arrowView.setVisibility(View.GONE);
                this.checkBox.setVisibility(View.VISIBLE);
                this.mainArea.setClickable(true);
                this.mainArea.setSelected(false);
                break;
            default:
                // TITLE_ONLY lands here, hiding every accessory and leaving clickable and selected
                // as they were.
                this.subtitleView.setVisibility(View.GONE);
                this.arrowView.setVisibility(View.GONE);
                this.checkBox.setVisibility(View.GONE);
                break;
        }
    }

    public void setChecked(boolean checked) {
        // Skipping unchanged states keeps the checked-change listener from firing for redundant
        // calls; a real change from code still reaches onItemCheckedChange.
        if (null != this.checkBox && this.checkBox.isChecked() != checked) {
            this.checkBox.setChecked(checked);

        }
    }

    public boolean isChecked() {
        if (null != this.checkBox) {
            return this.checkBox.isChecked();
        }
        // After detach the switch is gone, so the row reports unchecked.
        return false;
    }

    public void setSubtitle(String subTitle) {
        if (this.subtitleView != null)
            this.subtitleView.setText(subTitle);
    }

    /**
     * Adapter that turns raw view callbacks into row-level events; subclasses implement only the
     * two abstract methods.
     */
    abstract public static class SettingItemListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        @Override
        public void onClick(View v) {
            if (v.getParent() instanceof SettingItemView) {
                SettingItemView itemView = (SettingItemView) v.getParent();
                this.onItemClick(itemView, itemView.itemStyle, itemView.itemType);
            } else if (v.getParent() instanceof SettingItemProfileView) {
                SettingItemProfileView profileView = (SettingItemProfileView) v.getParent();
                // A profile row has no style of its own, so it is always reported as TEXT_ONLY.
                this.onItemClick(profileView, SettingItemView.ItemStyle.TEXT_ONLY, profileView.getSettingItemType());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.SettingItem_CheckboxView) {
                // The cast expects the switch to sit two levels below its SettingItemView in the
                // inflated layout.
                SettingItemView itemView = (SettingItemView) buttonView.getParent().getParent();
                this.onItemCheckedChange(itemView, isChecked, itemView.itemStyle, itemView.itemType);
            }
        }

        abstract public void onItemClick(View v, SettingItemView.ItemStyle itemStyle, SettingItemView.ItemType itemType);

        abstract public void onItemCheckedChange(View v, boolean isChecked, SettingItemView.ItemStyle itemStyle, SettingItemView.ItemType itemType);
    }
}
