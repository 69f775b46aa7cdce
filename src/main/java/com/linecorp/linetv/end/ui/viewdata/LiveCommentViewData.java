/*
 * Keeps a live stream's comments in a list sorted by ascending comment number, so lookup, insert
 * and removal use binary search with commentOrder, and the first and last entries hold the lowest
 * and highest numbers. Batches from addCommentList are merged without duplicate numbers, single
 * comments from addComment also trim the list to maxSize from the low end, and copyState and
 * snapshotAt give copies whose list is separate from this one.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResult;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.login.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LiveCommentViewData extends BaseViewData {
    /**
     * The cap on held comments is read once when the class loads, from the endpoint config's retry
     * count.
     */
    public static final int maxSize = ApiEndpoints.INSTANCE.getMaxRetryCount();
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    public ClipInfo clipInfo;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyState();
    }

    @Override
    public BaseViewData copy() {
        return copyState();
    }

    @Override
    public BaseItem shallowCopy() {
        return copyState();
    }

    public LiveCommentViewData(ViewType viewType) {
        super(viewType);
    }

    public int size() {
        if (comments != null && comments.size() > 0) {
            return comments.size();
        }
        return 0;
    }

    public Comment getComment(int position) {
        if (position >= 0 && position < comments.size()) {
            return comments.get(position);
        }
        return null;
    }

    /**
     * Returns the raw binarySearch result, so a missing comment gives a negative insertion point
     * rather than only -1.
     */
    public int indexOf(Comment comment) {
        if (comment == null || comments.size() == 0) {
            return -1;
        }
        return Collections.binarySearch(comments, comment, commentOrder);
    }

    public boolean removeComment(Comment comment) {
        LineLog.debug("LiveViewData", "removeComment");
        int idx = Collections.binarySearch(comments, comment, commentOrder);
        if (idx >= 0) {
            comments.remove(idx);
            return true;
        }
        return false;
    }

    public void addCommentList(CommentResult commentResult) {
        LineLog.debug("LiveViewData", "addCommentList");

        // Re-marks comments already held as the user's own by comparing userIdNo with the current
        // member id; comments merged below are not marked on this call.
        for(int i=0; i<comments.size(); i++) {
            Comment comment = comments.get(i);
            comment.mineFlag = (comment.userIdNo.equals(LoginManager.getVidMemberId()));
        }

        // An empty list takes the whole batch and sorts it once; otherwise each comment goes into
        // its binary-search slot and is skipped if its number is already present. This path does
        // not trim to maxSize.
        if(comments.size() == 0) {
            comments.addAll(commentResult.commentList);
            Collections.sort(comments, commentOrder);
        }
        else {
            for(Comment comment : commentResult.commentList) {
                int idx = Collections.binarySearch(comments, comment, commentOrder);
                if(idx < 0) {
                    // binarySearch returns -(insertion point)-1 when the number is absent, so
                    // -idx-1 recovers the slot; idx -3 inserts at 2.
                    comments.add(-idx-1, comment);
                }
            }
        }
        LineLog.debug("LiveViewData", "count = " + comments.size());
    }

    public boolean addComment(Comment comment) {

        int idx = Collections.binarySearch(comments, comment, commentOrder);
        if(idx < 0) {
            comments.add(-idx-1, comment);
            removeOldComments();
            LineLog.debug("LiveViewData", "addComment, size = " + comments.size());
            return true;
        }
        return false;
    }

    // drops the oldest comments until at most maxSize remain
    public void removeOldComments() {
        while(comments.size() > maxSize) {
            comments.remove(0);
        }
        LineLog.debug("LiveViewData", "removeOldComment, size = " + comments.size());
    }

    public Comment getLastComment() {

        if (comments.size() == 0) {
            return null;
        }

        return comments.get(comments.size()-1);
    }

    public Comment getFirstComment() {

        if (comments.size() == 0) {
            return null;
        }

        return comments.get(0);
    }

    public void clearComments() {
        if(comments != null && comments.size() > 0) {
            comments.clear();
        }
    }

    // orders comments by ascending comment number
    final Comparator<Comment> commentOrder = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareComments((Comment) lhs, (Comment) rhs);
        }

        public int compareComments(Comment lhs, Comment rhs) {
            // Numbers are compared by subtraction, so 5 against 9 gives -4 and 5 sorts first.
            return lhs.commentNo - rhs.commentNo;
        }
    };

    public LiveCommentViewData copyState() {
        LiveCommentViewData liveCommentViewData = (LiveCommentViewData)super.copy();
        liveCommentViewData.clipInfo = clipInfo;
        // The new list holds the same Comment objects, but adding or removing in the copy leaves
        // this list unchanged.
        liveCommentViewData.comments = new ArrayList<>(comments);
        return liveCommentViewData;
    }

    /**
     * Returns a copy holding only the comment at position, or null after logging if position is
     * out of range.
     */
    public LiveCommentViewData snapshotAt(int position) {
        LiveCommentViewData viewData = null;
        try {
            viewData = copyState();
            viewData.comments.clear();
            viewData.comments.add(comments.get(position));
        } catch (Throwable t) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
            viewData = null;
        }

        return viewData;
    }

}
