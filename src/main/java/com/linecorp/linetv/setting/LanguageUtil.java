package com.linecorp.linetv.setting;

import java.util.ArrayList;

/**
 * The settings screen's language list: where a language tag stands in it, and the names it shows.
 */
public class LanguageUtil {

    /**
     * The index of the item whose tag matches, ignoring case, or -1 when none does.
     */
    public static int getIndex(ArrayList<LocaleItem> items, String tag) {
        if (items == null || tag == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && tag.equalsIgnoreCase(items.get(i).getTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The display names, in list order.
     */
    public static ArrayList<String> getLabels(ArrayList<LocaleItem> items) {
        ArrayList<String> labels = new ArrayList<>();
        if (items != null) {
            for (LocaleItem item : items) {
                labels.add(item != null ? item.getDisplayName() : "");
            }
        }
        return labels;
    }
}
