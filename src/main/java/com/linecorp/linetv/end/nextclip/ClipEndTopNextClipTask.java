/*
 * Finds the clip to play after the current one on the clip-end screen through a chain of
 * handler-posted steps. First it makes sure end data exists, fetching the top clip if needed. It
 * then searches the current clip's playlist, paging more clips from the server when the loaded
 * page runs out, and after that moves to following items in the paging thumbnail playlist list.
 * Each step posts the next one, waits on an EndDataController callback that re-enters the chain,
 * or ends with notifyResult, which releases the task. On SUCCESS, isPlayList is true for a clip
 * from the current playlist and false for one taken from a later playlist item.
 */
package com.linecorp.linetv.end.nextclip;

import android.os.Handler;
import android.os.Message;

import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.PlaylistItem;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.end.data.EndDataController;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.network.client.api2.ResultCode;

public class ClipEndTopNextClipTask extends NextClipTask {
    private static final String TAG = "GetNextClipOnClipEndTopTask";

    public ClipEndTopNextClipTask(PlaybackController endDataStorage, EndDataController clipLoader, NextClipListener listener, boolean isDebugMode) {
        this.endDataStorage = endDataStorage;
        this.clipLoader = clipLoader;
        this.listener = listener;
        // A Handler built with no Looper binds to the constructing thread's Looper, so the task
        // must be created on a Looper thread, and every step runs there.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // start() sends this message, which begins the chain.
                if(msg.what == START_HANDLER_MSG) {
                    checkEndTopNextClip();
                }
            }
        };
    }

    private void checkEndTopNextClip() {
        LineLog.debug(TAG, "checkClipEndTopNextClipAndPlay");
        // clipEndData being null means no clip-end data is loaded yet, so the top clip is
        // requested before any playlist lookup.
        if (endDataStorage != null && endDataStorage.clipEndData == null) {
            // 현재 재생하던 클립이 없으면 최신 클립을 요청한다.
            clipLoader.loadTopClip(false, new EndDataController.ResultCallback() {
                @Override
                public void onResult(boolean result, ResultCode resultCode, ApiResult apiResult) {
                    // On success the playlist check re-enters; a failure ends the task with
                    // CANNOT_GET_CLIP_FROM_SERVER.
                    if (result == true) {
                        checkEndTopPlayList();
                    } else {
                        notifyResult(NextClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                    }
                }
            });
        } else {
            checkEndTopPlayList();
        }
    }

    private void checkEndTopPlayList() {
        LineLog.debug(TAG, "checkClipEndTopPlayList");

        // Posting makes this step run on the handler thread even when it is called from a loader
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // current may be null; findNextClip then returns the first clip of the playlist.
                ClipInfo current = endDataStorage.clip;

                // A loaded end screen with no current playlist has nothing to advance through.
                if (endDataStorage.clipEndData != null && endDataStorage.clipEndData.currentClipPlayList == null) {
                    // 재생할 다음 클립이 없음
                    notifyResult(NextClipResult.NO_NEXT_CLIP, true, null);
                    return;
                }

                playNextOnPlayList(current);
            }
        });
    }

    private void playNextOnPlayList(final ClipInfo current) {
        LineLog.debug(TAG, "checkClipEndTopPlayNextClipOnPlayList");

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Playlist playlist = endDataStorage.clipEndData.currentClipPlayList;

                    // Looks only at clips already loaded into the current playlist page.
                    ClipInfo next = findNextClip(current, playlist.clipList);
                    if (next != null) {
                        notifyResult(NextClipResult.SUCCESS, true, next);
                        return;
                    }

                    // A false moreYn means the whole playlist is loaded, so the search moves to
                    // the next playlist; otherwise another page is fetched and this step retries
                    // with the same current clip.
                    if (playlist.moreYn == false) {
                        int currentPos = -1;
                        for (int i = 0; i < endDataStorage.clipEndData.pagingThumbnailPlayList.playList.size(); i++) {
                            PlaylistItem item = endDataStorage.clipEndData.pagingThumbnailPlayList.playList.get(i);
                            // Matches the clip's extraInt to playlistNo; if nothing matches,
                            // currentPos stays -1, so checkNextInPlayList starts at index 0.
                            if (current.extraInt == item.playlistNo) {
                                currentPos = i;
                                break;
                            }
                        }

                        checkNextInPlayList(currentPos);
                    } else {
                        clipLoader.loadMoreClipList(playlist, new EndDataController.ResultCallback() {
                            @Override
                            public void onResult(boolean result, ResultCode resultCode, ApiResult apiResult) {
                                if (result == true) {
                                    // The playlist now holds more clips, so the same current clip
                                    // is searched again.
                                    playNextOnPlayList(current);
                                } else {
                                    notifyResult(NextClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                                }
                            }
                        });
                    }
                } catch(Exception e) {
                    // Exceptions are logged and reported as NO_NEXT_CLIP for this step.
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, (endDataStorage == null ? "mEndDataStorage null" : "" + endDataStorage), e);
                    LineLog.error(TAG, (endDataStorage == null ? "mEndDataStorage null" : "" + endDataStorage), e);
                    notifyResult(NextClipResult.NO_NEXT_CLIP, true, null);
                }
            }
        });
    }

    private void checkNextInPlayList(final int index) {
        LineLog.debug(TAG, "checkClipEndTopCheckNextPlayList");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    // True while the following item is already loaded; example: index 2 in a list
                    // of 5 checks item 3.
                    if (index + 1 < endDataStorage.clipEndData.pagingThumbnailPlayList.playList.size()) {
                        PlaylistItem item = endDataStorage.clipEndData.pagingThumbnailPlayList.playList.get(index + 1);

                        int currentOrder = endDataStorage.clipEndData.currentClipPlayList.playlistDisplayOrder;
                        // Example: the current order is 3 and the next item's order is 4, so
                        // NO_NEXT_CLIP is reported; the search continues only to items whose order
                        // is not greater.
                        if (item.playlistDisplayOrder > currentOrder) {
                            notifyResult(NextClipResult.NO_NEXT_CLIP, true, null);
                            return;
                        }

                        // A clip from another playlist is reported with isPlayList false.
                        if (item.clip != null) {
                            notifyResult(NextClipResult.SUCCESS, false, item.clip);
                        } else {
                            // Items without a clip are skipped by posting the same check one index
                            // further.
                            checkNextInPlayList(index + 1);
                        }

                        return;
                    }

                    // 마지막이면 playlist api를 호출함
                    if (endDataStorage.clipEndData.pagingThumbnailPlayList.moreYn) {
                        // After more playlists load, the same index is retried because the list
                        // has grown past it.
                        clipLoader.loadMorePlayList(new EndDataController.ResultCallback() {
                            @Override
                            public void onResult(boolean result, ResultCode resultCode, ApiResult apiResult) {
                                if (result == true) {
                                    checkNextInPlayList(index);
                                } else {
                                    notifyResult(NextClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                                }
                            }
                        });
                    } else {
                        notifyResult(NextClipResult.NO_NEXT_CLIP, true, null);
                    }
                } catch(Exception e) {
                    // Any exception in this step, such as missing end data, ends the task with
                    // NO_NEXT_CLIP.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    notifyResult(NextClipResult.NO_NEXT_CLIP, true, null);
                }
            }
        });
    }
}
