/*
 * Static helpers that assemble and refresh the sections of a clip or channel end page. createPage
 * picks a layout from the clip's navigation and fills every section with null data, so each starts
 * empty and serves as a slot for later data. The add methods clear a given Section and refill it
 * from response objects and an optional PlaybackController, so they can be called again once data
 * arrives. rebuildPage keeps the existing INFO section and regenerates the rest from the
 * controller. updatePlaylistScroll edits the playlist scroll row in place.
 */
package com.linecorp.linetv.page;

import android.text.TextUtils;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.CastMember;
import com.linecorp.linetv.clip.response.ChannelDetail;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.clip.response.LiveBroadcast;
import com.linecorp.linetv.clip.response.PlayListPage;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.PlaylistItem;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.ui.viewdata.ClipListViewData;
import com.linecorp.linetv.end.ui.viewdata.CommentListViewData;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.end.ui.viewdata.ItemListViewData;
import com.linecorp.linetv.end.ui.viewdata.ItemListViewData2;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.end.ui.viewdata.LiveCommentViewData;
import com.linecorp.linetv.end.ui.viewdata.PagingClipListViewData;
import com.linecorp.linetv.end.ui.viewdata.PlaylistHeaderItem;
import com.linecorp.linetv.end.ui.viewdata.SinglePageClipViewData;
import com.linecorp.linetv.end.ui.viewdata.StickerItem;
import com.linecorp.linetv.end.ui.viewdata.StickerList;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Builds the pages
 */
public class PageBuilder
{
    /**
     * Every add call here receives null data, so the sections are created empty. For ON_AIR_TOP
     * the order is INFO, LIVECOMMENTS, ONAIR. For any other navigation it is INFO, an optional
     * COMMENTS section, then PLAYLIST.
     */
    public static ChannelTabList createPage(ClipInfo clip) {
        ChannelTabList tabList = new ChannelTabList();
        switch (clip.navigation) {

        case ON_AIR_TOP: {
            Section infoSection = new Section(SectionType.INFO);
            // With null info, addInfoSections only clears the new INFO section, so it stays empty.
            PageBuilder.addInfoSections(infoSection, null);
            tabList.sections.add(infoSection);
            Section section = new Section(SectionType.LIVECOMMENTS);
            // The live-comments section gets its single item directly, carrying the clip, because
            // none of the add methods builds it.
            LiveCommentViewData liveCommentViewData = new LiveCommentViewData(ViewType.VIEWTYPE_PORTRAIT_LIVECOMMENTS);
            liveCommentViewData.clipInfo = clip;
            section.items.add(liveCommentViewData);
            tabList.sections.add(section);
            section = new Section(SectionType.ONAIR);
            // With null broadcast info, addOnAirSections clears the ONAIR section and adds
            // nothing.
            PageBuilder.addOnAirSections(section, clip, null, null);
            tabList.sections.add(section);
        }
        break;

        default: {
            Section infoSection = new Section(SectionType.INFO);
            // This branch fills INFO through addChannelSections, which skips the section-type
            // check that addInfoSections makes; with null info the section stays empty.
            PageBuilder.addChannelSections(infoSection, clip, null);
            tabList.sections.add(infoSection);

            // COMMENTS exists only when ApiEndpoints reports ads enabled. PLAYLIST therefore sits
            // at index 2 when COMMENTS is present and at index 1 otherwise.
            if (ApiEndpoints.INSTANCE.isAdEnabled()) {
                Section commentSection = new Section(SectionType.COMMENTS);
                CommentListViewData item = new CommentListViewData();
                item.clip = clip;
                commentSection.items.add(item);
                tabList.sections.add(commentSection);
            }

            Section section = new Section(SectionType.PLAYLIST);
            // Null detail and controller leave PLAYLIST empty until addClipSections is called
            // again with data.
            PageBuilder.addClipSections(section, clip, null, null);
            tabList.sections.add(section);
        }
        break;
        }
        return tabList;
    }


    /**
     * Only the first VIEWTYPE_PLAYLISTS_SCROLL item is refreshed; if the section has none, nothing
     * changes. The cast assumes any item with that view type is an ItemListViewData2, as
     * addClipSections creates it.
     */
    public static void updatePlaylistScroll(ClipInfo clip, PlayListPage pagingThumbnailPlayList, Section section) {
        BaseItem list = null;
        for (BaseItem item : section.items) {
            if (item.viewType == ViewType.VIEWTYPE_PLAYLISTS_SCROLL) {
                list = item;
                break;
            }
        }
        if (list != null) {
            ItemListViewData2 playlistScrollViewData = (ItemListViewData2)list;
            // The list is cleared before refilling, so it shows only the new page. Example:
            // playlistNo values 5, 7 and 9 with clip.extraInt 7 leave items 5 and 9.
            playlistScrollViewData.items.clear();

            for (PlaylistItem playlistItem : pagingThumbnailPlayList.playList) {
                // When clip is null, no entry is skipped.
                if (clip != null &&
                        clip.extraInt == playlistItem.playlistNo) {
                    continue;
                }
                playlistScrollViewData.items.add(playlistItem);
            }
            // Unlike addClipSections, the row is kept here even if the refill leaves it empty;
            // only its visible flag follows moreYn.
            playlistScrollViewData.visible = pagingThumbnailPlayList.moreYn;
        }
    }


    /**
     * Rebuilds the playlist section from scratch; with null detail the section is left empty.
     * Items go in this order: clip info, channel info, then (unless musicUiExposure) the current
     * playlist or the top-rated fallback, the other playlists, and finally the controller's
     * similar-channel row and recommended clips.
     */
    public static void addClipSections(Section playlistSection, ClipInfo clip, ChannelDetail detail, PlaybackController controller) {
        // Clearing first makes repeated calls replace the rows rather than pile them up; with null
        // detail the section is left empty.
        playlistSection.clearItems();
        if (detail != null) {
            EndClipViewData videoViewData = new EndClipViewData(ViewType.VIEWTYPE_CLIPINFO, clip, detail.clipTagList);
            videoViewData.isCommentable = false;
            // With no controller, selectedIndex gets -1, likeItChanged false and likeAllowed null;
            // otherwise each takes the controller's visibility percent, full-visibility state and
            // auto-play value respectively.
            videoViewData.selectedIndex = controller != null ? controller.getVisibilityPercent(): - 1;
            videoViewData.likeItChanged = controller != null ? controller.isVisibilityFull() : false;
            videoViewData.likeAllowed = controller != null ? controller.getAutoPlay() : null;

            playlistSection.addItem(videoViewData);

            LikeViewData channelInfoViewData = new LikeViewData(ViewType.VIEWTYPE_CHANNELINFO, detail.info);
            // copyFrom overlays the controller's UI component state on the fresh channel row, so a
            // rebuild keeps what that component holds.
            if (controller != null && controller.getUiComponent() != null) {
                channelInfoViewData.copyFrom(controller.getUiComponent());
            }
            playlistSection.addItem(channelInfoViewData);

            // musicUiExposure suppresses every playlist row, but the clip info, channel info and
            // controller recommendation rows are still added.
            if (!clip.musicUiExposure) {
                if (detail.currentClipPlayList != null) {
                    PagingClipListViewData itemListViewData = new PagingClipListViewData(ViewType.VIEWTYPE_PLAYLISTS, clip, detail.currentClipPlayList);
                    // hidden follows controller.needsRefresh, and is false when there is no
                    // controller.
                    itemListViewData.hidden = controller != null ? controller.needsRefresh : false;

                    playlistSection.addItem(itemListViewData);
                }

                // The top-rated list is only a fallback. It is added when there is no current
                // playlist and the list is non-empty.
                if (detail.currentClipPlayList == null && detail.channelTopRateClipList != null && !detail.channelTopRateClipList.isEmpty()) {
                    StickerList topRatedData = new StickerList(ViewType.VIEWTYPE_TOP_RATED_PLAYLISTS, clip, detail.channelTopRateClipList);
                    playlistSection.addItem(topRatedData);
                }

                if (detail.pagingThumbnailPlayList != null && detail.pagingThumbnailPlayList.playList != null && !detail.pagingThumbnailPlayList.playList.isEmpty()) {
                    ItemListViewData2 itemListViewData2 = new ItemListViewData2(ViewType.VIEWTYPE_PLAYLISTS_SCROLL, detail.pagingThumbnailPlayList.moreYn);
                    for (PlaylistItem item : detail.pagingThumbnailPlayList.playList) {
                        // The current playlist is skipped so it does not appear twice, once as the
                        // PLAYLISTS row and again in the scroll row.
                        if (detail.currentClipPlayList!= null && detail.currentClipPlayList.playlistNo == item.playlistNo) {
                            continue;
                        }
                        itemListViewData2.items.add(item);
                    }
                    // If every entry was skipped, for example a one-item list holding only the
                    // current playlist, the empty scroll row is not added.
                    if (!itemListViewData2.items.isEmpty()) {
                        playlistSection.addItem(itemListViewData2);
                    }
                }
            }

            // Recommendations come only from the controller's renewPlaylistInfo, so calls with a
            // null controller, as from createPage, stop after the playlist rows.
            if (controller != null && controller.renewPlaylistInfo != null) {
                if (controller.renewPlaylistInfo.recommendChannelList != null) {
                    if (controller.renewPlaylistInfo.recommendChannelList.getChannelList() != null
                            && !controller.renewPlaylistInfo.recommendChannelList.getChannelList().isEmpty()) {
                        // The similar-channel header row is added only when the channel list is
                        // non-null and non-empty. It takes the list's timestamp, channels and
                        // display score.
                        playlistSection.addItem(new PlaylistHeaderItem(
                                controller.renewPlaylistInfo.recommendChannelList.getTimestamp(),
                                controller.renewPlaylistInfo.recommendChannelList.getChannelList(),
                                controller.renewPlaylistInfo.recommendChannelList.getDisplayScore()
                        ));
                    }
                }

                if (controller.renewPlaylistInfo.recommendClipList != null) {
                    if (controller.renewPlaylistInfo.recommendClipList.clipList != null && !controller.renewPlaylistInfo.recommendClipList.clipList.isEmpty()) {
                        // The recommended-clips row carries the current clip's clipNo and is added
                        // only when clipList has entries.
                        playlistSection.addItem(new SinglePageClipViewData(ViewType.VIEWTYPE_RECOMMENDED_PLAYLISTS, clip.clipNo, controller.renewPlaylistInfo.recommendClipList, true));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds an INFO section from a ChannelInfo2 while carrying over like state. Before
     * clearing, it reads likeInfo and liked from the first item, when that item is a LikeViewData,
     * and passes them to the new FAN_INFO row.
     */
    public static void addChannelSections(Section infoSection, ClipInfo clip, ChannelInfo2 info) {
        Boolean liked = null;
        LikeItUserStatusResult likeInfo = null;
        if (infoSection != null && infoSection.items != null && infoSection.items.size() >= 1) {
            BaseItem item = infoSection.items.get(0);
            // After an earlier fill by this method or addInfoSections, item 0 is the FAN_INFO row,
            // because the header is stored separately; that row's state is what is kept.
            if (item != null && item instanceof LikeViewData) {
                LikeViewData v = (LikeViewData)item;
                likeInfo = v.likeInfo;
                liked = v.liked;
            }
        }

        // clearItems leaves header alone, so with null info the previous header stays in place
        // while the rows are emptied.
        infoSection.clearItems();
        if (info != null) {
            infoSection.header = new LikeViewData(ViewType.VIEWTYPE_CHANNEL_INFO, info);

            infoSection.addItem(new LikeViewData(ViewType.VIEWTYPE_FAN_INFO, info, likeInfo, liked));
            infoSection.addItem(new LikeViewData(ViewType.VIEWTYPE_ABOUT, info));

            // Filtering changes info.castInfoList itself, so dropped members are gone from the
            // response object too. Members with an empty castName or name are removed. For
            // example, three members with one empty name give a CAST row of two, and if all are
            // removed no CAST row is added.
            if (info.castInfoList != null && info.castInfoList.size() > 0) {
                // remove invalid cast members
                ArrayList<CastMember> removeItems = new ArrayList<>();
                // Invalid members are collected first and removed after the loop, since removing
                // inside a for-each over the same list would typically throw
                // ConcurrentModificationException.
                for (CastMember castMember : info.castInfoList) {
                    if (TextUtils.isEmpty(castMember.castName) || TextUtils.isEmpty(castMember.name)) {
                        removeItems.add(castMember);
                    }
                }
                for (CastMember removeItem : removeItems) {
                    info.castInfoList.remove(removeItem);
                }

                if (info.castInfoList.size() > 0) {
                    infoSection.addItem(new ItemListViewData(ViewType.VIEWTYPE_CAST, info.castInfoList));
                }
            }

            // The sticker row is added only for a non-empty sticker list.
            if (info.stickerInfoList != null && info.stickerInfoList.size() > 0) {
                infoSection.addItem(new StickerItem(ViewType.VIEWTYPE_STICKER, info.stickerInfoList));
            }
        }
    }

    /**
     * Acts only on a non-null section of type ONAIR; any other section is left untouched, not even
     * cleared. With null info the ONAIR section is cleared and left empty; otherwise it gets a
     * clip-info row followed by a channel row.
     */
    public static void addOnAirSections(Section onAirSection, ClipInfo clip, LiveBroadcast info, PlaybackController controller) {

        if (onAirSection != null) {
            if (onAirSection.type == SectionType.ONAIR) {
                onAirSection.clearItems();

                if (info != null) {
                    EndClipViewData videoViewData = new EndClipViewData(ViewType.VIEWTYPE_CLIPINFO, clip, null);
                    // Unlike the clip row in addClipSections, this one is commentable and
                    // share-enabled, and it takes the controller's source as programInfo.
                    videoViewData.isCommentable = true;
                    videoViewData.selectedIndex = controller != null ? controller.getVisibilityPercent() : - 1;
                    videoViewData.likeItChanged = controller != null ? controller.isVisibilityFull() : false;
                    videoViewData.likeAllowed = controller != null?  controller.getAutoPlay(): null;
                    videoViewData.programInfo = controller != null? controller.getSource() : null;
                    videoViewData.shareEnabled = true;

                    Date publishedDate = null;
                    try {
                        // The live's start time is read as "yyyy-MM-dd HH:mm:ss" in GMT+9, so
                        // 09:00:00 there is 00:00:00 UTC on the same day.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+9"));

                        // Catching Throwable also covers a null currentClip or liveStartDate and
                        // any text that does not match the pattern. In each case the error is
                        // logged and publishedDate stays null.
                        publishedDate = format.parse(info.currentClip.liveStartDate);
                    } catch (Throwable t) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, t);
                    }

                    videoViewData.publishedDate = publishedDate;
                    videoViewData.channelInfo = info.liveStatus;

                    onAirSection.addItem(videoViewData);

                    ChannelInfo2 channelInfo;
                    // When the broadcast has no nested ChannelInfo2, a minimal one is built from
                    // the broadcast's own name, emblem and image URL so the channel row can still
                    // be built. Otherwise the nested object is used as is.
                    if (info.info == null) {
                        channelInfo = new ChannelInfo2();
                        channelInfo.channelName = info.channelName;
                        channelInfo.channelEmblem = info.channelEmblem;
                        channelInfo.channelImageUrl = info.channelImageUrl;
                    } else {
                        channelInfo = info.info;
                    }

                    LikeViewData channelInfoViewData = new LikeViewData(ViewType.VIEWTYPE_CHANNELINFO, channelInfo);
                    if (controller != null && controller.getUiComponent() != null) {
                        channelInfoViewData.copyFrom(controller.getUiComponent());
                        // liked is set after copyFrom, so the controller's flag takes precedence
                        // over any liked value the copy brought in.
                        channelInfoViewData.liked = controller.getFlag();
                    }
                    onAirSection.addItem(channelInfoViewData);
                }
            }
        }
    }

    /**
     * Same rebuild as addChannelSections, but guarded: it does nothing unless the section is
     * non-null and of type INFO. createPage uses it for the on-air layout.
     */
    public static void addInfoSections(Section infoSection, ChannelInfo2 info) {
        if (infoSection != null) {
            if (infoSection.type == SectionType.INFO) {
                Boolean liked = null;
                LikeItUserStatusResult likeInfo = null;
                if (infoSection != null && infoSection.items != null && infoSection.items.size() >= 1) {
                    BaseItem item = infoSection.items.get(0);
                    // Like state from the previous FAN_INFO row at index 0 is kept and handed to
                    // the new one.
                    if (item != null && item instanceof LikeViewData) {
                        LikeViewData v = (LikeViewData)item;
                        likeInfo = v.likeInfo;
                        liked = v.liked;
                    }
                }

                // The header survives this clear, so with null info the old header remains.
                infoSection.clearItems();

                if (info != null) {

                    infoSection.header = new LikeViewData(ViewType.VIEWTYPE_CHANNEL_INFO, info);

                    infoSection.addItem(new LikeViewData(ViewType.VIEWTYPE_FAN_INFO, info, likeInfo, liked));
                    infoSection.addItem(new LikeViewData(ViewType.VIEWTYPE_ABOUT, info));

                    // As in addChannelSections, invalid cast members are removed from
                    // info.castInfoList itself before the CAST row is built.
                    if (info.castInfoList != null && info.castInfoList.size() > 0) {
                        // remove invalid cast members
                        ArrayList<CastMember> removeItems = new ArrayList<>();
                        for (CastMember castMember : info.castInfoList) {
                            if (TextUtils.isEmpty(castMember.castName) || TextUtils.isEmpty(castMember.name)) {
                                removeItems.add(castMember);
                            }
                        }
                        for (CastMember removeItem : removeItems) {
                            info.castInfoList.remove(removeItem);
                        }

                        if (info.castInfoList.size() > 0) {
                            infoSection.addItem(new ItemListViewData(ViewType.VIEWTYPE_CAST, info.castInfoList));
                        }
                    }

                    if (info.stickerInfoList != null && info.stickerInfoList.size() > 0) {
                        infoSection.addItem(new StickerItem(ViewType.VIEWTYPE_STICKER, info.stickerInfoList));
                    }

                }
            }
        }
    }

    /**
     * Appends to an ONAIR section without clearing it, so its rows land after whatever
     * addOnAirSections placed there, and a second call adds them again. Sections of any other type
     * are ignored.
     */
    static public void addPlaylistSections(Section section, ClipInfo clip, LiveBroadcast liveInfo) {

        if (section != null) {
            if (section.type == SectionType.ONAIR) {
                if (liveInfo != null) {
                    if (liveInfo.upcomingLives != null && liveInfo.upcomingLives.size() > 0) {
                        // Upcoming lives are turned into a single Playlist by toLiveItem and shown
                        // as a PLAYLISTS row.
                        Playlist item = liveInfo.toLiveItem();
                        section.addItem(new ClipListViewData(ViewType.VIEWTYPE_PLAYLISTS, clip, item));
                    }

                    if (liveInfo.recommendClips != null && liveInfo.recommendClips.clipList != null && liveInfo.recommendClips.clipList.size() > 0) {
                        // clip.clipNo is read here, so clip must be non-null whenever recommended
                        // clips are present.
                        section.addItem(new SinglePageClipViewData(ViewType.VIEWTYPE_RECOMMENDED_PLAYLISTS, clip.clipNo, liveInfo.recommendClips, true));
                    }
                }
            }
        }
    }

    /*
     * Rebuilds the page from the controller, keeping only its info section.
     */
    public static void rebuildPage(PlaybackController controller, ChannelTabList page) {
        // The first INFO section is kept by reference, so its rows and like state survive. Every
        // other section, including ONAIR or LIVECOMMENTS from an on-air layout, is discarded.
        Section layerInfo = null;
        for (Section section : page.sections) {
            if (section.type == SectionType.INFO) {
                layerInfo = section;
                break;
            }
        }
        page.sections.clear();
        page.sections.add(layerInfo);

        // The same ads check as in createPage decides whether a fresh COMMENTS section follows
        // INFO.
        if (ApiEndpoints.INSTANCE.isAdEnabled()) {
            Section commentSection = new Section(SectionType.COMMENTS);
            CommentListViewData item = new CommentListViewData();
            item.clip = controller.clip;
            commentSection.items.add(item);
            page.sections.add(commentSection);
        }

        Section playlistSection = new Section(SectionType.PLAYLIST);
        // The controller supplies the clip, its clipEndData and itself, so the new PLAYLIST
        // section can include the recommendation rows. A null clipEndData leaves the section
        // empty.
        addClipSections(playlistSection, controller.clip, controller.clipEndData, controller);
        page.sections.add(playlistSection);
    }
}
