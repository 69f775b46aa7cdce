/*
 * Holds one slide menu entry: its section type, its position in the menu, the text and link it
 * displays, and the state the adapter reads on each bind. Three constructors fill different
 * subsets of fields, and unset fields keep Java defaults (0, null, false). The adapter sets the
 * selected flag, the fan count and the sort order after construction; the other flags are set
 * through their setters.
 */
package com.linecorp.linetv.main.slidemenu;

import com.linecorp.linetv.page.SectionType;

public class SlideMenuItem {
    /**
     * Used by the adapter both as a selection index and, when the first item is a STATION entry,
     * as the count of visible items.
     */
    private int position;
    private int groupId;
    private String title;
    private String subtitle;
    private int iconRes;
    private String linkUrl;
    private boolean selected;
    /**
     * Decides whether the updated badge shows, but only on UPDATED rows.
     */
    private boolean arrowVisible;
    private boolean noticeVisible;
    /**
     * Shown only in the header. Values above 99,999,999 are shown as a fixed capped text.
     */
    private int fanCount;
    private boolean badgeVisible;
    /**
     * Set by the adapter to the id of the view that was tapped.
     */
    private int sortOrder;

    public SectionType getMenuType() {
        return menuType;
    }

    /**
     * Decides the row type, click handling and text color in the adapter.
     */
    private SectionType menuType;

    public SlideMenuItem(SectionType menuType, int position, String title, String subtitle, int iconRes) {
        this.menuType = menuType;
        this.position = position;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }

    /**
     * A station entry: its logo as the title, its station id as the subtitle and its home number
     * as the link.
     */
    public SlideMenuItem(SectionType menuType, int position, String title, String subtitle, String linkUrl) {
        this.menuType = menuType;
        this.position = position;
        this.title = title;
        this.subtitle = subtitle;
        this.linkUrl = linkUrl;
    }

    /**
     * Leaves title, subtitle, link and icon unset.
     */
    public SlideMenuItem(SectionType type, int position, int groupId) {
        this.menuType = type;
        this.position = position;
        this.groupId = groupId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPosition() {
        return position;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public boolean isNoticeVisible() {
        return noticeVisible;
    }

    public void setNoticeVisible(boolean noticeVisible) {
        this.noticeVisible = noticeVisible;
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
    }

}
