/*
 * Holds a channel row's like data and keeps the LikeIt status result in step with the local user's
 * like action. setLiked flips likeItContentsYn, adds or removes the logged-in user's own entry in
 * the friend list, and recomputes likeItUserStatus from that list's size, and isLikeChecked reads
 * the flag back. copyFrom takes another row's result object by reference and then patches it so a
 * liked state shows at least one like and one friend entry.
 */
package com.linecorp.linetv.end.ui.viewdata;

import android.text.TextUtils;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.clip.response.UserProfile;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;
import com.linecorp.linetv.login.LoginManager;

/**
 * Row data for a channel's like state; likeInfo holds the server result and liked whether the
 * channel's notifications (pushes) are on.
 */
public class LikeViewData extends BaseViewData {

    public ChannelInfo2 channel;

    // 좋아요 데이터
    public LikeItUserStatusResult likeInfo;

    public long sequence;
    public String text;

    public boolean selected;

    public Boolean liked;

    public boolean hidden;

    // The channel's like (fan) contents on the LikeIt server, from the fan-count response; the
    // fan/unfan requests name the contents by these.
    public long contentsId;
    public String contentsKey;

    // True while a fan friend-list or fan/unfan request for this row is under way.
    public boolean isRequesting;

    // Set when the user asks to see the whole about block.
    public boolean isExpanded;

    public LikeViewData(ViewType viewType, ChannelInfo2 channel) {
        super(viewType);
        this.channel = channel;
    }

    public LikeViewData(ViewType viewType, ChannelInfo2 channel, LikeItUserStatusResult likeInfo, Boolean liked) {
        super(viewType);
        this.channel = channel;

        if (likeInfo != null) {
            this.likeInfo = likeInfo;
            // The friend list and status are derived from the server's own flag, so a liked result
            // gets the user's entry added if it is not already listed.
            setLiked(this.likeInfo.isLikeItContentsYn());
        }

        // The liked flag is kept apart from likeInfo; a null argument leaves it null, which
        // getLiked reads as false.
        if (liked != null) {
            this.liked = liked;
        }
    }

    public LikeViewData() {
        super(ViewType.VIEWTYPE_CHANNEL_INFO);
    }

    /**
     * Shares the other row's result object rather than copying it, so the patch below changes both
     * rows' data; channel, liked and hidden are not taken, and other.likeInfo must be non-null.
     */
    public void copyFrom(LikeViewData other) {
        this.likeInfo = other.likeInfo;
        this.sequence = other.sequence;
        this.text = other.text;
        this.selected = other.selected;

        if (likeInfo.isLikeItContentsYn()) {
            if (likeInfo.totalCount == 0) {
                likeInfo.totalCount = 1;
            }
            if (likeInfo.likeItCount == 0) {
                likeInfo.likeItCount = 1;
            }
            // An empty friend list while liked gets a placeholder self profile at the front so the
            // row can show the user as the sole liker.
            if (likeInfo.likeItContentFriendList.size() == 0) {
                likeInfo.likeItContentFriendList.add(0, new UserProfile(true));
                likeInfo.likeItUserStatus = LikeItUserStatusResult.LikeItUserStatus.LIKEITALONE;
            }
        }
    }

    /**
     * Does nothing until likeInfo is set. The user is matched by social user id against each
     * friend's mid, and on unlike only the first match is removed. Status: more than one entry
     * gives LIKEITWITHFRIENDS, exactly one LIKEITALONE, none LIKEITFRIENDS. Example: liking with
     * friends [A] and no self entry inserts a self profile at index 0, giving size 2 and
     * LIKEITWITHFRIENDS.
     */
    public void setLiked(boolean liked) {
        if (likeInfo == null) {
            return;
        }

        if (liked) {
            likeInfo.likeItContentsYn = "Y";
            String userId = LoginManager.getSocialUserId();
            boolean selfLiked = false;
            if (likeInfo.likeItContentFriendList != null && !TextUtils.isEmpty(userId)) {
                for (int i = 0; i < likeInfo.likeItContentFriendList.size(); i++) {
                    UserProfile item = likeInfo.likeItContentFriendList.get(i);

                    if (item != null) {
                        if (userId.equals(item.mid)) {
                            selfLiked = true;
                            break;
                        }
                    }
                }
            }
            if (!selfLiked) {
                likeInfo.likeItContentFriendList.add(0, new UserProfile(true));
            }
            if (likeInfo.likeItContentFriendList.size() > 1) {
                likeInfo.likeItUserStatus = LikeItUserStatusResult.LikeItUserStatus.LIKEITWITHFRIENDS;
            } else if (likeInfo.likeItContentFriendList.size() == 1) {
                likeInfo.likeItUserStatus = LikeItUserStatusResult.LikeItUserStatus.LIKEITALONE;
            } else {
                likeInfo.likeItUserStatus = LikeItUserStatusResult.LikeItUserStatus.LIKEITFRIENDS;
            }
        } else {
            likeInfo.likeItContentsYn = "N";
            String userId = LoginManager.getSocialUserId();
            if (likeInfo.likeItContentFriendList != null && !TextUtils.isEmpty(userId)) {
                for (int i = 0; i < likeInfo.likeItContentFriendList.size(); i++) {
                    UserProfile item = likeInfo.likeItContentFriendList.get(i);

                    if (item != null) {
                        if (userId.equals(item.mid)) {
                            likeInfo.likeItContentFriendList.remove(i);
                            break;
                        }
                    }
                }
            }
            if (likeInfo.likeItContentFriendList.size() > 1) {
                likeInfo.likeItUserStatus = LikeItUserStatusResult.LikeItUserStatus.LIKEITWITHFRIENDS;
            } else if (likeInfo.likeItContentFriendList.size() == 1) {
                likeInfo.likeItUserStatus = LikeItUserStatusResult.LikeItUserStatus.LIKEITALONE;
            } else {
                likeInfo.likeItUserStatus = LikeItUserStatusResult.LikeItUserStatus.LIKEITFRIENDS;
            }
        }
    }

    public boolean getLiked() {
        return liked != null ? liked : false;
    }

    /**
     * True when no server result has arrived and the row has not been selected.
     */
    public boolean isUnset() {
        return (likeInfo == null && !selected);
    }

    public boolean isLikeChecked() {
        return (likeInfo != null && "Y".equals(likeInfo.likeItContentsYn));
    }
}
