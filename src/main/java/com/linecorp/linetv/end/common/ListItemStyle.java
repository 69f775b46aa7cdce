package com.linecorp.linetv.end.common;

/**
 * How a list row is drawn for its place in the list.
 */
public final class ListItemStyle {
    private ListItemStyle() {
    }

    public enum ItemLocation {
        /** The row draws no background of its own. */
        NO_BG
    }
}
