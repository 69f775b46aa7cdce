/*
 * Holds the comment section of a clip: the loaded comments, each page in the reverse of the order
 * the API returns it, plus paging state, the server's total and the comment-off flag.
 * setApiResultModel merges each fetched page, addComment appends local comments, and removeComment
 * deletes one and adjusts the total. duplicate and the copy methods return a copy whose list can
 * change without touching this one, though the Comment objects are shared.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResult;

import java.util.ArrayList;
import java.util.Collections;

public class CommentListViewData extends BaseViewData {
    /**
     * Stays -1 until a result with a count arrives. Local adds do not change it, and removeComment
     * lowers it only for non-virtual comments.
     */
    public int totalCount = -1;
    /**
     * Despite the name it holds exposureConfig.isCommentOff(), not a number.
     */
    public boolean commentCount = false;
    public ArrayList<Comment> comments;
    public String clipTitle;
    public ClipInfo clip;
    public boolean hasMore;
    public boolean hasNewer;
    public boolean hasOlder;
    public int page;
    /**
     * True while a page of comments is being requested.
     */
    public boolean expanded;
    /**
     * The text typed in the comment input and not sent yet.
     */
    public String draftText;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    @Override
    public BaseViewData copy() {
        return duplicate();
    }

    @Override
    public BaseItem shallowCopy() {
        return duplicate();
    }

    public CommentListViewData() {
        super(ViewType.VIEWTYPE_COMMENTS);
    }

    public int getCommentCount() {
        if (this.comments != null) {
            return this.comments.size();
        }
        return 0;
    }

    /**
     * Matches by commentNo, not by identity, and removes only the first match. comments must be
     * non-null. Removing a virtual (local only) comment leaves totalCount unchanged.
     */
    public boolean removeComment(Comment removedComment) {
        LineLog.debug("END_CommentListViewData", "removeComment");
        boolean removed = false;
        int removeIndex = -1;
        for (Comment c : comments) {
            if(c.commentNo == removedComment.commentNo) {
                removeIndex = comments.indexOf(c);
                break;
            }
        }
        if (removeIndex != -1) {
            this.comments.remove(removeIndex);
            if (!removedComment.virtual)
                --totalCount;
            removed = true;
        }
        return removed;
    }
    /**
     * Returns null when comments is null or position is at or past the end. A negative position
     * throws inside the try, is logged, and also yields null.
     */
    public Comment getComment(int position) {
        try {
            if(this.comments != null && this.comments.size() > position) {
                return this.comments.get(position);
            }
        }  catch (Exception t) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, t);
        }
        return null;
    }

    /**
     * Updates only the count fields, never the list. Both updates are skipped when the result or
     * its count is null, so in that case exposureConfig is ignored too.
     */
    public void applyPagingInfo(CommentResult comment) {
        if(comment != null && comment.count != null) {
            if(comment.count != null) {
                totalCount = comment.count.total;
            }
            if(comment.exposureConfig != null) {
                commentCount = comment.exposureConfig.isCommentOff();
            }
        }
    }

    /**
     * comment and its pageModel must be non-null, and for pages after 1 the list must already
     * exist. Example: existing [a (blinded), b] plus page 1 returning [x, y] gives [y, x, a]; page
     * 2 returning [p, q] then gives [q, p, y, x, a].
     */
    public void setApiResultModel(CommentResult comment) {
        LineLog.debug("END_CommentListViewData", "setApiResultModel");
        if(comment.pageModel.page == 1) {
            ArrayList<Comment> pinnedComments = null;
            if (this.comments != null && this.comments.size() > 0) {
                pinnedComments = new ArrayList<>();
                for (Comment c : comments) {
                    // Blinded and virtual comments survive a page-1 reload and are appended
                    // after the new page.
                    if (c.blind || c.virtual) {
                        pinnedComments.add(c);
                    }
                }
            }
            this.comments = new ArrayList<>(comment.commentList);
            Collections.reverse(this.comments);
            if(pinnedComments != null && pinnedComments.size() > 0) {
                this.comments.addAll(pinnedComments);
            }
        } else {

            ArrayList<Comment> tempComments = new ArrayList<Comment>(comment.commentList);
            Collections.reverse(tempComments);
            // Later pages are inserted at the front, ahead of every page already loaded.
            this.comments.addAll(0, tempComments);
        }
        this.page = comment.pageModel.page;

        // More pages remain while page < totalPages, e.g. page 2 of 3 sets true.
        if(comment.pageModel.page < comment.pageModel.totalPages) {
            this.hasMore = true;
        } else {
            this.hasMore = false;
        }

        // Same count update as applyPagingInfo.
        if(comment != null && comment.count != null) {
            if(comment.count != null) {
                totalCount = comment.count.total;
            }
            if(comment.exposureConfig != null) {
                commentCount = comment.exposureConfig.isCommentOff();
            }
        }
    }

    /**
     * Appends at the end, after any pinned comments, and leaves totalCount unchanged.
     */
    public void addComment(Comment comment) {
        if(this.comments == null) {
            this.comments = new ArrayList<Comment>();
        }
        this.comments.add(comment);
    }


    public CommentListViewData duplicate() {
        CommentListViewData newInstance = (CommentListViewData)super.copy();
        newInstance.clip = this.clip;
        newInstance.clipTitle = this.clipTitle;
        newInstance.hasMore = this.hasMore;
        newInstance.hasNewer = this.hasNewer;
        newInstance.hasOlder = this.hasOlder;
        newInstance.page = this.page;
        // comments must be non-null here. The copy gets its own list holding the same Comment
        // objects.
        newInstance.comments = new ArrayList<>(this.comments);
        return newInstance;
    }

    /**
     * Returns a copy whose list holds only the comment at commentIndex. A bad index or a null list
     * is logged and yields null.
     */
    public CommentListViewData copyWithCommentAt(int commentIndex) {
        try {
            CommentListViewData newInstance = this.duplicate();
            newInstance.comments.clear();
            Comment comment = this.comments.get(commentIndex);
            newInstance.comments.add(comment);
            return newInstance;
        } catch (Throwable t) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
            return null;
        }
    }

}
