/*
 * Enum singleton that sends like, channel-fan and comment requests, each group to its own API
 * object (LikeApi, ChannelFanApi and CommentApi), created on first use and kept in fields for
 * reuse. Like calls come in clip and live pairs that differ only in the LikeApi method called.
 * Comment calls take a ClipInfo, return null without a request when it is null, pick the live or
 * clip endpoint from isOnAir, and build the target from resolveClipNo. CommentApi also holds the
 * sticker history store, which getStickerTagList reads and clearStickerHistory clears through
 * CommentApi.clear, the latter also reached from ClientLifecycle.reset.
 */
package com.linecorp.linetv.network.client.facade;

import android.text.TextUtils;

import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.like.response.LikeItContentsListResult;
import com.linecorp.linetv.like.response.LikeItCountResult;
import com.linecorp.linetv.like.response.LikeItStickerModel;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;
import com.linecorp.linetv.localdb.StickerHistoryDatabase;
import com.linecorp.linetv.localdb.StickerTagList;
import com.linecorp.linetv.network.client.api.ChannelFanApi;
import com.linecorp.linetv.network.client.api.CommentApi;
import com.linecorp.linetv.network.client.api.LikeApi;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RawCallback;
import com.linecorp.linetv.network.client.api2.ResultCallback;
import com.linecorp.linetv.network.client.api2.ResultListCallback;

public enum VideoFacade {

	INSTANCE;
	/**
	 * The three services are independent: creating one leaves the other two null, and each is
	 * created by the first method that needs it.
	 */
	LikeApi likeService;
    ChannelFanApi channelService;
    CommentApi commentService;

	/**
	 * Starts with no services so constructing INSTANCE makes no API objects; every method below
	 * creates what it uses.
	 */
	VideoFacade(){
        likeService = null;
        channelService = null;
        commentService = null;
    }
    /**
     * Issues LikeApi.likeClip; likeLive sends the same arguments to LikeApi.likeLive.
     */
    public Object likeClip(int cid, long timestamp, String likeItToken, ResultCallback<LikeItStickerModel> resultCallback) {
        if (likeService == null)
            likeService = new LikeApi();
        return likeService.likeClip(cid, timestamp, likeItToken, resultCallback);
    }
    public Object likeLive(int cid, long timestamp, String likeItToken, ResultCallback<LikeItStickerModel> resultCallback) {
        if (likeService == null)
            likeService = new LikeApi();
        return likeService.likeLive(cid, timestamp, likeItToken, resultCallback);
    }

    /**
     * Issues unlikeClip; unlikeLive sends the same arguments to LikeApi.unlikeLive.
     */
    public Object unlikeClip(int cid, long timestamp, String likeItToken, ResultListCallback<LikeItCountResult> likeItCountResultResultListCallback) {
        if (likeService == null)
            likeService = new LikeApi();
        return likeService.unlikeClip(cid, timestamp, likeItToken, likeItCountResultResultListCallback);
    }
    public Object unlikeLive(int cid, long timestamp, String likeItToken, ResultListCallback<LikeItCountResult> likeItCountResultResultListCallback) {
        if (likeService == null) {
            likeService = new LikeApi();
        }
        return likeService.unlikeLive(cid, timestamp, likeItToken, likeItCountResultResultListCallback);
    }

    /**
     * Gets clip like counts; getLiveLikeItCountList does the same for live.
     */
    public Object getClipLikeItCountList(int cid, ResultListCallback<LikeItContentsListResult> likeItContentsListResultResultListCallback) {
        if (likeService == null) {
            likeService = new LikeApi();
        }
        return likeService.getClipLikeItCountList(cid, likeItContentsListResultResultListCallback);
    }
    public Object getLiveLikeItCountList(int cid, ResultListCallback<LikeItContentsListResult> likeItContentsListResultResultListCallback) {
        if (likeService == null) {
            likeService = new LikeApi();
        }
        return likeService.getLiveLikeItCountList(cid, likeItContentsListResultResultListCallback);
    }

    /**
     * Becoming a fan answers through the same LikeItStickerModel ResultCallback as likeClip, and
     * leaving mirrors unlikeClip's LikeItCountResult ResultListCallback.
     */
    public Object requestBeFanOfChannel(String contentsId, long timestamp, String likeItToken, ResultCallback<LikeItStickerModel> resultCallback) {
        if (channelService == null) {
            channelService = new ChannelFanApi();
        }
        return channelService.requestBeFanOfChannel(contentsId, timestamp, likeItToken, resultCallback);
    }
    public Object requestBeNotFanOfChannel(String contentsId, long timestamp, String likeItToken, ResultListCallback<LikeItCountResult> likeItCountResultResultListCallback) {
        if (channelService == null)
            channelService = new ChannelFanApi();
        return channelService.requestBeNotFanOfChannel(contentsId, timestamp, likeItToken, likeItCountResultResultListCallback);
    }
    /**
     * videoContentsIds is one String passed unchanged; the facade neither splits nor joins it.
     */
    public Object requestChannelFanCountList(String videoContentsIds, ResultListCallback<LikeItContentsListResult> likeItContentsListResultResultListCallback) {
        if (channelService == null) {
            channelService = new ChannelFanApi();
        }
        return channelService.requestChannelFanCountList(videoContentsIds, likeItContentsListResultResultListCallback);
    }

    /**
     * Same id string as requestChannelFanCountList, but the result is per-user status
     * (LikeItUserStatusResult) rather than counts.
     */
    public Object requestChannelFanFriendList(String videoContentsIds, ResultListCallback<LikeItUserStatusResult> likeItUserStatusResultResultListCallback) {
        if (channelService == null) {
            channelService = new ChannelFanApi();
        }
        return channelService.requestChannelFanFriendList(videoContentsIds, likeItUserStatusResultResultListCallback);
    }
    /**
     * Takes no id, only the callback; as elsewhere the ChannelFanApi is created on first use, here
     * inside the branch, before requesting.
     */
    public Object requestFanChannelCount(ModelCallback<ChannelInfo> channelInfoModelCallback) {
        if (channelService == null) {
            channelService = new ChannelFanApi();
            return channelService.requestFanChannelCount(channelInfoModelCallback);
        }
        return channelService.requestFanChannelCount(channelInfoModelCallback);
    }
    public Object listCommentByCountry(ClipInfo clipInfo, int page, RawCallback rawCallback) {
        // A null clipInfo returns null before any service is created, so callers get null with no
        // request sent and the callback is not called.
        if (clipInfo == null) {
            return null;
        }
        if (commentService == null) {
            commentService = new CommentApi();
        }
        // isOnAir decides the endpoint; both branches pass resolveClipNo, the page and the clip's
        // channelId in the same order.
        if (clipInfo.isOnAir()) {
            return commentService.listLiveCommentByCountry(clipInfo.resolveClipNo(), page, clipInfo.channelId, rawCallback);
        }
        return commentService.listClipCommentByCountry(clipInfo.resolveClipNo(), page, clipInfo.channelId, rawCallback);
    }
    /**
     * Only on-air clips get a from-current listing; for any other clip no request is sent and null
     * is returned. Here channelId comes before current, the reverse of listCommentByCountry.
     */
    public Object listLiveCommentByCountryFromCurrent(ClipInfo clipInfo, int current, RawCallback rawCallback) {
        if (clipInfo == null) {
            return null;
        }
        if (commentService == null) {
            commentService = new CommentApi();
        }
        if (clipInfo.isOnAir()) {
            // For a ClipInfo that is not on air, the CommentApi has still been created by the time
            // null is returned.
            return commentService.listLiveCommentByCountryFromCurrent(clipInfo.resolveClipNo(), clipInfo.channelId, current, rawCallback);
        } else {
            return null;
        }
    }
    /**
     * Posts comment as text on the live or the clip side, depending on isOnAir.
     */
    public Object createTextComment(ClipInfo clipInfo, String comment, RawCallback rawCallback) {
        if (clipInfo == null) {
            return null;
        }
        if (commentService == null) {
            commentService = new CommentApi();
        }
        if (clipInfo.isOnAir()) {
            return commentService.createLiveTextComment(clipInfo.resolveClipNo(), comment, clipInfo.channelId, rawCallback);
        }
        return commentService.createClipTextComment(clipInfo.resolveClipNo(), comment, clipInfo.channelId, rawCallback);
    }
    /**
     * Unlike createTextComment, no channelId is sent for stickers; only the resolved clip number
     * and the sticker id.
     */
    public Object createStickerComment(ClipInfo clipInfo, String stickerId, RawCallback rawCallback) {
        if (clipInfo == null) {
            return null;
        }
        if (commentService == null) {
            commentService = new CommentApi();
        }
        if (clipInfo.isOnAir()) {
            return commentService.createLiveStickerComment(clipInfo.resolveClipNo(), stickerId, rawCallback);
        }
        return commentService.createClipStickerComment(clipInfo.resolveClipNo(), stickerId, rawCallback);
    }
    public Object deleteComment(ClipInfo clipInfo, Comment comment, RawCallback rawCallback) {
        // Either argument being null returns null with no request and no service created.
        if (clipInfo == null || comment == null) {
            return null;
        }
        if (commentService == null) {
            commentService = new CommentApi();
        }
        if (clipInfo.isOnAir()) {
            // An empty or null objectId falls back to the resolved clip number as a decimal
            // string: with objectId null and resolveClipNo() giving 1234, the target id is "1234";
            // a non-empty objectId is used as is.
            return commentService.deleteLiveComment(
                    (TextUtils.isEmpty(comment.objectId) ? "" + clipInfo.resolveClipNo() : comment.objectId), comment.commentNo, clipInfo.channelId, rawCallback);
        }
        // The clip branch uses the same target-id rule and arguments as the live branch, differing
        // only in the CommentApi method.
        return commentService.deleteClipComment(
                (TextUtils.isEmpty(comment.objectId) ? "" + clipInfo.resolveClipNo() : comment.objectId), comment.commentNo, clipInfo.channelId, rawCallback);
    }
    /**
     * Same target-id fallback as deleteComment, but reports the comment instead of deleting it.
     */
    public Object reportComment(ClipInfo clipInfo, Comment comment, RawCallback rawCallback) {
        if (clipInfo == null || comment == null) {
            return null;
        }
        if (commentService == null) {
            commentService = new CommentApi();
        }
        // reportLiveComment and reportClipComment receive the same target id, commentNo and
        // channelId as the delete calls would.
        if (clipInfo.isOnAir()) {
            return commentService.reportLiveComment(
                    (TextUtils.isEmpty(comment.objectId) ? "" + clipInfo.resolveClipNo() : comment.objectId), comment.commentNo, clipInfo.channelId, rawCallback);
        }
        return commentService.reportClipComment(
                (TextUtils.isEmpty(comment.objectId) ? "" + clipInfo.resolveClipNo() : comment.objectId), comment.commentNo, clipInfo.channelId, rawCallback);
    }
    /**
     * Builds a new StickerTagList on each call from the history loaded through
     * getStickerHistoryStore, which also makes sure the CommentApi exists.
     */
    public StickerTagList getStickerTagList() {
        if (commentService == null) {
            commentService = new CommentApi();
        }
        return new StickerTagList(getStickerHistoryStore().loadHistory());
    }
    /**
     * Called from ClientLifecycle.reset, so a reset creates a CommentApi if none exists and then
     * clears through it.
     */
    public void clearStickerHistory() {
        if (commentService == null) {
            commentService = new CommentApi();
        }
        commentService.clear();
    }
    /**
     * The returned store comes from the CommentApi held here; getStickerTagList reads history
     * through it.
     */
    public StickerHistoryDatabase getStickerHistoryStore() {
        if (commentService == null) {
            commentService = new CommentApi();
        }
        return commentService.getStore();
    }

}
