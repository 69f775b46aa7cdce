package com.linecorp.linetv.main.home.list.data;

import java.util.ArrayList;

/**
 * The data of a home group with a shortcut: the items it holds. The group header shows its
 * shortcut only when there is at least one.
 */
public class ItemGroupData<T> {

    public ArrayList<T> items = new ArrayList<>();
}
