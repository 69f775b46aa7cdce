package com.linecorp.linetv.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the language list of the settings screen.
 */
public class LanguageUtil {

    /**
     * Position of the language with the given tag in the list, -1 when it is not there.
     */
    public static int getIndex(List<LocaleItem> items, String tag) {
        if (items == null || tag == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (tag.equals(items.get(i).getTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The languages' display names, in list order.
     */
    public static ArrayList<String> getLabels(List<LocaleItem> items) {
        ArrayList<String> labels = new ArrayList<>();
        if (items != null) {
            for (LocaleItem item : items) {
                labels.add(item.getDisplayName());
            }
        }
        return labels;
    }
}
