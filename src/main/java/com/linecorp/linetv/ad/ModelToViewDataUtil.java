/*
 * Turns server response models for the live, category, tag, spotlight, channel-list and station
 * screens into ordered view-data items that are placed into a Section. Each item carries an
 * item-level SectionType and a ViewType, and those two values pick its layout. The unqualified
 * SectionType used on items is a different type from the fully qualified
 * com.linecorp.linetv.page.SectionType, which is passed to Section.reset and used as the design or
 * layout type. Most builders drop entries that lack a thumbnail, image or id, then hand the
 * finished list to section.reset, creating a Section when none was passed in. The spotlight
 * builder resets first and then inserts its live, recommended-channel, recommended-clip and
 * continue-watching blocks at positions found by the find*Index helpers, so the order of those
 * inserts decides where each block ends up.
 */
package com.linecorp.linetv.ad;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.main.clipdata.ClipGridItem;
import com.linecorp.linetv.main.ui.music.item.ClipSetItem;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.clipmodel.AdvertiseInfo;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipSummary;
import com.linecorp.linetv.clipmodel.LADmListItemModel;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.RecommendChannelModel;
import com.linecorp.linetv.main.response.BannerLiveResponse;
import com.linecorp.linetv.main.response.BannerLiveResponse.PlaylistSortOrder;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.main.response.ClipMainResponse.ClipCategory;
import com.linecorp.linetv.main.response.ClipMainResponse.ClipListType;
import com.linecorp.linetv.main.response.LiveScheduleResponse;
import com.linecorp.linetv.main.response.ChannelRecommendResponse;
import com.linecorp.linetv.main.response.RecommendClipResponse;
import com.linecorp.linetv.main.response.SpotlightResponse;
import com.linecorp.linetv.main.response.TagChannelResponse;
import com.linecorp.linetv.main.response.WatchListResponse;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.channel.PopularChannelResponse;
import com.linecorp.linetv.channel.StationHomeList;
import com.linecorp.linetv.channel.ChannelDetail;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.page.Section;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Section(메인,스테이션 Section)안에 서버에서 내려오는 response 데이터를 View 구성에 맞게 생성처리 - Section안에 viewType에 따른 레이아웃 구성을 위해
 *
 */
public class ModelToViewDataUtil {

    /**
     * Builds the live main screen as up to three items: a banner image flow, a hot-live list, and
     * a container that holds a RECENT grid and a RANK grid. The container is always built. Only
     * the RECENT grid is filled here, and only from recentLive. If context or the model is null,
     * the method logs and still resets the section with an empty list.
     */
    public static Section generateFromLiveMainModel(Context context, Section section, BannerLiveResponse liveMainModel, String type) {

        ArrayList<BaseItem> itemList = new ArrayList<BaseItem>();
        // Maps the type string to the page-level type. It is stored as layoutType or designType on
        // the items and passed to section.reset at the end.
        com.linecorp.linetv.page.SectionType currentType = com.linecorp.linetv.page.SectionType.find(type);
        if (context != null && liveMainModel != null) {
            // A null bannerList skips the highlight. columns takes the raw list size before
            // filtering, so it can be larger than the item count. For example, 5 banners with 2
            // missing thumbnails give columns 5 but only 3 items.
            if (liveMainModel.bannerList != null) {
                // 라이브 하이라이트
                ChannelData chData = new ChannelData();
                chData.sectionType = SectionType.LIVE_HIGHLIGHT;
                chData.viewType = ViewType.IMAGE_FLOW;
                chData.columns = liveMainModel.bannerList.size();
                chData.hasMore = false;
                chData.items.clear();

                for (int i = 0; i < liveMainModel.bannerList.size(); i++) {
                    PlaylistItemModel playlist = liveMainModel.bannerList.get(i);
                    // Banners with no thumbnail URL are dropped, because the image flow has
                    // nothing to show for them.
                    if (playlist != null && !TextUtils.isEmpty(playlist.thumbnailUrl)) {
                        chData.items.add(playlist);

                    }
                }
                // The highlight is added only when at least one banner survives the filter.
                if (chData.items.size() > 0) {
                    itemList.add(chData);
                }
            }

            // The hot-live block needs a non-empty list. Each element is converted with
            // toLiveItem, so elements must be non-null, and any null conversion result is skipped.
            if (liveMainModel.hotLiveList != null && liveMainModel.hotLiveList.size() > 0) {
                // 핫라이브
                ListData listData = new ListData();
                listData.layoutType = currentType;
                listData.sectionType = SectionType.HOT_LIVE;
                listData.viewType = ViewType.LIVE_SINGLE_CLIP;
                listData.title = context.getResources().getString(R.string.Spotlight_HotLive);
                listData.columns = liveMainModel.hotLiveList.size();
                listData.hasMore = false;
                listData.showMore = false;
                listData.hideTitle = false;

                // Tablets lay the hot-live items out horizontally and phones lay them out
                // vertically.
                if (ScreenUtils.getTablet())
                    listData.orientation = ListData.Orientation.HORIZONTAL;
                else
                    listData.orientation = ListData.Orientation.VERTICAL;

                listData.items.clear();
                for (int i = 0; i < liveMainModel.hotLiveList.size(); i++) {
                    LiveItemModel liveItem = liveMainModel.hotLiveList.get(i).toLiveItem();
                    if (liveItem != null) {
                        listData.items.add(liveItem);
                    }
                }
                // If every conversion returned null, the hot-live list is left out.
                if (listData.items.size() > 0) {
                    itemList.add(listData);
                }
            }

            // 최신 라이브
            ContainerData recentLive = new ContainerData();
            recentLive.viewType = ViewType.SINGLE_CLIP_LIST_GROUP;
            // The selected tab defaults to RECENT and is replaced below by the index of the
            // container from the previous build.
            recentLive.index = PlaylistSortOrder.RECENT.ordinal();
            recentLive.title = context.getResources().getString(R.string.Live_RecentLives);

            // Scans the old section for its first SINGLE_CLIP_LIST_GROUP container and copies that
            // container's index. This keeps the user's chosen tab across a rebuild, since reset is
            // only called later.
            if (section != null) {
                if (section.items != null && section.items.size() > 0) {
                    for (BaseItem item : section.items) {
                        if (item instanceof ContainerData && item.viewType == ViewType.SINGLE_CLIP_LIST_GROUP) {
                            ContainerData containerData = (ContainerData) item;
                            recentLive.index = containerData.index;
                            break;
                        }
                    }
                }
            }

            // 최신 : RECENT Live Model 설정
            GridData recentGrid = new GridData();
            recentGrid.sectionType = SectionType.RECENT;
            recentGrid.designType = currentType;
            recentGrid.rows = 0;
            recentGrid.viewType = ViewType.SINGLE_CLIP_LIST_GROUP;
            recentGrid.title = context.getResources().getString(R.string.Category_Recent);
            recentGrid.columns = 0;
            recentGrid.hasMore = false;

            recentGrid.items.clear();
            // Each grid is stored at the position equal to its PlaylistSortOrder ordinal, so the
            // code below and the view can fetch it with children.get(ordinal). List.add(int, E)
            // requires that position to be no larger than the current child count.
            recentLive.children.add(PlaylistSortOrder.RECENT.ordinal(), recentGrid);

            // 인기 : RANK Live Model 설정
            GridData rankGrid = new GridData();
            rankGrid.sectionType = SectionType.VIEWS;
            rankGrid.viewType = ViewType.SINGLE_CLIP_LIST_GROUP;
            rankGrid.designType = currentType;
            rankGrid.rows = 0;
            rankGrid.title = context.getResources().getString(R.string.Category_Popular);
            rankGrid.columns = 0;
            rankGrid.hasMore = false;
            rankGrid.items.clear();
            recentLive.children.add(PlaylistSortOrder.RANK.ordinal(), rankGrid);

            // 최신 라이브
            if (liveMainModel.recentLive != null && liveMainModel.recentLive.items != null && liveMainModel.recentLive.items.size() > 0) {

                // 최신 : Clip Info Live Model 설정
                GridData recentGridData = (GridData)recentLive.children.get(PlaylistSortOrder.RECENT.ordinal());
                recentGridData.columns = liveMainModel.recentLive.items.size();
                recentGridData.rows = 1; // 한줄
                recentGridData.hasMore = liveMainModel.recentLive.hasMore;
                for (int i = 0; i < liveMainModel.recentLive.items.size(); i++) {
                    ClipInfo clipInfo = liveMainModel.recentLive.items.get(i).toPlayItem();
                    // Clips whose converted play item is null or has no thumbnail are dropped.
                    // columns still counts them.
                    if (clipInfo != null && !TextUtils.isEmpty(clipInfo.thumbnailUrl)) {
                        recentGridData.items.add(clipInfo);
                    }
                }

            }

            // Two children were always added above, so this check always passes and the container
            // is listed even without recent lives.
            if (recentLive.children.size() > 0) {
                itemList.add(recentLive);
            }

        } else {
            // The log only records which of the two inputs was missing. Execution then falls
            // through to the reset with an empty list.
            LineLog.warnMessage("MAINUI_ModelToViewDataUtil", "generateFromSpotlightModel() : (context != null)=" + (context != null) + " && (liveMainModel != null)=" + (liveMainModel != null));
        }

        // A null section is replaced by a new one, so callers always get a non-null Section back.
        if (section == null) {
            section = new Section();
        }

        // Passes the built list to the section with page number 0 and the type resolved from the
        // type string.
        section.reset(currentType, 0, itemList);

        return section;

    }

    // 카테고리용
    public static Section generateFromCategoryModel(Context context, Section section, ClipMainResponse categoryModel, String type) {

        // Builds a category screen. The parts are a highlight grid, per-tag clip or playlist sets
        // for the ARTIST category, and a GRID_GROUP container whose children sit at their
        // ClipListType ordinals (RANK for popular clips, CHANNELS for hot channels).
        ArrayList<BaseItem> itemList = new ArrayList<BaseItem>();

        com.linecorp.linetv.page.SectionType currentType = com.linecorp.linetv.page.SectionType.find(type);

        if (context != null && categoryModel != null) {

            // A non-null representClipList gives a highlight image flow. It is kept only if some
            // clip has a thumbnail.
            if (categoryModel.representClipList != null) {
                // 하이라이트
                GridData grid = new GridData();
                grid.sectionType = SectionType.HIGHLIGHT;
                grid.viewType = ViewType.IMAGE_FLOW;
                grid.designType = currentType;
                grid.columns = categoryModel.representClipList.size();
                grid.hasMore = false;
                grid.items.clear();

                for (int i = 0; i < categoryModel.representClipList.size(); i++) {
                    ClipInfo clip = categoryModel.representClipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        grid.items.add(clip);
                    }
                }

                if (grid.items.size() > 0) {
                    itemList.add(grid);
                }
            }

            // 뮤직 카테고리
            if (type.equals(ClipCategory.ARTIST.name())) {
                // This block runs only when type equals the ARTIST name, so type must be non-null.
                // contentsTagList.list must also be non-null, because its size is read without a
                // check.
                if (categoryModel.contentsTagList != null) {
                    for (int i = 0, contentsListSize = categoryModel.contentsTagList.list.size(); i < contentsListSize; i++) {
                        String contentsType = categoryModel.contentsTagList.list.get(i).contentsType;
                        String contentsTagType = categoryModel.contentsTagList.list.get(i).contentsTagType;
                        String backgroundImageUrl = categoryModel.contentsTagList.list.get(i).tagImageUrl;
                        String title = categoryModel.contentsTagList.list.get(i).tagName;
                        // Every field for one tag is read from the same list entry. contentsType
                        // must be non-null, since it is compared with equals just below.
                        int tagId = categoryModel.contentsTagList.list.get(i).tagId;

                        // Only "CLIP" and "PLAYLIST" tags produce items, and any other contents
                        // type is skipped. clipSet and clipList must be non-null for a CLIP tag.
                        if (contentsType.equals("CLIP")) {
                            if (categoryModel.contentsTagList.list.get(i).clipSet != null) {
                                ClipSetItem clipSetInfo = new ClipSetItem();
                                clipSetInfo.category = ClipCategory.ARTIST.name();
                                clipSetInfo.title = title;
                                // rank carries the tag id, and imageUrl carries the contents type
                                // string, not an image address. Code that reads these fields
                                // receives those values.
                                clipSetInfo.rank = tagId;
                                clipSetInfo.tagImageUrl = backgroundImageUrl;
                                clipSetInfo.imageUrl = contentsType;
                                clipSetInfo.sectionType = SectionType.MUSIC_CLIP_SET;
                                clipSetInfo.viewType = ViewType.MUSIC_CLIP_SCROLL;
                                clipSetInfo.designType = currentType;
                                // columns counts every clip in the set, while items keeps only
                                // non-null clips with a thumbnail.
                                clipSetInfo.columns = categoryModel.contentsTagList.list.get(i).clipSet.clipList.size();
                                clipSetInfo.hasMore = categoryModel.contentsTagList.list.get(i).clipSet.hasMore;
                                // position and tagPosition hold the tag's index in the server
                                // list, not its place in itemList. Skipped tags therefore leave
                                // gaps. For example, if tag 1 yields nothing, the next set still
                                // gets position 2.
                                clipSetInfo.position = i;
                                clipSetInfo.items.clear();
                                clipSetInfo.tagPosition = i;
                                for (int j = 0, childrenSize = categoryModel.contentsTagList.list.get(i).clipSet.clipList.size(); j < childrenSize; j++) {
                                    ClipInfo clip = categoryModel.contentsTagList.list.get(i).clipSet.clipList.get(j);
                                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                                        clipSetInfo.items.add(clip);
                                    }
                                }
                                // A clip set whose clips were all filtered out is not shown.
                                if (clipSetInfo.items.size() > 0) {
                                    itemList.add(clipSetInfo);
                                }
                            }
                        } else if (contentsType.equals("PLAYLIST")) {
                            // The PLAYLIST branch stores the page type in tabType instead of
                            // designType. It keeps any non-null playlist without a thumbnail
                            // check.
                            if (categoryModel.contentsTagList.list.get(i).playlistSet != null) {
                                ClipGridItem playlistSetInfo = new ClipGridItem();
                                playlistSetInfo.category = ClipCategory.ARTIST.name();
                                playlistSetInfo.title = title;
                                playlistSetInfo.rank = tagId;
                                playlistSetInfo.tagImageUrl = backgroundImageUrl;
                                playlistSetInfo.imageUrl = contentsType;
                                playlistSetInfo.sectionType = SectionType.MUSIC_PLAYLIST_SET;
                                playlistSetInfo.viewType = ViewType.MUSIC_PLAYLIST_SCROLL;
                                playlistSetInfo.tabType = currentType;
                                playlistSetInfo.columns = categoryModel.contentsTagList.list.get(i).playlistSet.playlist.size();
                                playlistSetInfo.hasMore = categoryModel.contentsTagList.list.get(i).playlistSet.hasMore;
                                playlistSetInfo.position = i;
                                playlistSetInfo.items.clear();
                                playlistSetInfo.tagPosition = i;
                                for (int j = 0, childrenSize = categoryModel.contentsTagList.list.get(i).playlistSet.playlist.size(); j < childrenSize; j++) {
                                    Playlist playlist = categoryModel.contentsTagList.list.get(i).playlistSet.playlist.get(j);
                                    if (playlist != null) {
                                        playlistSetInfo.items.add(playlist);
                                    }
                                }
                                // Only playlist sets with at least one playlist are added.
                                if (playlistSetInfo.items.size() > 0) {
                                    itemList.add(playlistSetInfo);
                                }
                            }
                        }
                    }
                }
            }

            // The grid group's default tab is RANK when the section's type text equals MUSIC,
            // ignoring case. Every other section defaults to CHANNELS.
            ContainerData containerData = new ContainerData();
            containerData.viewType = ViewType.GRID_GROUP;
            if (section != null && section.type != null && "MUSIC".equalsIgnoreCase(section.type.getText())) {

                containerData.index = ClipListType.RANK.ordinal();

            } else {
                containerData.index = ClipListType.CHANNELS.ordinal();
            }

            // As in the live builder, the old section's first GRID_GROUP container passes its
            // index on, so the selected tab survives the rebuild.
            if (section != null) {
                if (section.items != null && section.items.size() > 0) {
                    for (BaseItem item : section.items) {
                        if (item instanceof ContainerData && item.viewType == ViewType.GRID_GROUP) {
                            ContainerData cData = (ContainerData) item;
                            containerData.index = cData.index;
                            break;
                        }
                    }
                }
            }

            // 인기 클립 목록 설정
            if (categoryModel.rankClipList != null && categoryModel.rankClipList.clipList != null) {
                // The popular-clip grid is built only when rankClipList and its clipList are
                // present. hasMore follows the response, and columns counts clips before
                // filtering.
                GridData grid = new GridData();
                grid.sectionType = SectionType.VIEWS;
                grid.viewType = ViewType.GRID;
                grid.designType = currentType;
                grid.title = context.getResources().getString(R.string.Category_Popular);
                grid.columns = categoryModel.rankClipList.clipList.size();
                grid.hasMore = categoryModel.rankClipList.hasMore;
                grid.items.clear();
                for (int i = 0; i < categoryModel.rankClipList.clipList.size(); i++) {
                    ClipInfo clip = categoryModel.rankClipList.clipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        grid.items.add(clip);
                    }
                }
                // The grid is placed at the RANK ordinal so the container's children line up with
                // ClipListType.
                containerData.children.add(ClipListType.RANK.ordinal(), grid);
            }

            //Hot Channel List 설정
            if (categoryModel.categoryChannelList != null && categoryModel.categoryChannelList.channelList != null) {
                // The channel grid keeps only channels that have a representative image, a
                // representClipNo above 0 and a navigation object. The same filter is used in
                // every channel builder here except the tag one.
                VerticalGridData grid = new VerticalGridData();

                grid.sectionType = SectionType.HOT_CHANNELS;
                grid.viewType = ViewType.GRID;
                grid.designType = currentType;
                grid.title = context.getResources().getString(R.string.Category_Channel);
                grid.columns = categoryModel.categoryChannelList.channelList.size();
                // For channel lists, the more flag comes from moreAvailable rather than hasMore.
                grid.hasMore = categoryModel.categoryChannelList.moreAvailable;
                grid.items.clear();
                for (int i = 0, childrenSize = categoryModel.categoryChannelList.channelList.size(); i < childrenSize; i++) {
                    ChannelInfo chData = categoryModel.categoryChannelList.channelList.get(i);
                    if (chData != null && !TextUtils.isEmpty(chData.channelRepresentImageUrl) && chData.representClipNo > 0 && chData.navigation != null) {
                        grid.items.add(chData);
                    }
                }
                // Without popular clips an empty grid holds the RANK slot (its tab stays disabled),
                // so the channels still sit at their ClipListType ordinal.
                if (containerData.children.size() < ClipListType.CHANNELS.ordinal()) {
                    // The placeholder adds a single empty GRID child. This closes a gap of exactly
                    // one slot before the CHANNELS position.
                    GridData rank = new GridData(ViewType.GRID);
                    rank.sectionType = SectionType.VIEWS;
                    rank.designType = currentType;
                    containerData.children.add(rank);
                }
                // The channel grid goes to the CHANNELS ordinal. List.add(int, E) needs that
                // position to be at most the current child count, and the placeholder step above
                // provides this when one slot is missing.
                containerData.children.add(ClipListType.CHANNELS.ordinal(), grid);
            }
            // The group is listed only if the popular grid, the channel grid, or both were built.
            if (containerData.children.size() > 0) {
                itemList.add(containerData);
            }

        } else {
            // The log records which input was null. The section is still reset, with only what was
            // built.
            LineLog.warnMessage("MAINUI_ModelToViewDataUtil", "generateFromCategoryModel() : " + "(context != null)=" + (context != null) + " && (categoryModel != null)=" + (categoryModel != null));
        }

        if (section == null) {
            section = new Section();
        }

        // The category section is reset with the resolved type and page 0, the same as the live
        // builder.
        section.reset(currentType, 0, itemList);

        return section;
    }


    // 태그용
    public static Section generateFromTagModel(Context context, Section section, TagChannelResponse categoryModel, String type) {

        // Builds a tag screen as a highlight grid plus a TAG_GRID_GROUP container with a single
        // channel grid. Unlike the category builder, it keeps no previous tab selection.
        ArrayList<BaseItem> itemList = new ArrayList<BaseItem>();

        com.linecorp.linetv.page.SectionType currentType = com.linecorp.linetv.page.SectionType.find(type);

        if (context != null && categoryModel != null) {

            // The highlight rules match the category builder: a non-null representClipList, clips
            // with thumbnails only, and the grid added only when non-empty.
            if (categoryModel.representClipList != null) {
                // 하이라이트
                GridData grid = new GridData();
                grid.sectionType = SectionType.HIGHLIGHT;
                grid.viewType = ViewType.IMAGE_FLOW;
                grid.designType = currentType;
                grid.columns = categoryModel.representClipList.size();
                grid.hasMore = false;
                grid.items.clear();

                for (int i = 0; i < categoryModel.representClipList.size(); i++) {
                    ClipInfo clip = categoryModel.representClipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        grid.items.add(clip);
                    }
                }

                if (grid.items.size() > 0) {
                    itemList.add(grid);
                }
            }

            ContainerData containerData = new ContainerData();
            containerData.viewType = ViewType.TAG_GRID_GROUP;
            // The index is always 0 here. It is never copied from the previous section, because
            // the group has only one child.
            containerData.index = 0;


            //Hot Channel List 설정
            if (categoryModel.tagChannelList != null && categoryModel.tagChannelList.channelList != null) {
                VerticalGridData grid = new VerticalGridData();

                grid.sectionType = SectionType.HOT_CHANNELS;
                grid.viewType = ViewType.GRID;
                grid.designType = currentType;
                grid.title = context.getResources().getString(R.string.Category_Tag_Label);
                grid.columns = categoryModel.tagChannelList.channelList.size();
                grid.hasMore = categoryModel.tagChannelList.moreAvailable;
                grid.items.clear();
                for (int i = 0, childrenSize = categoryModel.tagChannelList.channelList.size(); i < childrenSize; i++) {
                    ChannelInfo chData = categoryModel.tagChannelList.channelList.get(i);
                    // This filter accepts a representClipNo of 0, which the other channel filters
                    // in this class reject with > 0.
                    if (chData != null && !TextUtils.isEmpty(chData.channelRepresentImageUrl) && chData.representClipNo >= 0 && chData.navigation != null) {
                        grid.items.add(chData);
                    }
                }
                // The channel grid is appended as the first child, even when filtering left it
                // empty.
                containerData.children.add(grid);
            }
            // The container is listed only when tagChannelList and its channelList were present.
            if (containerData.children.size() > 0) {
                itemList.add(containerData);
            }

        } else {
            LineLog.warnMessage("MAINUI_ModelToViewDataUtil", "generateFromTagModel() : " + "(context != null)=" + (context != null) + " && (categoryModel != null)=" + (categoryModel != null));
        }

        if (section == null) {
            section = new Section();
        }

        // The tag section is reset the same way as the category section, with the resolved type
        // and page 0.
        section.reset(currentType, 0, itemList);

        return section;
    }

    /**
     * Builds the all-channels list as the section's header instead of its items. It can also
     * retitle an untitled section. It returns the section as given, which may be null, and in that
     * case setHeader is not called.
     */
    public static Section generateFromHotChannelModel(Context context, Section section, ChannelListResponse channelModel) {
        // 타이틀이 없는 경우 전체 채널 Section으로 설정
        if (context != null && section != null && section.title == null) {
            section.type = com.linecorp.linetv.page.SectionType.CHANNELS_ALL;
            section.title = context.getString(R.string.Channels_All);
        }

        // 채널 목록을 grid header item 으로 구성
        VerticalGridData channelListGrid = null;

        // The header grid stays null when context, the model or its channel list is missing. That
        // null is then passed to setHeader below.
        if (context != null && channelModel != null && channelModel.channelList != null) {
            channelListGrid = new VerticalGridData();
            channelListGrid.viewType = ViewType.HOT_CHANNEL_GRID;
            channelListGrid.designType = com.linecorp.linetv.page.SectionType.CHANNELS_ALL;
            // columns counts every channel in the response, and items keeps only those that pass
            // the image, clip-number and navigation filter.
            channelListGrid.columns = channelModel.channelList.size();
            channelListGrid.hasMore = channelModel.moreAvailable;
            channelListGrid.items.clear();

            for (int i = 0, childrenSize = channelModel.channelList.size(); i < childrenSize; i++) {
                ChannelInfo chData = channelModel.channelList.get(i);
                if (chData != null && !TextUtils.isEmpty(chData.channelRepresentImageUrl) && chData.representClipNo > 0 && chData.navigation != null) {
                    channelListGrid.items.add(chData);
                }
            }
        } else {
            LineLog.warnMessage("MAINUI_ModelToViewDataUtil", "generateFromHotChannelModel() : " + "(context != null)=" + (context != null) + " && (channelModel != null)=" + (channelModel != null));
        }

        if (section != null) {
            // The header is set with the section's current type. That type may have just been
            // changed to CHANNELS_ALL above.
            section.setHeader(section.type, channelListGrid);
        }

        return section;
    }


    /**
     * Builds the station list header. It wraps StationInfo entries that have a non-empty name and
     * a homeNo above 0 in an EmptyData holder.
     */
    public static Section generateFromStationHomeListModel(Context context, Section section, StationHomeList pagingStationListModel) {
        // 스테이션 목록을 header item 으로 구성
        EmptyData stationHomeGrid = null;

        // When context, the model or its list is missing, the holder stays null and setHeader
        // receives null.
        if (context != null && pagingStationListModel != null && pagingStationListModel.stationHomeList != null ) {
            stationHomeGrid = new EmptyData();
            stationHomeGrid.items.clear();

            for (int i = 0, childrenSize = pagingStationListModel.stationHomeList.size(); i < childrenSize; i++) {
                StationInfo chData = pagingStationListModel.stationHomeList.get(i);
                if (chData != null && !TextUtils.isEmpty(chData.stationName) && chData.homeNo > 0) {
                    stationHomeGrid.items.add(chData);
                }
            }
        } else {
            LineLog.warnMessage("MAINUI_ModelToViewDataUtil", "generateFromStationHomeListModel() : " + "(context != null)=" + (context != null) + " && (pagingStationListModel != null)=" + (pagingStationListModel != null));
        }

        if (section != null) {
            // Like the channel header, this does nothing to a null section and returns it
            // unchanged.
            section.setHeader(section.type, stationHomeGrid);
        }

        return section;
    }


    /**
     * Inserts a continue-watching grid into a section that has already been built, without
     * resetting it. watchListModel, section and context are dereferenced without null checks, so
     * callers must pass all three. The grid is only inserted when the watch list is non-empty and
     * the section already has items.
     */
    public static Section generateFromContinueWatchModel(Context context, Section section, WatchListResponse watchListModel) {

        // An empty section gets nothing. The placement below needs existing blocks to sit next to.
        if (watchListModel.watchList != null && watchListModel.watchList.size() > 0 && !section.items.isEmpty()) {
            // 이어보기
            GridData gridData = new GridData();
            gridData.sectionType = SectionType.CONTINUE_WATCH;
            gridData.viewType = ViewType.CONTINUE_WATCHING_GRID;
            gridData.title = context.getResources().getString(R.string.Spotlight_Continue);
            // columns is the raw watch-list size, and items keeps only clips that have thumbnails.
            gridData.columns = watchListModel.watchList.size();
            gridData.hasMore = false;
            gridData.items.clear();

            for (int i = 0; i < watchListModel.watchList.size(); i++) {
                ClipInfo clip = watchListModel.watchList.get(i);
                if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                    gridData.items.add(clip);
                }
            }

            // 추천 채널 다음, 없으면 핫라이브(또는 하이라이트) 다음, 둘 다 없으면 마지막에 둔다.
            int recommendChannelIndex = findRecommendChannelIndex(section);
            if (recommendChannelIndex != -1) {
                // The grid goes directly after the recommended-channel block. For example, with
                // that block at index 2, insertItem receives position 3.
                int sectionIndex = recommendChannelIndex + 1;
                section.insertItem(sectionIndex, gridData);

            } else {
                // findHotLiveIndex gives the hot-live position if there is one, otherwise the
                // highlight position, otherwise -1.
                int highlightIndex = findHotLiveIndex(section);
                if (highlightIndex != -1) {
                    // HotLive 등의 순서 아래에 붙인다.
                    int sectionIndex = highlightIndex + 1;
                    section.insertItem(sectionIndex, gridData);
                } else {
                    // With neither anchor present, the grid is appended at the end.
                    section.addItem(gridData);
                }
            }
        }

        return section;
    }

    /**
     * Builds the spotlight home. The blocks from spotlightModel go into itemList in a fixed order
     * and are set with reset. The live schedule, recommended channels, recommended clips and
     * continue-watching blocks are then inserted relative to blocks already in the section. Each
     * insert changes the indices the next lookup sees, so reordering these steps moves the blocks.
     * Context must be non-null whenever one of the optional models is present, since their titles
     * are read from resources without a check.
     */
    public static Section generateFromSpotlightModel(Context context, Section section, SpotlightResponse spotlightModel, LiveScheduleResponse liveScheduleModel,
                                                      RecommendClipResponse recommendClipModel, ChannelRecommendResponse recommendChannelModel,
                                                      WatchListResponse watchListModel, String type) {

        ArrayList<BaseItem> itemList = new ArrayList<BaseItem>();

        if (context != null && spotlightModel != null) {

            if (spotlightModel.representClipList != null) {
                // 하이라이트 설정 : spotlightData 내에 설정이 되어있는 값
                ListUtil listUtil = new ListUtil();
                listUtil.sectionType = SectionType.HIGHLIGHT;
                listUtil.viewType = ViewType.IMAGE_FLOW;
                listUtil.columns = spotlightModel.representClipList.size();
                listUtil.hasMore = false;
                listUtil.items.clear();

                if (spotlightModel.representClipList != null) {
                    for (int i = 0; i < spotlightModel.representClipList.size(); i++) {
                        ClipInfo clip = spotlightModel.representClipList.get(i);
                        if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                            listUtil.items.add(clip);
                        }
                    }
                }

                // Ads are kept only when they expose an image URL. They go to getAdvertiseList(),
                // not to items.
                if (spotlightModel.representAdList != null) {
                    for (int i = 0; i < spotlightModel.representAdList.size(); i++) {
                        AdvertiseInfo clip = spotlightModel.representAdList.get(i);
                        if (clip != null && !TextUtils.isEmpty(clip.getImageUrl())) {
                            listUtil.getAdvertiseList().add(clip);
                        }
                    }
                }



                // Only the clip count decides whether the highlight is shown, so ads alone do not
                // make it appear.
                if (listUtil.items.size() > 0) {
                    itemList.add(listUtil);
                }
            }


            // 에디터픽
            if (spotlightModel.editorPickClipList != null && spotlightModel.editorPickClipList.size() > 0) {
                // The editor's pick grid is added whenever the response list is non-empty, even if
                // no clip has a thumbnail. Later inserts use this block as an anchor.
                GridData gridData = new GridData();
                gridData.sectionType = SectionType.EDITORS;
                gridData.viewType = ViewType.GRID;
                gridData.title = context.getResources().getString(R.string.Spotlight_EditorPick);
                gridData.columns = spotlightModel.editorPickClipList.size();
                gridData.hasMore = false;
                gridData.items.clear();

                for (int i = 0; i < spotlightModel.editorPickClipList.size(); i++) {
                    ClipInfo clip = spotlightModel.editorPickClipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        gridData.items.add(clip);
                    }
                }

                itemList.add(gridData);
            }

            // LADm 광고
            if(spotlightModel.ladmAds != null && !spotlightModel.ladmAds.isEmpty() ) {
                // Only the ads that filterValid keeps are considered, and only the first one is
                // shown. Its load() is started before it is listed.
                List<LADmListItemModel> adList = LADmAdViewData.LADmListFilter.filterValid(spotlightModel.ladmAds);
                if(!adList.isEmpty()) {
                    LADmAdViewData adViewData = new LADmAdViewData(context, adList.get(0));
                    adViewData.load();
                    itemList.add(adViewData);
                }
            }


            // DA 태그가 내려오면 배너로 처리
            if(!TextUtils.isEmpty(spotlightModel.spotlightDaTag))
            {
                // A non-empty DA tag becomes a display-ad banner built with its targeting value.
                // Loading starts right away.
                DisplayAdViewData adData   =  new DisplayAdViewData(context,spotlightModel.spotlightDaTag,spotlightModel.spotlightDaTargeting);
                adData.load();
                itemList.add(adData);
            }

            // 상단 테마 클립 처리
            if (spotlightModel.topThemeClipList != null
                    && spotlightModel.topThemeClipList.clipList != null && spotlightModel.topThemeClipList.clipList.size() > 0) {
                // The top theme grid takes the server's title and subtitle only when they are
                // non-empty. Otherwise the grid keeps whatever values it was created with.
                GridData gridData = new GridData();
                gridData.sectionType = SectionType.THEME_CLIP_TOP;
                gridData.viewType = ViewType.THEME_CLIP_GRID;
                gridData.columns = spotlightModel.topThemeClipList.clipList.size();
                if (!TextUtils.isEmpty(spotlightModel.topThemeClipList.title)) {
                    gridData.title = spotlightModel.topThemeClipList.title;
                }
                if (!TextUtils.isEmpty(spotlightModel.topThemeClipList.subtitle)) {
                    gridData.subtitle = spotlightModel.topThemeClipList.subtitle;
                }
                gridData.items.clear();

                for (int i = 0; i < spotlightModel.topThemeClipList.clipList.size(); i++) {
                    ClipInfo clip = spotlightModel.topThemeClipList.clipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        gridData.items.add(clip);
                    }
                }
                itemList.add(gridData);
            }

            // 하단 테마 클립 처리
            if (spotlightModel.bottomThemeClipList != null
                    && spotlightModel.bottomThemeClipList.clipList != null && spotlightModel.bottomThemeClipList.clipList.size() > 0) {
                // The bottom theme grid follows the same rules as the top one, with its own
                // item-level section type.
                GridData gridData = new GridData();
                gridData.sectionType = SectionType.THEME_CLIP_BOTTOM;
                gridData.viewType = ViewType.THEME_CLIP_GRID;
                gridData.columns = spotlightModel.bottomThemeClipList.clipList.size();
                if (!TextUtils.isEmpty(spotlightModel.bottomThemeClipList.title)) {
                    gridData.title = spotlightModel.bottomThemeClipList.title;
                }
                if (!TextUtils.isEmpty(spotlightModel.bottomThemeClipList.subtitle)) {
                    gridData.subtitle = spotlightModel.bottomThemeClipList.subtitle;
                }

                gridData.items.clear();

                for (int i = 0; i < spotlightModel.bottomThemeClipList.clipList.size(); i++) {
                    ClipInfo clip = spotlightModel.bottomThemeClipList.clipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        gridData.items.add(clip);
                    }
                }
                itemList.add(gridData);
            }

            // 테마 플레이리스트 처리
            if (spotlightModel.themePlaylist != null
                    && spotlightModel.themePlaylist.playlistList != null && spotlightModel.themePlaylist.playlistList.size() > 0) {
                // Theme playlists are held in ClipData. Entries are kept when their clipNo is
                // above 0, and no thumbnail check is made.
                ClipData clipData = new ClipData();
                clipData.sectionType = SectionType.THEME_PLAYLIST;
                clipData.viewType = ViewType.THEME_PLAYLIST_GRID;
                clipData.columns = spotlightModel.themePlaylist.playlistList.size();
                if (!TextUtils.isEmpty(spotlightModel.themePlaylist.title)) {
                    clipData.title = spotlightModel.themePlaylist.title;
                }
                if (!TextUtils.isEmpty(spotlightModel.themePlaylist.subtitle)) {
                    clipData.subtitle = spotlightModel.themePlaylist.subtitle;
                }
                clipData.items.clear();

                for (int i = 0; i < spotlightModel.themePlaylist.playlistList.size(); i++) {
                    ClipSummary ch = spotlightModel.themePlaylist.playlistList.get(i);
                    if (ch != null && ch.clipNo > 0) {
                        clipData.items.add(ch);
                    }
                }

                itemList.add(clipData);
            }

            // The banner becomes a header-style item only when both its link URL and image URL are
            // non-empty.
            if (spotlightModel.bannerInfo != null
                    && StringUtil.isNotEmpty(spotlightModel.bannerInfo.linkUrl)
                    && StringUtil.isNotEmpty(spotlightModel.bannerInfo.imgUrl)
                    ) {
                HeaderItem headerItem = new HeaderItem();
                headerItem.viewType = ViewType.ADVERTISEMENT_BANNER;
                headerItem.channel = spotlightModel.bannerInfo;
                itemList.add(headerItem);
            }

            if (spotlightModel.specialClipList != null
                    && spotlightModel.specialClipList.size() > 0) {
                // onlylinetv 스페셜
                GridData gridData = new GridData();
                // Special clips use the single-video layout with a localized title. The grid is
                // added even if filtering removed every clip.
                gridData.sectionType = SectionType.ONLY_LINETV;
                gridData.viewType = ViewType.SINGLE_VIDEO;
                gridData.title = context.getResources().getString(R.string.Spotlight_LINETVspecial);
                gridData.columns = spotlightModel.specialClipList.size();
                gridData.hasMore = false;
                gridData.items.clear();

                for (int i = 0; i < spotlightModel.specialClipList.size(); i++) {
                    ClipInfo clip = spotlightModel.specialClipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        gridData.items.add(clip);
                    }
                }
                itemList.add(gridData);
            }

            //Hot Channel List 설정
            if (spotlightModel.hotChannels != null && spotlightModel.hotChannels.size() > 0) {
                // The hot-channel grid uses the shared channel filter. Being a VerticalGridData
                // with HOT_CHANNELS, it is what findHotChannelsIndex later finds as the anchor for
                // recommended clips.
                VerticalGridData channelData = new VerticalGridData();
                channelData.sectionType = SectionType.HOT_CHANNELS;
                channelData.viewType = ViewType.CHANNEL_GRID;
                channelData.title = context.getResources().getString(R.string.Spotlight_HotChannels);
                channelData.columns = spotlightModel.hotChannels.size();
                channelData.hasMore = false;
                channelData.items.clear();
                for (int i = 0; i < spotlightModel.hotChannels.size(); i++) {
                    ChannelInfo chData = spotlightModel.hotChannels.get(i);
                    if (chData != null && !TextUtils.isEmpty(chData.channelRepresentImageUrl) && chData.representClipNo > 0 && chData.navigation != null) {
                        channelData.items.add(chData);
                    }
                }
                itemList.add(channelData);
            }

            // 핫 클립
            if (spotlightModel.hotClipList != null
                    && spotlightModel.hotClipList.size() > 0) {
                // Hot clips form a plain grid that is added whenever the response list is
                // non-empty.
                GridData gridData = new GridData();
                gridData.sectionType = SectionType.HOTCLIP;
                gridData.viewType = ViewType.GRID;
                gridData.title = context.getResources().getString(R.string.Spotlight_HotClips);
                gridData.columns = spotlightModel.hotClipList.size();
                gridData.hasMore = false;
                gridData.items.clear();

                for (int i = 0; i < spotlightModel.hotClipList.size(); i++) {
                    ClipInfo clip = spotlightModel.hotClipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        gridData.items.add(clip);
                    }
                }
                itemList.add(gridData);
            }

            // 인기 클립 (Top 100)
            if (spotlightModel.popularClipList != null && spotlightModel.popularClipList.clipList != null && spotlightModel.popularClipList.clipList.size() > 0) {
                GridData gridData = new GridData();
                gridData.sectionType = SectionType.POPULAR;
                // Tablets get the grid ranking layout for the top-100 list, and phones get the
                // single-column ranking list.
                gridData.viewType = (ScreenUtils.getTablet()) ? ViewType.GRID_RANKING_CLIP_LIST : ViewType.SINGLE_RANKING_CLIP_LIST;
                gridData.title = context.getResources().getString(R.string.Spotlight_top100);

                gridData.columns = spotlightModel.popularClipList.clipList.size();
                gridData.hasMore = spotlightModel.popularClipList.hasMore;
                gridData.items.clear();
                for (int i = 0; i < spotlightModel.popularClipList.clipList.size(); i++) {
                    ClipInfo clip = spotlightModel.popularClipList.clipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        gridData.items.add(clip);
                    }
                }
                itemList.add(gridData);
            }

        } else {
            LineLog.warnMessage("MAINUI_ModelToViewDataUtil", "generateFromSpotlightModel() : " + "(context != null)=" + (context != null) + " && (spotlightModel != null)=" + (spotlightModel != null));
        }

        // A new Section is created when none was passed, so the inserts below always have a
        // target.
        if (section == null) {
            section = new Section();
        }

        // The page number is the spotlightNo from the response, or 0 when spotlightModel is null.
        // In that case the list is empty and only the optional blocks below can fill the section.
        section.reset(com.linecorp.linetv.page.SectionType.SPOTLIGHT, spotlightModel != null ? spotlightModel.spotlightNo : 0, itemList);

        if (liveScheduleModel != null) {
            // With scheduleBanner false, the hot-live block lists real entries. With it true, the
            // block is an empty LIVE_BANNER.
            if (liveScheduleModel.scheduleBanner == false) {

                //핫 라이브
                if (liveScheduleModel.liveList != null && liveScheduleModel.liveList.size() > 0) {

                    ListData listData = new ListData();

                    listData.sectionType = SectionType.HOT_LIVE;
                    listData.viewType = ViewType.LIVE_CLIP;
                    listData.title = context.getResources().getString(R.string.Spotlight_HotLive);
                    listData.hasMore = false;
                    // showMore copies scheduleBanner, which is always false in this branch.
                    // hideTitle follows the schedule icon flag.
                    listData.showMore = liveScheduleModel.scheduleBanner;
                    listData.hideTitle = liveScheduleModel.scheduleIcon;
                    listData.items.clear();
                    for (int i = 0; i < liveScheduleModel.liveList.size(); i++) {
                        LiveItemModel liveItem = liveScheduleModel.liveList.get(i);
                        // Only entries with a liveNo above 0 and a LIVE or UPCOMING status are
                        // kept. The block is inserted even if none pass.
                        if (liveItem != null && liveItem.liveNo > 0 && (liveItem.liveStatus == LiveStatus.LIVE || liveItem.liveStatus == LiveStatus.UPCOMING)) {
                            listData.items.add(liveItem);
                        }
                    }
                    // 하이라이트 아래에 둔다.
                    int highlightIndex = findHighlightIndex(section);
                    if (highlightIndex != -1) {
                        // highlight가 있을 경우는 highlight위치 다음에 표시
                        int sectionIndex = highlightIndex + 1;
                        section.insertItem(sectionIndex, listData);
                    } else {
                        // 없으면 최상위로
                        section.insertItem(0, listData);
                    }
                }
            } else {


                //핫 라이브
                ListData listData = new ListData();
                // Banner mode lists no live items and no title, and showMore is always true here.
                listData.sectionType = SectionType.HOT_LIVE;
                listData.viewType = ViewType.LIVE_BANNER;
                listData.title = null;
                listData.showMore = liveScheduleModel.scheduleBanner;
                listData.items.clear();
                // 하이라이트 아래에 둔다.
                int highlightIndex = findHighlightIndex(section);
                if (highlightIndex != -1) {
                    // highlight가 있을 경우는 highlight위치 다음에 표시
                    int sectionIndex = highlightIndex + 1;
                    section.insertItem(sectionIndex, listData);
                } else {
                    // 없으면 최상위로
                    section.insertItem(0, listData);
                }

            }
        }

        // 추천 채널
        if (recommendChannelModel != null && recommendChannelModel.recommendChannelList != null
                && !recommendChannelModel.recommendChannelList.isEmpty()) {
            // The layout variant is chosen next. A timestamp of 0 forces variant A. Otherwise the
            // caller's type is used, and a null type falls back to A.
            String recommendChannelRequestType;

            if (recommendChannelModel.timestamp == 0) {
                // timestamp가 0이면 무조건 A Type 으로 설정
                recommendChannelRequestType = "A";
            } else {
                recommendChannelRequestType = type != null ? type : "A";
            }

            ViewType viewType;
            List<String> categories = null;
            // B and C use their own scroll layouts and carry the response keywords. Every other
            // value, "A" included, uses layout A with no keywords.
            switch(recommendChannelRequestType) {
                case "B":
                    viewType = ViewType.RECOMMEND_CHANNEL_SCROLL_B;
                    categories = recommendChannelModel.keywords;
                    break;
                case "C":
                    viewType = ViewType.RECOMMEND_CHANNEL_SCROLL_C;
                    categories = recommendChannelModel.keywords;
                    break;
                default:
                    viewType = ViewType.RECOMMEND_CHANNEL_SCROLL_A;
                    break;
            }


            String title = null;
            // Keywords decide the title. A non-empty list gets the keyword-based title, and
            // otherwise the favourite-channel title is used.
            if (categories != null && !categories.isEmpty()) {
                title = context.getResources().getString(R.string.Spotlight_CBF_title_1);
            } else {
                title = context.getResources().getString(R.string.Spotlight_favoritechannel);
            }

            RecommendChannelViewData channelData = new RecommendChannelViewData(viewType, recommendChannelModel.timestamp, recommendChannelModel.displayScore);
            channelData.sectionType = SectionType.RECOMMEND_CHANNEL;
            channelData.title = title;
            channelData.keywords = categories;
            // The item list is a new ArrayList of the same model objects. The timestamp loop below
            // therefore changes the response's models as well.
            channelData.items = new ArrayList<RecommendChannelModel>(recommendChannelModel.recommendChannelList);

            // The recommended-channel block goes above the last editor's-pick grid, taking its
            // index. For example, with editor's pick at 3, the channels are inserted at 3. Without
            // an editor's pick, the block goes to the top.
            int editorPickIndex = findEditorsIndex(section);
            if (editorPickIndex > -1) {
                section.insertItem(editorPickIndex, channelData);
            } else {
                section.insertItem(0,channelData);
            }

            // Each model gets the timestamp that the view data holds. The copy runs after
            // insertion but before the method returns.
            for(RecommendChannelModel model : channelData.items) {
                model.setTimestamp(channelData.getTimestamp());
            }
        }

        // 추천 클립
        if(recommendClipModel != null && recommendClipModel.recommendClipList != null && !recommendClipModel.recommendClipList.isEmpty()){

            // Recommended clips are only shown when the list is non-empty. The grid's item list is
            // a new ArrayList built from the response list.
            GridData clipData = new GridData(ViewType.RECOMMNED_CLIP_LIST);
            clipData.sectionType = SectionType.RECOMMEND_CLIP;
            clipData.title = context.getResources().getString(R.string.Spotlight_Recommendedclips);
            clipData.items = new ArrayList<>(recommendClipModel.recommendClipList);

            // The recommended clips go above the last hot-channel grid, or to the top when there
            // is none.
            int hotChannelsIndex = findHotChannelsIndex(section);
            if (hotChannelsIndex > -1) {
                section.insertItem(hotChannelsIndex, clipData);
            } else {
                section.insertItem(0,clipData);
            }
        }

        // 이어보기
        if (watchListModel != null && watchListModel.watchList != null && !watchListModel.watchList.isEmpty()) {
            // Continue watching runs last, so it can be placed after the recommended-channel block
            // inserted above. It still does nothing if the section has no items.
            generateFromContinueWatchModel(context, section, watchListModel);
        }

        return section;
    }

    /**
     * Builds the station channels tab. All five arguments must be non-null, or the section comes
     * back untouched. channelDetail and stationInfo are only checked for null here.
     */
    public static Section generateFromStationChannelsModel(Context context, Section section, PopularChannelResponse popularChannelModel, ChannelDetail channelDetail, StationInfo stationInfo) {
        ArrayList<BaseItem> itemList = new ArrayList<>();
        if (context != null && section != null && popularChannelModel != null && channelDetail != null && stationInfo != null) {
            // Only popularChannel's list is used. Channels pass the same image, clip-number and
            // navigation filter as elsewhere.
            if (popularChannelModel.popularChannel != null && popularChannelModel.popularChannel.popularChannelList != null && popularChannelModel.popularChannel.popularChannelList.size() > 0) {
                VerticalGridData channelListData = new VerticalGridData();
                channelListData.viewType = ViewType.CHANNEL_GRID;
                channelListData.designType = com.linecorp.linetv.page.SectionType.STATION;
                channelListData.columns = popularChannelModel.popularChannel.popularChannelList.size();
                channelListData.title = context.getResources().getString(R.string.Station_PopularChannels);
                channelListData.hasMore = popularChannelModel.popularChannel.hasMore;
                channelListData.items.clear();
                for (int i = 0, size = popularChannelModel.popularChannel.popularChannelList.size(); i < size; i++) {
                    ChannelInfo chData = popularChannelModel.popularChannel.popularChannelList.get(i);
                    if (chData != null && !TextUtils.isEmpty(chData.channelRepresentImageUrl) && chData.representClipNo > 0 && chData.navigation != null) {
                        channelListData.items.add(chData);
                    }
                }
                if (channelListData.items.size() > 0) {
                    itemList.add(channelListData);
                }
            }
            // The section is reset to CHANNELS only when the grid has at least one channel. An
            // empty response keeps the section's earlier contents.
            if (itemList.size() > 0) {
                section.reset(com.linecorp.linetv.page.SectionType.CHANNELS, 0, itemList);
            }
        }
        return section;
    }

    /**
     * Builds the station home tab from channelDetail. It can hold hot lives, popular channels, a
     * banner and popular clips, in that order. As with the channels tab, the section is reset only
     * when at least one block was built.
     */
    public static Section generateFromStationHomeModel(Context context, Section section, ChannelDetail channelDetail, StationInfo stationInfo) {
        ArrayList<BaseItem> itemList = new ArrayList<>();
        if (context != null && section != null && channelDetail != null && stationInfo != null) {
            if (channelDetail.liveList != null && channelDetail.liveList.size() > 0) {
                ListData listData = new ListData();
                listData.layoutType = com.linecorp.linetv.page.SectionType.STATION;
                listData.sectionType = SectionType.HOT_LIVE;
                listData.viewType = ViewType.LIVE_CLIP;
                listData.title = context.getResources().getString(R.string.Spotlight_HotLive);
                listData.hasMore = false;
                listData.showMore = false;
                listData.hideTitle = false;
                listData.items.clear();
                for (int i = 0; i < channelDetail.liveList.size(); i++) {
                    LiveItemModel liveItem = channelDetail.liveList.get(i);
                    // Live entries are kept whenever they are non-null, with no status or liveNo
                    // filter.
                    if (liveItem != null) {
                        listData.items.add(liveItem);
                    }
                }
                if (listData.items.size() > 0) {
                    itemList.add(listData);
                }
            }
            if (channelDetail.popularChannel != null && channelDetail.popularChannel.popularChannelList != null && channelDetail.popularChannel.popularChannelList.size() > 0) {
                VerticalGridData channelListData = new VerticalGridData();
                channelListData.viewType = ViewType.HOT_CHANNEL_GRID;
                channelListData.designType = com.linecorp.linetv.page.SectionType.STATION;
                // columns is not the list size here. It is a device-dependent count read from
                // ApiEndpoints, one value for tablets and one for phones.
                channelListData.columns = ScreenUtils.getTablet() ? ApiEndpoints.INSTANCE.getStationChannelCountTablet() : ApiEndpoints.INSTANCE.getStationChannelCountPhone();
                channelListData.title = context.getResources().getString(R.string.Station_PopularChannels);
                channelListData.hasMore = channelDetail.popularChannel.hasMore;
                channelListData.items.clear();
                for (int i = 0, size = channelDetail.popularChannel.popularChannelList.size(); i < size; i++) {
                    ChannelInfo chData = channelDetail.popularChannel.popularChannelList.get(i);
                    if (chData != null && !TextUtils.isEmpty(chData.channelRepresentImageUrl) && chData.representClipNo > 0 && chData.navigation != null) {
                        channelListData.items.add(chData);
                    }
                }
                if (channelListData.items.size() > 0) {
                    itemList.add(channelListData);
                }
            }

            // The banner needs both a link URL and an image URL to be shown.
            if (channelDetail.bannerInfo != null && !TextUtils.isEmpty(channelDetail.bannerInfo.linkUrl) && !TextUtils.isEmpty(channelDetail.bannerInfo.imgUrl)) {
                HeaderItem headerItem = new HeaderItem();
                headerItem.viewType = ViewType.ADVERTISEMENT_BANNER;
                headerItem.channel = channelDetail.bannerInfo;
                itemList.add(headerItem);
            }

            if (channelDetail.popularClip != null && channelDetail.popularClip.clipList != null && channelDetail.popularClip.clipList.size() > 0) {
                GridData gridData = new GridData();
                gridData.designType = com.linecorp.linetv.page.SectionType.STATION;
                // Popular clips on the home tab are marked STATION_HOME. The videos tab builds the
                // same grid marked STATION_VIDEOS.
                gridData.sectionType = SectionType.STATION_HOME;
                gridData.title = context.getResources().getString(R.string.Station_PopularVideos);
                gridData.viewType = ViewType.SINGLE_CLIP_LIST;
                gridData.columns = channelDetail.popularClip.clipList.size();
                gridData.hasMore = channelDetail.popularClip.hasMore;
                gridData.items.clear();
                for (int i = 0; i < channelDetail.popularClip.clipList.size(); i++) {
                    ClipInfo clip = channelDetail.popularClip.clipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        gridData.items.add(clip);
                    }
                }
                if (gridData.items.size() > 0) {
                    itemList.add(gridData);
                }
            }

            if (itemList.size() > 0) {
                // The home tab is reset only when one of the four blocks produced an item.
                section.reset(com.linecorp.linetv.page.SectionType.HOME, 0, itemList);
            }
        }
        return section;
    }

    /**
     * Builds the station videos tab from channelDetail's popular clips only. The section is reset
     * to VIDEOS when at least one clip has a thumbnail, and otherwise left as it was.
     */
    public static Section generateFromStationVideosModel(Context context, Section section, ChannelDetail channelDetail, StationInfo stationInfo) {
        ArrayList<BaseItem> itemList = new ArrayList<>();
        if (context != null && section != null && channelDetail != null && stationInfo != null) {
            if (channelDetail.popularClip != null && channelDetail.popularClip.clipList != null && channelDetail.popularClip.clipList.size() > 0) {
                GridData gridData = new GridData();
                gridData.designType = com.linecorp.linetv.page.SectionType.STATION;
                gridData.sectionType = SectionType.STATION_VIDEOS;
                gridData.title = context.getResources().getString(R.string.Station_PopularVideos);
                gridData.viewType = ViewType.SINGLE_CLIP_LIST;
                gridData.columns = channelDetail.popularClip.clipList.size();
                gridData.hasMore = channelDetail.popularClip.hasMore;
                gridData.items.clear();
                for (int i = 0; i < channelDetail.popularClip.clipList.size(); i++) {
                    ClipInfo clip = channelDetail.popularClip.clipList.get(i);
                    if (clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                        gridData.items.add(clip);
                    }
                }
                if (gridData.items.size() > 0) {
                    itemList.add(gridData);
                }
            }
            if (itemList.size() > 0) {
                section.reset(com.linecorp.linetv.page.SectionType.VIDEOS, 0, itemList);
            }
        }
        return section;
    }

    /**
     * Returns the position of the first GridData marked CONTINUE_WATCH, or -1 when the section is
     * null or has none.
     */
    public static int findContinueWatchIndex(Section data) {

        if(data != null) {
            ArrayList<BaseItem> list = data.items;
            for (int i = 0; i < list.size(); i++) {
                BaseItem item = list.get(i);
                if (item instanceof GridData) {
                    GridData gridData = (GridData)list.get(i);
                    if ( gridData.sectionType == SectionType.CONTINUE_WATCH)  {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the position of the first recommended-channel view data marked RECOMMEND_CHANNEL, or
     * -1. Continue watching uses this as its first anchor.
     */
    public static int findRecommendChannelIndex(Section section) {

        if(section != null) {
            ArrayList<BaseItem> list = section.items;
            for (int i = 0; i < list.size(); i++) {
                BaseItem item = list.get(i);
                if (item instanceof RecommendChannelViewData) {
                    RecommendChannelViewData channelData = (RecommendChannelViewData) list.get(i);
                    if (channelData.sectionType == SectionType.RECOMMEND_CHANNEL) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Makes two passes over any BaseData item. A hot-live block wins wherever it sits, and the
     * highlight is used only if there is no hot live. For example, with [HIGHLIGHT, EDITORS,
     * HOT_LIVE], the result is 2, not 0.
     */
    public static int findHotLiveIndex(Section section) {

        if(section != null) {
            ArrayList<BaseItem> list = section.items;
            for (int i = 0; i < list.size(); i++) {
                BaseItem item = list.get(i);
                if (item instanceof BaseData) {
                    BaseData channelData = (BaseData) list.get(i);
                    if (channelData.sectionType == SectionType.HOT_LIVE) {
                        return i;
                    }
                }
            }

            // 핫라이브가 없으면 하이라이트 위치
            for (int i = 0; i < list.size(); i++) {
                BaseItem item = list.get(i);
                if (item instanceof BaseData) {
                    BaseData channelData = (BaseData) list.get(i);
                    if (channelData.sectionType == SectionType.HIGHLIGHT) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Only matches GridData items marked HIGHLIGHT, so a highlight held in another type is not
     * found. The result is -1 when nothing matches or the section is null.
     */
    public static int findHighlightIndex(Section data) {


        if(data != null) {
            ArrayList<BaseItem> list = data.items;
            for (int i = 0; i < list.size(); i++) {
                BaseItem item = list.get(i);
                if (item instanceof GridData) {
                    GridData gridData = (GridData)list.get(i);
                    if ( gridData.sectionType == SectionType.HIGHLIGHT)  {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Searches from the end and returns the last editor's-pick grid. The recommended-channel block
     * is inserted at that index, which puts it just above that grid.
     */
    public static int findEditorsIndex(Section section) {

        if(section != null) {
            // 만약 에디터픽 Tag가 존재하면 그 위를 위치
            ArrayList<BaseItem> list = section.items;
            for (int i = list.size() - 1; i >= 0; i--) {
                BaseItem item = list.get(i);
                if (item instanceof GridData) {
                    GridData editorPick = (GridData) list.get(i);
                    if (editorPick.sectionType == SectionType.EDITORS) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Also searches backwards, but only over VerticalGridData items marked HOT_CHANNELS.
     * Recommended clips are inserted at the returned index, just above the last such grid.
     */
    public static int findHotChannelsIndex(Section section) {
        if(section != null) {
            // 만약 핫 채널이 존재하면 그 위를 위치
            ArrayList<BaseItem> list = section.items;
            for (int i = list.size() - 1; i >= 0; i--) {
                BaseItem item = list.get(i);
                if (item instanceof VerticalGridData) {
                    VerticalGridData hotChannels = (VerticalGridData) list.get(i);
                    if (hotChannels.sectionType == SectionType.HOT_CHANNELS) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }
}
