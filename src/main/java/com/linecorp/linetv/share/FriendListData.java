package com.linecorp.linetv.share;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The friend picker's list: favorites, groups and friends, in that order, and whether more
 * friends remain to load. A favorite is the same FriendItem as its entry in friends, so selecting
 * it in either place selects both; the selection is counted and sent once per id.
 */
public class FriendListData {
    public ArrayList<FriendItem> favorites = new ArrayList<FriendItem>();
    public ArrayList<FriendItem> groups = new ArrayList<FriendItem>();
    public ArrayList<FriendItem> friends = new ArrayList<FriendItem>();
    public boolean hasMore;

    public int getFavoriteCount() {
        return favorites.size();
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getFriendCount() {
        return friends.size();
    }

    public int getTotalCount() {
        return getFavoriteCount() + getGroupCount() + getFriendCount();
    }

    /**
     * Rows of the list: each non-empty section is a header row and its items.
     */
    public int getRowCount() {
        int rows = 0;
        if (getFavoriteCount() > 0) rows += getFavoriteCount() + 1;
        if (getGroupCount() > 0) rows += getGroupCount() + 1;
        if (getFriendCount() > 0) rows += getFriendCount() + 1;
        return rows;
    }

    public boolean isFavorite(FriendItem item) {
        return favorites.contains(item);
    }

    /**
     * Flips the item's selection and answers the new state.
     */
    public boolean toggleSelection(FriendItem item) {
        item.selected = !item.selected;
        return item.selected;
    }

    public int getSelectedCount() {
        return getSelectedIds().size();
    }

    /**
     * The ids of the selected groups and friends, each once, in list order.
     */
    public ArrayList<String> getSelectedIds() {
        LinkedHashSet<String> ids = new LinkedHashSet<String>();
        for (ArrayList<FriendItem> section : new ArrayList[]{favorites, groups, friends}) {
            for (FriendItem item : section) {
                if (item.selected && item.id != null) ids.add(item.id);
            }
        }
        return new ArrayList<String>(ids);
    }
}
