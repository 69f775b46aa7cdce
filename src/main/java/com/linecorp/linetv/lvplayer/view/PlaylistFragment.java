/*
 * Shows one tab of the player's playlist panel in a RecyclerView, chosen by the tab_index
 * argument: 1 lists the current playlist through PlayListAdapter, and 2 lists recommended clips
 * through RelatedClipAdapter. The fragment gets the shared PlaybackController from the player
 * fragment when its view is created, or through setEndModel, and rebuilds the matching adapter
 * from it. When an adapter asks for more rows, onLoadMore requests the next page from
 * PlaybackFacade, merges the response into the model and sets the footer to loading, hidden or
 * retry. Item clicks update flags in both adapters, navigate through EndNavigator and send a
 * tracking event.
 */
package com.linecorp.linetv.lvplayer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clip.response.MorePlayListWrapper;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.R;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.network.api.NetworkAPI;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;

public class PlaylistFragment extends BasePlayerViewFragment implements LVRecyclerView.LoadMoreListener, PlayListAdapter.OnItemClickListener {

    private PlayListAdapter currentPlaylistAdapter;
    private RelatedClipAdapter recommendAdapter;
    private RecyclerView recyclerView;

    /**
     * 1 for the current playlist, 2 for recommendations; read from the tab_index argument in
     * onCreate and again in onBindView.
     */
    private int tabIndex = 0;
    /**
     * Playback data shared with the adapters; the load-more callbacks change it in place.
     */
    private PlaybackController endModel;

    /**
     * Handle of the running current-playlist request; the callback ignores a response if this is
     * null when it arrives, and clears it after handling one.
     */
    private Object pendingPlayRequest;
    private Object pendingRelateRequest;

    private final String requestTag = "requestPlayRecommendListMore";


    // newInstance constructor for creating fragment with arguments
    public static PlaylistFragment newInstance(int page) {
        // The page number goes into the arguments Bundle, so it is still there when the framework
        // re-creates the fragment.
        PlaylistFragment fragmentFirst = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putInt("tab_index", page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    public void setEndModel(PlaybackController endModel) {
        this.endModel = endModel;

        // Only the adapter that matches this fragment's tab is rebuilt; before onBindView creates
        // that adapter, the model is only stored for later.
        if (currentPlaylistAdapter != null && tabIndex == 1) {
            currentPlaylistAdapter.buildItems(this.endModel);
            currentPlaylistAdapter.notifyDataSetChanged();
        }

        if (recommendAdapter != null && tabIndex == 2) {
            recommendAdapter.setEndData(this.endModel);
            recommendAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("tab_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lv_playlist_recycler_view, container, false);
        // The model is fetched before onBindView so a new adapter is built with current data; if
        // no player fragment is found, endModel keeps whatever setEndModel stored.
        LVPlayerFragment pf = PlayerFragmentManager.findPlayerFragment(getActivity());
        if (pf != null) {
            PlaybackController playModel = pf.getPlayerPresenter().endData;
            setEndModel(playModel);
        }
        onBindView(view);
        return view;
    }

    @Override
    public void onLoadMore() {
        switch (tabIndex) {
            case 1:
                // Loads more only when the list has items and showFooter is set, which the last
                // response sets from its more-data flag; pendingIndex picks which playlist to
                // extend.
                if (currentPlaylistAdapter != null && currentPlaylistAdapter.getItems() != null && currentPlaylistAdapter.getItems().size() > 0 && currentPlaylistAdapter.showFooter) {
                    currentPlaylistAdapter.getFooterView().showLoading();
                    requestCurrentListMore(currentPlaylistAdapter.pendingIndex);
                }
                break;
            case 2:
                if (recommendAdapter != null && recommendAdapter.getItems() != null && recommendAdapter.getItems().size() > 0 && recommendAdapter.showFooter) {
                    // Any exception here, such as from a null step in the
                    // endModel.clipEndData.currentClipPlayList chain, is logged and this load-more is
                    // skipped.
                    try {
                        int playListNo = endModel.clipEndData.currentClipPlayList.playlistNo;
                        int page = recommendAdapter.totalCount;

                        // the first page is already shown, so continue from the second one
                        if (recommendAdapter.totalCount == 1) {
                            page = 1;
                        }
                        // Example: with totalCount 1 the request is for page 2, and the response
                        // sets totalCount to 2, so the next load-more asks for page 3.
                        requestRelateMore(page, playListNo);
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    }
                }
                break;
        }
    }

    @Override
    protected void onBindView(View view) {
        recyclerView = view.findViewById(R.id.Player_Playlist_RecyclerView);
        // Reads tab_index again because onBindView runs from onCreateView; getArguments must be
        // non-null here, which newInstance ensures.
        tabIndex = getArguments().getInt("tab_index");
        switch (tabIndex) {
            case 1://현재재생목록 탭일때
                // The adapter outlives view re-creation: the first bind creates it and sets it on
                // the list, while later binds only clear it and rebuild it from endModel.
                if (currentPlaylistAdapter == null) {
                    currentPlaylistAdapter = new PlayListAdapter(endModel);
                    currentPlaylistAdapter.setLoadMoreListener(this);
                    currentPlaylistAdapter.setItemClickListener(this);

                    if (recyclerView != null) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(currentPlaylistAdapter);
                    }
                } else {
                    currentPlaylistAdapter.clearItems();
                    currentPlaylistAdapter.buildItems(this.endModel);
                    currentPlaylistAdapter.notifyDataSetChanged();
                }
                break;
            case 2://추천 탭일때
                if (recommendAdapter == null) {
                    recommendAdapter = new RelatedClipAdapter(endModel);
                    recommendAdapter.setLoadMoreListener(this);
                    recommendAdapter.setItemClickListener(this);

                    if (recyclerView != null) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(recommendAdapter);
                    }
                } else {
                    recommendAdapter.clearItems();
                    recommendAdapter.setEndData(this.endModel);
                    recommendAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * index is a position in pagingPlayList.playList, and the next page is clipListState + 1; for
     * example, state 2 requests page 3. startIndex is taken before the request so the inserted
     * range covers only rows added by this response.
     */
    public void requestCurrentListMore(int index) {

        // Requires endModel.clipEndData.pagingPlayList to be populated and index to be within
        // playList; otherwise this line throws before any request is sent.
        Playlist playlist = endModel.clipEndData.pagingPlayList.playList.get(index);
        int page = playlist.clipListState + 1;
        final int startIndex = currentPlaylistAdapter.getItemCount();
        // The handle from the facade is kept so the callback can tell whether this request is
        // still wanted.
        pendingPlayRequest = PlaybackFacade.INSTANCE.requestClipEndPlaylistClipMore(playlist.playlistNo, page, new ModelCallback<MorePlayListWrapper>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<MorePlayListWrapper> model) {
                try {
                    if (pendingPlayRequest == null) {
                        return;
                    }
                    // A response counts as a success only when both the result code and the model
                    // report success.
                    boolean success = resultCode.isSuccess() && !model.isFailure();
                    if (success) {
                        LineLog.debug("LVPlayListFragment", "success : " + success);
                        // mergeVideo combines the existing clips with the new page; its clip list
                        // and page state are assigned back onto the same Playlist object, and its
                        // moreYn decides whether the footer stays.
                        Playlist merged = endModel.mergeVideo(playlist, page, model.body.morePlayList);
                        playlist.clipList = merged.clipList;
                        playlist.clipListState = merged.clipListState;
                        currentPlaylistAdapter.showFooter = merged.moreYn;
                        // dataVersion is set to the merged page state.
                        endModel.dataVersion = merged.clipListState;

                        currentPlaylistAdapter.buildItems(endModel);
                        if (merged != null) {
                            if (merged.moreYn == false) {
                                LineLog.debug("LVPlayListFragment", "no nor data");
                                currentPlaylistAdapter.getFooterView().hide();
                            } else if (currentPlaylistAdapter != null) {
                                currentPlaylistAdapter.getFooterView().showLoading();
                                // Example: with 20 rows before the request (startIndex 20) and 30
                                // after, the range starts at 19 and covers 30 - 20 + 1 = 11 rows,
                                // one position before the first new row.
                                currentPlaylistAdapter.notifyItemRangeInserted(startIndex - 1, currentPlaylistAdapter.getItemCount() - startIndex + 1);

                            }
                        }

                    } else {
                        LineLog.debug("LVPlayListFragment", "loadMore() failed");
                        if (currentPlaylistAdapter.getFooterView() != null) {
                            currentPlaylistAdapter.getFooterView().showRetry();
                        }
                        LineLog.debug("LVPlayListFragment", "requestClipEndClipListMore success");
                    }
                    // Cleared after success or failure; an exception thrown earlier skips this
                    // line and leaves the handle set.
                    pendingPlayRequest = null;
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }
            }
        });

    }

    public void requestRelateMore(final int _page, int playlistNo) {
        final int page = _page;
        // Taken before the request, as in requestCurrentListMore, so the inserted range counts
        // only the rows this response adds.
        final int startIndex = recommendAdapter.getItemCount();
        // _page is the last page requested, so this asks for the page after it, and on success
        // totalCount becomes that new page number.
        pendingRelateRequest = PlaybackFacade.INSTANCE.requestClipEndRelatedModel(playlistNo, page + 1, new ModelCallback<ClipPage>() {

            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ClipPage> model) {
                // Success needs a good result code, a non-failure model and a body; otherwise the
                // footer switches to retry.
                if (resultCode.isSuccess() && !model.isFailure() && model.body != null) {
                    try {

                        // With endModel null, a successful response is dropped and the footer
                        // stays as it was.
                        if (endModel != null) {
                            if (model.body != null && recommendAdapter.getFooterView() != null) {
                                if (recommendAdapter != null) {
                                    recommendAdapter.totalCount = page + 1;
                                    // The new page's recommendations are appended to the shared
                                    // model and a swipe event is tracked for this playlist and
                                    // page before the adapter reads the model again.
                                    endModel.appendRecommendations(page + 1, model.body);
                                    endModel.trackRecommendationsSwipe(playlistNo, page + 1);

                                    recommendAdapter.setEndData(endModel);
                                    // hasMore decides whether onLoadMore can fire again for this
                                    // tab.
                                    recommendAdapter.showFooter = model.body.hasMore;
                                }

                                if (model.body.hasMore == false) {
                                    LineLog.debug("LVPlayListFragment", "no more data");
                                    recommendAdapter.getFooterView().hide();
                                } else {
                                    LineLog.debug("LVPlayListFragment", "more data");
                                    if (recommendAdapter != null) {
                                        recommendAdapter.getFooterView().showLoading();
                                        recommendAdapter.notifyItemRangeInserted(startIndex - 1, recommendAdapter.getItemCount() - startIndex + 1);
                                    }
                                }
                            } else {
                                LineLog.debug("LVPlayListFragment", "loadMore() failed");
                                if (recommendAdapter.getFooterView() != null) {
                                    recommendAdapter.getFooterView().showRetry();
                                }
                            }
                        }

                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    }

                    LineLog.debug("LVPlayListFragment", "requestRelateData - requestChannelRelatedModel show");
                } else {
                    LineLog.debug("LVPlayListFragment", "loadMore() failed");
                    if (recommendAdapter.getFooterView() != null) {
                        recommendAdapter.getFooterView().showRetry();
                    }
                    LineLog.debug("LVPlayListFragment", "requestRelateData - requestChannelRelatedModel error:" + (resultCode != null ? resultCode.name() : "null") + " model:" + (model != null ? model.getErrorMessage() : "null"));
                }

            }
        });

    }

    @Override
    public void onItemClick(ClipInfo clip, int position, int panel) {
        // A null clip is logged and ignored, so no adapter state changes and nothing is tracked.
        if (clip == null) {
            LineLog.releaseMessage("LVPlayListFragment", "onClick error - clipModel is null");
            return;
        }

        // The adapter flags are updated before navigating, so they already reflect the panel the
        // clip came from.
        updateAdapterStates(panel);
        EndNavigator.navigate(getActivity(), panel, position, endModel, clip);

        // Panel 1 sends a clip-click event and panel 2 a clip-play event, each with the clicked
        // position; other panel values send nothing.
        if (panel == 1) {
            NetworkAPI.getInstance().getTracker().new ClipClickEvent(position).send();
        } else if (panel == 2) {
            NetworkAPI.getInstance().getTracker().new ClipPlayEvent(position).send();
        }
    }

    /**
     * Panel 2 sets flagUnused to false and loading to true; panel 1 and any other value set
     * flagUnused to true and loading to false, skipping any adapter that is still null.
     */
    private void updateAdapterStates(int panel) {
        if (panel == 1) {
            if (currentPlaylistAdapter != null) {
                currentPlaylistAdapter.flagUnused = true;
            }
            if (recommendAdapter != null) {
                recommendAdapter.loading = false;
            }
        } else if (panel == 2) {
            if (currentPlaylistAdapter != null) {
                currentPlaylistAdapter.flagUnused = false;
            }
            if (recommendAdapter != null) {
                recommendAdapter.loading = true;
            }
        } else {
            if (currentPlaylistAdapter != null) {
                currentPlaylistAdapter.flagUnused = true;
            }
            if (recommendAdapter != null) {
                recommendAdapter.loading = false;
            }
        }
    }
}
