/*
 * Turns a tag response into a flat list of rows and, as a side effect, reports the selected clip
 * index, clip count and playlist count to the given section builder. Clip rows come from the tag
 * clip list when it has entries, otherwise from the current playlist's clips, or from the current
 * clip alone when both lists are null. A current clip is selected in the chosen list, or prepended
 * and selected when it is missing from it. The other tag playlists are then appended as one
 * playlist group row, reordered around the position of the current playlist.
 */
package com.linecorp.linetv.common.ui.recycler;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.ui.group.item.GroupItem;
import com.linecorp.linetv.common.ui.group.item.ListItem;
import com.linecorp.linetv.end.common.PlaylistSectionBuilder;
import com.linecorp.linetv.end.ui.item.PlaylistItem;
import com.linecorp.linetv.end.ui.item.SingleClipItem;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.TagResponse;

import java.util.ArrayList;
import java.util.List;

public class TagListBuilder {

    public static List<ListItem> buildItems(TagResponse response, PlaylistSectionBuilder sectionBuilder) {
        List<ListItem> parentItems = new ArrayList<>();

        // Index in tagPlaylistList of the last entry matching the current playlist; it stays 0
        // when nothing matches, and the reordering below treats 0 as a match at the start.
        int matchedPosition = 0;


        List<SingleClipItem> currentPlayList = new ArrayList<>();
        List<SingleClipItem> clipList = new ArrayList<>();
        List<PlaylistItem> playlistItems = new ArrayList<>();

        // Records whether the current clip was found in the list being scanned; it decides below
        // whether the current clip is prepended.
        boolean isExist = false;

        if (response.currentPlayList != null && response.currentPlayList.clipList != null && response.currentPlayList.clipList.size() > 0) {
            for (int i = 0; i < response.currentPlayList.clipList.size() ; i++) {
                ClipInfo info = response.currentPlayList.clipList.get(i);

                if (info != null) {

                    SingleClipItem item = new SingleClipItem(ViewType.SINGLE_CLIP_LIST);
                    item.setClip(info);

                    // Clips are matched by clipNo; if several entries match, each is selected and
                    // the reported index ends at the last one. i counts null entries too, so the
                    // reported index is the response index, which is one past the row index when
                    // an earlier entry was null.
                    if (response.currentClip != null && info.clipNo == response.currentClip.clipNo) {
                        item.setSelected(true);
                        sectionBuilder.setSelectedIndex(i);
                        isExist = true;
                    }
                    currentPlayList.add(item);
                }
            }
            if(!isExist) {
                // A current clip missing from the list is prepended and selected, giving index 0
                // and a count one higher. With no current clip, the list is added as is with
                // nothing selected.
                if (response.currentClip != null) {
                    SingleClipItem singleClipItem = new SingleClipItem((ViewType.SINGLE_CLIP_LIST));
                    singleClipItem.setClip(response.currentClip);
                    singleClipItem.setSelected(true);
                    parentItems.add(singleClipItem);
                    parentItems.addAll(currentPlayList);
                    sectionBuilder.setSelectedIndex(0);
                    sectionBuilder.setClipCount(currentPlayList.size()+1);
                } else {
                    parentItems.addAll(currentPlayList);
                    sectionBuilder.setClipCount(currentPlayList.size());
                }
            } else {
                sectionBuilder.setClipCount(currentPlayList.size());
                parentItems.addAll(currentPlayList);
            }
        }


        // Runs after the playlist pass, so when both lists are present it replaces the rows, the
        // selected index and the clip count set there.
        if (response.tagClipList != null && response.tagClipList.size() > 0) {
            // Reset so that a match found in the playlist pass does not stop the current clip from
            // being prepended here.
            isExist = false;
            parentItems.clear();
            for (int i = 0 ; i < response.tagClipList.size(); i++) {
                ClipInfo info = response.tagClipList.get(i);

                if (info != null) {
                    SingleClipItem item = new SingleClipItem(ViewType.SINGLE_CLIP_LIST);
                    item.setClip(info);

                    if (response.currentClip != null && info.clipNo == response.currentClip.clipNo) {
                        item.setSelected(true);
                        sectionBuilder.setSelectedIndex(i);
                        isExist = true;
                    }
                    clipList.add(item);
                }
            }
            if(!isExist) {
                if (response.currentClip != null) {
                    SingleClipItem singleClipItem = new SingleClipItem(ViewType.SINGLE_CLIP_LIST);
                    singleClipItem.setClip(response.currentClip);
                    singleClipItem.setSelected(true);
                    parentItems.add(singleClipItem);
                    parentItems.addAll(clipList);
                    sectionBuilder.setSelectedIndex(0);
                    sectionBuilder.setClipCount(clipList.size() + 1);
                } else {
                    parentItems.addAll(clipList);
                    sectionBuilder.setClipCount(clipList.size());
                }

            } else {
                parentItems.addAll(clipList);
                sectionBuilder.setClipCount(clipList.size());
            }
        }

        // Only when both lists are null: an empty but non-null list skips this fallback, so no
        // clip row is produced even when there is a current clip.
        if (response.currentPlayList == null && response.tagClipList == null) {
            if(response.currentClip != null) {
                SingleClipItem singleClipItem = new SingleClipItem(ViewType.SINGLE_CLIP_LIST);
                singleClipItem.setClip(response.currentClip);
                singleClipItem.setSelected(true);
                parentItems.add(singleClipItem);
                sectionBuilder.setSelectedIndex(0);
                sectionBuilder.setClipCount(1);
            }
        }

        if (response.tagPlaylistList !=null && response.tagPlaylistList.size() > 0) {
            for (int i = 0; i < response.tagPlaylistList .size() ; i++) {
                Playlist info = response.tagPlaylistList .get(i);

                // Playlists are compared by playlistNo; each non-matching playlist becomes a row,
                // while a match only records its index and is left out of the group.
                boolean matched = response.currentPlayList != null && response.currentPlayList.playlistNo == info.playlistNo;

                if (!matched) {
                    PlaylistItem singleClipItem = new PlaylistItem(ViewType.VIEWTYPE_PLAYLISTS);
                    singleClipItem.setPlaylist(info);
                    playlistItems.add(singleClipItem);
                    continue;
                }
                matchedPosition = i;
            }
            // The group is added only if at least one playlist remains once the current one is
            // removed.
            if (!playlistItems.isEmpty()) {

                // Rotate so that the playlists following the current one come first
                List<ListItem> sortedList = new ArrayList<>();
                // Example: A,B,C,D with C current gives matchedPosition 2 and rows A,B,D; 2 equals
                // size minus 1, so the order becomes D,A,B. With A..E and B current, rows A,C,D,E
                // and position 1 give C,D,E,A. A match at the first or last position keeps the
                // original order.
                if(matchedPosition == 0 || matchedPosition == response.tagPlaylistList .size()-1) {
                    sortedList.addAll(playlistItems);
                } else {
                    if(playlistItems.size() - 1 >matchedPosition)  {
                        sortedList.addAll(playlistItems.subList(matchedPosition , playlistItems.size()));
                        sortedList.addAll(playlistItems.subList(0, matchedPosition));
                    } else if (playlistItems.size() - 1 == matchedPosition) {
                        sortedList.add(playlistItems.get(matchedPosition));
                        sortedList.addAll(playlistItems.subList(0, matchedPosition));
                    }
                }

                GroupItem groupItem = new GroupItem<>(LineTvApplication.getAppResources().getString(R.string.Clipend_Nextplaylist), null, LayoutType.LINEAR, 1);
                groupItem.addItems(sortedList);
                groupItem.setClipStyle(GroupStyle.PLAYLIST_GROUP);
                parentItems.add(groupItem);
                // The reported count leaves out the current playlist, so four tag playlists
                // including the current one give 3.
                sectionBuilder.setPlaylistCount(playlistItems.size());

            }
        }



        return parentItems;
    }
}
