/*
 * Non-cancelable dialog that lists AppConfig.languageOptions and lets the user pick one, starting
 * from the device's current locale. Each row's click goes through updateSelection, which keeps
 * selectedIndex, selectedItem and the rows' selected and clickable states in step. show rebuilds
 * the list every time it opens. The OK button applies the chosen language locally, sends it to the
 * language service, dismisses the dialog, and tells the listener whether the choice differs from
 * the starting one.
 */
package com.linecorp.linetv.setting;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.R;
import com.linecorp.linetv.network.NetworkManager;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageSettingDialog extends Dialog {//CHECKSTYLE:SUPPRESS JavadocVariableCheck
    private LinearLayout listArea       = null;
    private Button okButton             = null;
    private LocaleItem selectedItem     = null;
    /**
     * Locale at construction time; on OK it is compared with selectedItem by tag, ignoring case.
     */
    private final LocaleItem initialItem;

    /**
     * Row views paired with their LocaleItem, in the same order as AppConfig.languageOptions, so
     * one index addresses both.
     */
    private ArrayList<Pair<View, LocaleItem>> itemViews = new ArrayList<>();
    /**
     * Index of the highlighted row, or -1 when none matches.
     */
    private int selectedIndex = -1;

    public LanguageSettingDialog(Context context, final OnLanguageChangedListener listener) {

        super(context, R.style.continue_watching_dialog);

        setContentView(R.layout.dialog_language_setting);

        listArea = (LinearLayout) findViewById(R.id.SettingLanguageDialog_ListItemArea);
        okButton = (Button) findViewById(R.id.LanguageSettingDialog_OkButton);

        // Back presses and taps outside the dialog do not close it.
        setCancelable(false);

        // 두 객체를 넘기는 이유는 추후 리스너로 적용 변경이 있었는지 여부를 판단하기 위함.
        Locale locale = getContext().getResources().getConfiguration().locale;
        initialItem = selectedItem = new LocaleItem(locale.toString(), locale.getDisplayName(locale));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 여기서 언어 처리를 한다.
                LanguageManager.setLanguage(selectedItem, true);
                // 여기가 현재 Locale.toString() 객체가 되어야 한다.
                NetworkManager.getLanguageService().getLanguage().new SetLanguageRequest(selectedItem.getTag()).execute();

                // 여기서 빠져나옴.
                LanguageSettingDialog.this.dismiss();

                // E.g. starting at en_US and choosing ko reports true; confirming the starting
                // language reports false.
                listener.onChanged(!initialItem.equals(selectedItem));
            }
        });

    }

    /**
     * Clears the old rows and builds one row per language option, remembering the index whose tag
     * matches selectedItem. A null languageOptions leaves the list empty.
     */
    public void populateItems() {

        View view = null;

        listArea.removeAllViews();
        itemViews.clear();
        selectedIndex = -1;

        for (int i = 0; AppConfig.languageOptions != null && i < AppConfig.languageOptions.length; i++) {
            view = createItemView(i, AppConfig.languageOptions[i].getDisplayName());
            itemViews.add(new Pair<View, LocaleItem>(view, AppConfig.languageOptions[i]));
            listArea.addView(view);

            if (selectedItem.getTag().equals(AppConfig.languageOptions[i].getTag())) {
                selectedIndex = i;
            }
        }

        // -1 as the old index skips un-highlighting because all rows are new; if no option
        // matched, both indexes are -1 and nothing is highlighted.
        updateSelection(-1, selectedIndex);
    }

    private View createItemView(final int index, String title) {

        View view = View.inflate(getContext(), R.layout.view_setting_dialog_list_item, null);

        TextView titleView = ((TextView) view.findViewById(R.id.SettingDialogItem_TitleTextView));
        titleView.setText(title);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads selectedIndex at click time rather than when the row was built, so the row
                // cleared is the one selected last.
                updateSelection(selectedIndex, index);
            }
        });

        return view;
    }

    /**
     * Indexes outside itemViews are skipped for the view updates, but selectedIndex is still set
     * to newItem. The chosen row becomes unclickable so tapping it again does nothing, and the
     * previous row becomes clickable again.
     */
    private void updateSelection(int olditem, int newItem) {

        if (olditem == newItem)
            return;

        if (olditem >= 0 && itemViews.size() > olditem) {

            View oldView = itemViews.get(olditem).first;
            oldView.setSelected(false);
            oldView.setClickable(true);
        }

        if (newItem >= 0 && itemViews.size() > newItem) {

            View selView = itemViews.get(newItem).first;
            selView.setSelected(true);
            selView.setClickable(false);

            selectedItem = itemViews.get(newItem).second;

        }

        selectedIndex = newItem;
    }

    /**
     * The rows are built after super.show(), so every opening reflects the current selection and
     * option list.
     */
    @Override
    public void show() {
        super.show();

        populateItems();
    }

    public interface OnLanguageChangedListener {
        void onChanged(boolean isChanged);
    }

}
