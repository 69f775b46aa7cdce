package com.linecorp.linetv.share;

/**
 * One row of the share friend picker: a friend or a group of the user's messenger account, by id and
 * display name, with the selection state the picker toggles.
 */
public class FriendItem {
    public final String id;
    public final String name;
    public final String profileImageUrl;
    public boolean selected;

    public FriendItem(String id, String name, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
