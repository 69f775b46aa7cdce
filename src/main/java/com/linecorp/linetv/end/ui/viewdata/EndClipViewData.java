/*
 * Holds the state of a clip's end screen: play count, like status with its busy and changed flags,
 * channel and program info, and related tags. The displayed like count lives in clip.likeitPoint.
 * applyLikeItCountList sets it from a server result, and applyLikeItModel updates it after a like
 * toggle.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.clip.response.TagInfo;
import com.linecorp.linetv.like.response.LikeItContentsInfo;
import com.linecorp.linetv.like.response.LikeItContentsListResult;

import java.util.Date;
import java.util.List;

public class EndClipViewData extends BaseViewData {
    public long playCount;
    public boolean likeItBusy = false;
    public boolean shareEnabled = false;
    public Date publishedDate = null;
    public boolean likeItSelected;
    public Boolean likeAllowed;
    public boolean isCommentable;
    public LikeItContentsInfo likeInfo;
    public LiveStatus channelInfo = null;
    public NoticeMessage programInfo = null;
    public int selectedIndex = -1;

    public boolean likeItChanged = false;
    public String title;
    public ClipInfo clip;
    public List<TagInfo> relatedItems;

    public EndClipViewData(ViewType viewType, ClipInfo clip, List results) {
        super(viewType);
        this.clip = clip;
        this.relatedItems = results;
    }

    public boolean isLikeInfoMissing() {
        return (this.likeInfo == null);
    }

    public boolean isLikedByMe() {
        if (this.likeInfo != null)
            return this.likeInfo.likeItYn;
        return false;
    }

    public boolean isSelected() {
        return this.likeItSelected;
    }

    /**
     * Sets the like flag and count. When liked with a reported count of 0, the stored count is
     * raised by one instead: point 41 becomes 42. Liked with count 7 gives 7, and unliked with 0
     * gives 0. A null likeInfo throws inside the try and is logged, leaving the count untouched.
     */
    public void applyLikeItModel(boolean isLiked, int likeItCount) {
        LineLog.debug("END_EndClipViewData", "applyLikeItModel like: " + isLiked);
        try {
            this.likeInfo.likeItYn = isLiked;
            this.clip.likeitPoint = isLiked && (likeItCount == 0)? (long)clip.likeitPoint + 1 : likeItCount;
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }

    }

    /**
     * Takes the first entry as likeInfo and returns true; a liked clip whose count is 0 or less
     * shows 1. An empty or null contents list logs an error and returns false, leaving likeInfo as
     * it was.
     */
    public boolean applyLikeItCountList(LikeItContentsListResult likeItCountList) {
        LineLog.debug("END_EndClipViewData", "applyLikeItCountListResultModel");
        if(likeItCountList.contents != null && likeItCountList.contents.size() > 0) {
            this.likeInfo = likeItCountList.contents.get(0);
            int likeItCount = this.likeInfo.likeItCount;
            if(isLikedByMe() && likeItCount <= 0) {
                likeItCount = 1;
            }
            this.clip.likeitPoint = likeItCount;
            return true;
        }
        LineLog.error("END_EndClipViewData", "applyLikeItCountListResultModel error", (Throwable) null);
        return false;
    }

}
