/*
 * Shows the admin settings as one flat list made from groups and their entries, and rebuilds that
 * flat list on every count, view-type and bind query, so positions follow the current items and
 * children. Header rows and plain rows share a TextView and differ only in bold type. ToggleItem
 * rows get a Switch whose checked state is read from and written to the admin preference named by
 * its ToggleKey, so the state lives in the preferences rather than in the items.
 */
package com.linecorp.linetv.superadmin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.analytics.AnalyticsConstant.PreferenceKey;
import com.linecorp.linetv.analytics.util.AdminPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the admin settings screen: each group header (type 0) followed by its entries, plain
 * texts (type 1) and switches (ToggleItem) whose state is kept in the admin preferences.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of switch rows; every other row, group headers included, gets view type 1, which
     * is also the type value of a plain entry.
     */
    private static final int TYPE_TOGGLE = 2;

    /**
     * One row of the list; type 0 draws the title in bold as a group header, and any other type
     * draws it in normal weight.
     */
    public static class SettingsItem {
        public int type;
        public String title;
        /** The entries of a group; null on an entry. */
        public List<SettingsItem> children;

        public SettingsItem(int type, String title) {
            this.type = type;
            this.title = title;
        }

        /**
         * Changes type and title in place; this call refreshes no view.
         */
        public void update(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    public static class ToggleItem extends SettingsItem {

        /** Each switch and the admin preference it stores its state under. */
        public enum ToggleKey {
            VISIBLE_DEBUGGING_VIEW(PreferenceKey.SU_PLAY_DEBUGGING_VIEW_KEY),
            LOG_WRITE_ENABLE(PreferenceKey.SU_LOG_WRITE_ENABLE),
            TAG_QUALITY_LOG_PROCESS(PreferenceKey.TAG_QUALITY_LOG_PROCESS),
            TAG_IMA_PROCESS(PreferenceKey.TAG_IMA_PROCESS),
            TAG_SDK_PROCESS(PreferenceKey.TAG_SDK_PROCESS),
            TAG_CLASS(PreferenceKey.TAG_CLASS),
            TAG_METHODS(PreferenceKey.TAG_METHODS),
            TAG_MOAT_TRACKING(PreferenceKey.TAG_MOAT_TRACKING),
            TAG_SPEED_NETWORK_API(PreferenceKey.TAG_SPEED_NETWORK_API),
            TAG_SPEED_CHECK_DFP(PreferenceKey.TAG_SPEED_CHECK_DFP),
            TAG_DFP_ERROR_TRACKING(PreferenceKey.TAG_DFP_ERROR_TRACKING),
            CONFIG_BASEINFO(PreferenceKey.SU_ADMIN_CONTENT_BASEINFO),
            CONFIG_LAN_SETTING(PreferenceKey.SU_ADMIN_CONTENT_LAN_SETTING),
            CONFIG_AD_TEST(PreferenceKey.SU_ADMIN_CONTENT_AD_TEST),
            CONFIG_LIVE_COMMENT_POLLING(PreferenceKey.SU_ADMIN_CONTENT_LIVE_COMMENT_POLLING),
            CONFIG_LOG_PRINTVIEW(PreferenceKey.SU_ADMIN_CONTENT_LOG_PRINTVIEW),
            CONFIG_VIDEO_PLAYER_TYPE(PreferenceKey.SU_ADMIN_CONTENT_VIDEO_PLAYER_TYPE),
            CONFIG_NETWORK_LIBRARY(PreferenceKey.SU_ADMIN_CONTENT_NETWORK_LIBRARY);

            /**
             * The admin preference key whose boolean holds this switch's state.
             */
            public final String preferenceKey;

            ToggleKey(String preferenceKey) {
                this.preferenceKey = preferenceKey;
            }
        }

        public final ToggleKey key;

        public ToggleItem(ToggleKey key, String title) {
            super(TYPE_TOGGLE, title);
            this.key = key;
        }
    }

    private final Context context;
    private final List<SettingsItem> items;

    /**
     * The list is kept by reference, not copied, so later changes to it or to any group's children
     * change the rows the adapter reports.
     */
    public SettingsAdapter(Context context, List<SettingsItem> items) {
        this.context = context;
        this.items = items;
    }

    public List<SettingsItem> getItems() {
        return items;
    }

    /** Each group is followed by its entries. */
    private List<SettingsItem> rows() {
        // Only one level is expanded: each header comes before its entries, and the children of an
        // entry are not listed. For groups A{a1,a2} and B with null children, the rows are A, a1,
        // a2, B.
        List<SettingsItem> rows = new ArrayList<>();
        for (SettingsItem item : items) {
            rows.add(item);
            if (item.children != null) {
                rows.addAll(item.children);
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        // Counts headers and entries together, rebuilding the flat list on each call.
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the view by class, not by the type field, so a plain SettingsItem built with
        // type 2 still gets a text view.
        return rows().get(position) instanceof ToggleItem ? TYPE_TOGGLE : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Switch is a TextView subclass, so both kinds can be treated as a TextView when binding.
        TextView view = viewType == TYPE_TOGGLE ? new Switch(parent.getContext()) : new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 density-independent pixels converted to pixels; at density 2.0 this gives 24 px left
        // and right and 12 px top and bottom.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SettingsItem item = rows().get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.title);
        view.setTypeface(null, item.type == 0 ? Typeface.BOLD : Typeface.NORMAL);
        if (item instanceof ToggleItem) {
            final ToggleItem toggle = (ToggleItem) item;
            Switch switchView = (Switch) view;
            // A recycled Switch still carries the listener of the row it showed before, so without
            // this step setChecked would store this row's state under that other row's preference.
            switchView.setOnCheckedChangeListener(null);
            // A preference that was never written reads as false, so a new switch starts off.
            switchView.setChecked(AdminPreferenceUtil.getBoolean(context, toggle.key.preferenceKey, false));
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change is written at once; nothing else in this adapter keeps the
                    // switch state.
                    AdminPreferenceUtil.setBoolean(context, toggle.key.preferenceKey, isChecked);
                }
            });
        }
    }
}
