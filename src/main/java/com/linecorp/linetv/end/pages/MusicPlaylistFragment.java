/*
 * Shows a music playlist screen: a blurred background image, a scrolling list of clips or
 * playlists with the current entry highlighted, a position counter, and previous, next, shuffle
 * and repeat controls. Views are bound lazily in loadData, which then fetches the list through
 * PlaybackFacade. Each response is turned into rows by TagListBuilder with a
 * PlaylistSectionBuilder, and those rows go to both the adapter and the PlayQueue. The PlayQueue
 * resolves what previous, next and current mean; its callbacks either start a clip through
 * EndNavigator or, when the target is another playlist, rewrite the shared PlaylistRequestParams
 * and fetch again. Playback events arriving through PlaybackEventListener move the highlight to
 * the matching row or trigger a new fetch, and only one fetch runs at a time.
 */
package com.linecorp.linetv.end.pages;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.ui.TriStateButton;
import com.linecorp.linetv.common.ui.recycler.ItemViewType;
import com.linecorp.linetv.common.ui.recycler.OnItemClickListener;
import com.linecorp.linetv.common.ui.recycler.TagListBuilder;
import com.linecorp.linetv.common.ui.group.item.ListItem;
import com.linecorp.linetv.common.ui.group.item.SingleItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.end.PlayQueue;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.end.common.PlayMode;
import com.linecorp.linetv.end.common.PlaybackEventListener;
import com.linecorp.linetv.end.common.PlaylistRequestParams;
import com.linecorp.linetv.end.common.PlaylistSectionBuilder;
import com.linecorp.linetv.end.common.RepeatMode;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.ui.ControllerClickType;
import com.linecorp.linetv.end.ui.EndPlaylistTitleView;
import com.linecorp.linetv.end.ui.adapter.EndGroupViewAdapter;
import com.linecorp.linetv.end.ui.item.SingleClipItem;
import com.linecorp.linetv.end.ui.item.PlaylistItem;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.model.BaseModel;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;

import java.util.Collections;
import java.util.List;

/**
 * 음악 재생목록을 보요주는 화면
 */
public class MusicPlaylistFragment extends LazyFragment implements PlaybackEventListener {
    private static final String TAG = "MusicPlaylistFragment";

    /**
     * Queue that resolves the previous, next and current entries and reports them through
     * PlaybackCallback; it receives every non-empty built list together with the current index.
     */
    private PlayQueue playlistController;
    private PlaybackController playlistInfo; //동영상의 정보를 저장
    /**
     * Shared request state: clicks, playback events and responses overwrite clipNo, playlistNo,
     * tagId and contentsType here, and requestMusicInfo reads them back for the next fetch.
     */
    private PlaylistRequestParams requestParams;

    private LVProgressBar progressBar;
    private ImageView backgroundImageView;
    private TextView currentPositionView;
    private TextView totalPositionView;
    private LinearLayout countLayout;

    private ViewGroup buttonLayout;
    private View prevButton;
    private View nextButton;
    private View shuffleButton;
    private TriStateButton repeatButton;

    private RecyclerView playlistView;

    private LinearLayoutManager layoutManager;
    private EndGroupViewAdapter adapter;
    private EndPlaylistTitleView titleView;

    /**
     * Starts as an immutable empty list, so lookups before the first response find nothing instead
     * of failing; applyMusicInfo replaces it with each non-empty built list.
     */
    private List<ListItem> items = Collections.emptyList();

    /**
     * 배경 이미지
     */
    private String currentImageUrl;

    /**
     * Row of the currently playing entry and the number of entries, both taken from the
     * PlaylistSectionBuilder of the last non-empty response; selectItem accepts only indexes from
     * 0 to itemCount - 1.
     */
    private int currentIndex;
    private int itemCount;

    /**
     * Handle of the fetch in flight. While it is non-null, further fetches are dropped, and the
     * response handler clears it once it has run.
     */
    private Object pendingRequest;

    /**
     * viewCreated makes loadData bind views only once; initialRequestDone, when set, skips the
     * first fetch there.
     */
    private boolean viewCreated;
    private boolean initialRequestDone;

    /**
     * Kept across onCreateView calls so the same inflated hierarchy is reused instead of inflated
     * again.
     */
    private View rootView;

    /**
     * While loadRequested stays true, onCreateView returns no view, so an instance built with this
     * constructor shows nothing through that path.
     */
    public MusicPlaylistFragment() {
        super();
        loadRequested = true;
    }

    /**
     * Only this constructor supplies the queue, the playback controller and the request
     * parameters; after a no-argument construction all three are null, and the code null-checks
     * them before use.
     */
    @SuppressLint("ValidFragment")
    public MusicPlaylistFragment(PlaybackController playlistInfo,
                                 PlaylistRequestParams requestParams,
                                 PlayQueue playlistController) {
        super();
        this.playlistInfo = playlistInfo;
        this.requestParams = requestParams;
        this.playlistController = playlistController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(loadRequested) {
            return null;
        }

        // A view can have only one parent, so a reused rootView is detached from its old container
        // before it is returned again; adding a view that still has a parent throws.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.view_end_playlist, container, false);
        }
        else if(rootView.getParent() != null) { //View가 이미 붙어있으면 삭제한다.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Visibility is reset to hidden, and then LazyFragment's loadIfVisible decides whether
        // loadData runs now.
        setVisibleToUser(false);
        loadIfVisible();

        return rootView;
    }

    @Override
    public void loadData() {
        LineLog.debug(TAG, "exitLazyLoadingMode() start");

        // loadData may be reached more than once; the flag keeps listeners and the adapter from
        // being bound twice.
        if(viewCreated) {
            LineLog.debug(TAG, "lazyCreateView - return by created");
            return;
        }

        bindViews(rootView);

        viewCreated = true;

        // The first fetch passes useCache true and resumePlay false.
        if(!initialRequestDone) {
            requestMusicInfo(true, false);
        }

        // The background starts from the current clip's thumbnail, before any list has arrived.
        if(playlistInfo != null && playlistInfo.clip != null) {
            ClipInfo info = playlistInfo.clip;
            if(!TextUtils.isEmpty(info.thumbnailUrl)) {
                loadBlurBackground(info.thumbnailUrl);
            }
        }
    }

    private void bindViews(View rootView) {
        titleView = rootView.findViewById(R.id.EndTop_Playlist_PlaylistTitle);
        // Each view is looked up by id and may be null; every later use checks for null, so a
        // layout without a given view simply loses that feature.
        buttonLayout = rootView.findViewById(R.id.EndTop_PlayList_ButtonLayout);

        prevButton = rootView.findViewById(R.id.EndTop_PlayList_PrevButton);
        nextButton = rootView.findViewById(R.id.EndTop_PlayList_NextButton);
        shuffleButton = rootView.findViewById(R.id.EndTop_PlayList_ShuffleButton);
        repeatButton = rootView.findViewById(R.id.EndTop_PlayList_RepeatButton);

        playlistView = rootView.findViewById(R.id.EndTop_Playlist_RecyclerView);
        countLayout = rootView.findViewById(R.id.EndTop_PlayList_CountLayout);
        currentPositionView = rootView.findViewById(R.id.EndTop_Playlist_CurrentPosition);
        totalPositionView = rootView.findViewById(R.id.EndTop_Playlist_TotalPosition);
        backgroundImageView = rootView.findViewById(R.id.EndTop_PlayList_BackgroundImageView);
        progressBar = rootView.findViewById(R.id.EndTop_Playlist_ProgressBar);
        if(progressBar != null) {
            progressBar.setProgressImageResource(R.drawable.play_list_loading);
        }

        // The adapter and layout manager are created once per fragment. A layout without the
        // RecyclerView leaves layoutManager null, and that disables scrolling and selection later
        // on.
        if(adapter == null) {
            adapter = new EndGroupViewAdapter(getActivity());
            if(playlistView != null) {
                playlistView.setAdapter(adapter);
                layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                playlistView.setLayoutManager(layoutManager);
            }
        }

        if(prevButton != null) {
            prevButton.setOnClickListener(prevClickListener);
        }
        if(nextButton != null) {
            nextButton.setOnClickListener(nextClickListener);
        }
        if(shuffleButton != null) {
            shuffleButton.setOnClickListener(shuffleClickListener);
            // A stored play mode above 0 marks shuffle as on. The preference is only read here,
            // never written.
            int mode = PolicyPreferences.getInt(getContext(), "MUSIC_PLAY_MODE", 0);
            if(mode > 0) {
                shuffleButton.setSelected(true);
            }
        }
        if(repeatButton != null) {
            repeatButton.setToggleImageResources(R.drawable.bt_music_auto
                    , R.drawable.bt_music_auto_sel
                    , R.drawable.bt_music_repeat_1_pressed);

            repeatButton.setOnToggleChangedListener(repeatToggleListener);

            // The stored repeat value is mapped to a toggle status by its ordinal;
            // repeatToggleListener, set just before, maps each status to a RepeatMode.
            int mode = PolicyPreferences.getInt(getContext(), "MUSIC_REPEAT_MODE", 0);
            repeatButton.setToggleStatus(TriStateButton.ToggleStatus.fromOrdinal(mode));
        }

        if(titleView != null) {
            titleView.setOnExpandClickListener(expandClickListener);
        }
    }

    /**
     * Reports the tap through the repeat request API, then asks the queue for the previous entry.
     * A clip result is played through controllerClickListener, a playlist result takes no action
     * here, and a NONE or other result shows the no-previous-clip toast.
     */
    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == null) {
                return;
            }

            NetworkManager.NetworkApi.getInstance()
                    .getRepeatRequest()
                    .new PrevRequest()
                    .send();

            if(playlistController != null) {
                playlistController.dispatchPrevious(new PlayQueue.PlaybackCallback() {
                    @Override
                    public void onPlayChanged(int position, SingleItem current, SingleItem next, PlayQueue.PlayResult result) {
                        switch (result) {
                            case HAS_CLIP:
                                if (controllerClickListener != null) {
                                    controllerClickListener.onControllerClick(ControllerClickType.PREV, position, next, result);
                                }
                                break;
                            case HAS_PLAYLIST:
                                break;
                            case NONE:
                            default:
                                Toast.makeText(LineTvApplication.getAppContext(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Follows the same flow as the previous button, except that a playlist result first points
     * requestParams at that playlist and fetches again before controllerClickListener plays its
     * first clip.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v == null) {
                return;
            }

            NetworkManager.NetworkApi.getInstance()
                    .getRepeatRequest()
                    .new NextRequest()
                    .send();

            if(playlistController != null) {
                playlistController.dispatchNext(new PlayQueue.PlaybackCallback() {
                    @Override
                    public void onPlayChanged(int position, SingleItem current, SingleItem next, PlayQueue.PlayResult result) {
                        switch (result) {
                            case HAS_CLIP:
                                if (controllerClickListener != null) {
                                    controllerClickListener.onControllerClick(ControllerClickType.NEXT, position, next, result);
                                }
                                break;
                            case HAS_PLAYLIST:
                                if(next != null && next instanceof PlaylistItem) {
                                   if(requestParams != null) {
                                       // playlistNo is kept only when the list being shown is a
                                       // playlist section; for any other contentsType it is reset
                                       // to 0 before the fetch.
                                       requestParams.clipNo = ((PlaylistItem) next).getClipNo();
                                       if(!TextUtils.isEmpty(requestParams.contentsType)
                                               && requestParams.contentsType.equals(SectionType.PLAYLIST.name)) {
                                           requestParams.playlistNo = ((PlaylistItem) next).getPlaylistNo();
                                       }
                                       else {
                                           requestParams.playlistNo = 0;
                                       }
                                       // Both flags are false; they travel only to
                                       // EndNavigator.handleResult with the response.
                                       requestMusicInfo(false, false);
                                   }
                                }
                                if (controllerClickListener != null) {
                                    controllerClickListener.onControllerClick(ControllerClickType.NEXT, position, next, result);
                                }
                                break;
                            case NONE:
                            default:
                                Toast.makeText(LineTvApplication.getAppContext(), R.string.Player_NoNextClip, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * The new state is the opposite of the button's current selection. The tap is reported, the
     * queue switches between SHUFFLE and NORMAL, and then the selection is flipped so the next tap
     * reverses it.
     */
    private View.OnClickListener shuffleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v == null) {
                return;
            }

            boolean shuffle = !v.isSelected();

            if (shuffle) {
                NetworkManager.NetworkApi.getInstance()
                        .getRepeatRequest()
                        .new ShuffleOnRequest()
                        .send();
            }
            else {
                NetworkManager.NetworkApi.getInstance()
                        .getRepeatRequest()
                        .new ShuffleOffRequest()
                        .send();
            }

            if(playlistController != null) {
                playlistController.setPlayMode(shuffle ? PlayMode.SHUFFLE : PlayMode.NORMAL);
            }

            v.setSelected(shuffle);
        }
    };

    /**
     * Maps off to NORMAL, mid to REPEAT_ALL and on to REPEAT_ONCE, and reports each change; any
     * other status falls back to NORMAL. Without a queue, the change is neither reported nor
     * applied.
     */
    private TriStateButton.OnToggleChangedListener repeatToggleListener = new TriStateButton.OnToggleChangedListener() {
        @Override
        public void onToggleChanged(final TriStateButton.ToggleStatus status, int nextStatusResource) {
            LineLog.debug(TAG, "onToggle() :" + nextStatusResource);

            if (playlistController != null) {
                NetworkManager.NetworkApi.CommentCloseRequest.RepeatRequest request = NetworkManager.NetworkApi.getInstance().getRepeatRequest();

                switch (status) {
                    case off:
                        request.new RepeatOffRequest().send();
                        playlistController.setRepeatMode(RepeatMode.NORMAL);
                        break;
                    case mid:
                        request.new RepeatAllRequest().send();
                        playlistController.setRepeatMode(RepeatMode.REPEAT_ALL);
                        break;
                    case on:
                        request.new RepeatOneRequest().send();
                        playlistController.setRepeatMode(RepeatMode.REPEAT_ONCE);
                        break;
                    default: {
                        request.new RepeatOffRequest().send();
                        playlistController.setRepeatMode(RepeatMode.NORMAL);
                        break;
                    }
                }
            }
        }
    };

    /**
     * A clip row plays that clip at once. A playlist row plays its first clip, fetches the list
     * around it again and shows the playlist's art.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(SingleItem viewModel, int position) {
            LineLog.debug(TAG, "itemClickListener.onItemClick() start");

            if(viewModel == null || viewModel.getModel() == null) {
                LineLog.releaseMessage(TAG, "itemClickListener.onItemClick() - viewModel is null");
                return;
            }

            BaseModel model = viewModel.getModel();

            ClipInfo clip = null;

            // The loading indicator is switched on before the type check and switched off again
            // below when no clip is found to play.
            EndNavigator.setLoading(getActivity(), true);

            if(model instanceof ClipInfo) {
                clip = (ClipInfo) model;

                // Across every playClip call here, the third argument is true for a clip chosen
                // directly and false for the first clip taken from a playlist.
                EndNavigator.playClip(getActivity(), clip, true, false, false);

                NetworkManager.NetworkApi.getInstance()
                        .getRepeatRequest()
                        .new ClipClickRequest()
                        .send();
            }
            else if(model instanceof Playlist) {
                Playlist playlist = (Playlist) model;

                // An empty or missing clip list leaves clip null, so nothing plays and the loading
                // indicator is switched off at the end.
                if(playlist.clipList != null && playlist.clipList.size() > 0) {
                    clip = playlist.clipList.get(0);
                }

                // Playlist art comes first; the first clip's thumbnail is the fallback.
                if(!TextUtils.isEmpty(playlist.thumbnailUrl)) {
                    loadBlurBackground(playlist.thumbnailUrl);
                }
                else if(clip != null && !TextUtils.isEmpty(clip.thumbnailUrl)) {
                    loadBlurBackground(clip.thumbnailUrl);
                }

                if(clip != null) {
                    LineLog.debug(TAG, "itemClickListener.onItemClick() requestClipEndMusicInfo called");

                    if(requestParams != null) {
                        requestParams.clipNo = clip.clipNo;
                        if(!TextUtils.isEmpty(requestParams.contentsType)
                                && requestParams.contentsType.equals(SectionType.PLAYLIST.name)) {
                            // In a playlist section, the playlist number comes from the clip's
                            // extraInt.
                            requestParams.playlistNo = clip.extraInt;
                        }
                        else {
                            requestParams.playlistNo = 0;
                        }
                    }

                    // The new fetch is issued before playback starts. If a fetch is already
                    // pending, requestClipEndMusicInfo drops this one.
                    requestMusicInfo(false, false);

                    EndNavigator.playClip(getActivity(), clip, false, false, false);

                    NetworkManager.NetworkApi.getInstance()
                            .getRepeatRequest()
                            .new PlaylistItemClickRequest(position)
                            .send();
                }

            }

            if(clip == null) {
                EndNavigator.setLoading(getActivity(), false);
            }

        }
    };

    /**
     * Plays what a previous or next step resolved to. A clip is played directly with the loading
     * indicator on. For a playlist, its art is shown, the player fragment is put into
     * half-thumbnail mode and the playlist's first clip is played.
     */
    private OnControllerClickListener controllerClickListener = new OnControllerClickListener() {
        @Override
        public void onControllerClick(ControllerClickType mode, int position, SingleItem itemViewModel, PlayQueue.PlayResult result) {
            LineLog.debug(TAG, "OnControllerClickListener() :" + mode);

            if (itemViewModel == null || itemViewModel.getModel() == null) {
                LineLog.releaseMessage(TAG, "OnControllerClickListener() - itemViewModel is null");
                return;
            }

            boolean playClip = false;

            // Only PREV and NEXT lead to playback; every other click type leaves playClip false
            // and does nothing.
            switch (mode) {
                case PREV:
                case NEXT: {
                    playClip = true;
                    break;
                }
            }

            if(playClip) {
                BaseModel model = itemViewModel.getModel();

                if(result == PlayQueue.PlayResult.HAS_CLIP) {
                    if(model instanceof ClipInfo) {
                        ClipInfo clip = (ClipInfo) model;
                        EndNavigator.setLoading(getActivity(), true);
                        EndNavigator.playClip(getActivity(), clip, true, false, false);
                    }
                }
                else if(result == PlayQueue.PlayResult.HAS_PLAYLIST) {
                    if(model instanceof Playlist) {
                        Playlist playlist = (Playlist) model;
                        if(!TextUtils.isEmpty(playlist.thumbnailUrl)) {
                            loadBlurBackground(playlist.thumbnailUrl);
                        }
                        LVPlayerFragment playerFragment = PlayerFragmentManager.findPlayerFragment(getActivity());
                        if(playerFragment != null) {
                            playerFragment.setHalfThumbMode(true);
                        }
                        // An empty clip list skips playback, but the background and half-thumbnail
                        // mode have already been applied.
                        if(playlist.clipList != null && !playlist.clipList.isEmpty()) {
                            ClipInfo clip = playlist.clipList.get(0);
                            if(clip != null) {
                                EndNavigator.playClip(getActivity(), clip, false, false, false);
                            }
                        }
                    }
                }
            }
        }
    };

    private EndPlaylistTitleView.OnExpandClickListener expandClickListener = new EndPlaylistTitleView.OnExpandClickListener() {
        @Override
        public void onExpandClick() {
            EndNavigator.openPlaylist(getActivity());
        }
    };

    /**
     * Loads url blurred into the background. When an image is already shown, the current drawable
     * is handed to ImageUtil.displayDrawable; a first load fades in with fade_in_long.
     * currentImageUrl is recorded only when the background view exists.
     */
    public void loadBlurBackground(String url) {

        if (backgroundImageView != null) {
            Drawable target = backgroundImageView.getDrawable();
            currentImageUrl = url;
            if(target != null) {
                ImageUtil.displayDrawable(getContext()
                        , url
                        , backgroundImageView
                        , target
                        , ImageUtil.ImageType.BLUR, true);
            }
            else {
                ImageUtil.displayImageWithAnim(getContext()
                        , url
                        , backgroundImageView
                        , 0
                        , 0
                        , ImageUtil.ImageType.BLUR, true, R.anim.fade_in_long);
            }
        }
    }

    /**
     * Does nothing without requestParams; otherwise it fetches with the current clipNo,
     * playlistNo, tagId and contentsType from requestParams.
     */
    public void requestMusicInfo(boolean useCache, boolean resumePlay) {
        LineLog.debug(TAG, "requestMusicInfoData()");

        if(requestParams != null) {
            requestClipEndMusicInfo(requestParams.clipNo
                    , requestParams.playlistNo
                    , requestParams.tagId
                    , requestParams.contentsType, useCache, resumePlay);
        }
    }

    /**
     * Fetches the list data and applies it. While a fetch is pending, the call returns at once, so
     * a second request is lost rather than queued. useCache and resumePlay are only passed on to
     * EndNavigator.handleResult.
     */
    public void requestClipEndMusicInfo(int clipNo, int playlistNo, int tagId, String contentsType, final boolean useCache, final boolean resumePlay) {
        if(pendingRequest != null) {
            return;
        }
        setProgressVisible(true);

        pendingRequest = PlaybackFacade.INSTANCE.requestClipEndMusicUiInfo(
                clipNo, playlistNo, tagId, contentsType, new ModelCallback<TagResponse>() {
                    @Override
                    public void onResponse(ResultCode code, ApiResponseModel<TagResponse> model) {

                        // A response that finds no pending request does nothing.
                        if(pendingRequest == null) {
                            return;
                        }

                        // Success needs a success code, a non-null model and no failure flag on
                        // the model.
                        boolean success = code.isSuccess() && model != null && !model.isFailure();

                        if (success) {
                            // The raw response is stored on the playback controller before the
                            // list is built.
                            if (playlistInfo != null) {
                                playlistInfo.setTagResponse(model.body);
                            }

                            // A successful response with no body only clears the pending state and
                            // hides the progress bar.
                            if(model.body != null) {
                                applyMusicInfo(model.body);
                                EndNavigator.handleResult(getActivity(), code, model.header, model.body, useCache, resumePlay);
                            }
                        }
                        else {
                            LineLog.error(TAG, "requestClipEndMusicInfo error:"
                                    + (code != null ? code.name() : "null")
                                    + " model:" + (model != null ? model.getErrorMessage() : "null"), null);

                            // Failures still reach handleResult, with a null header and body.
                            EndNavigator.handleResult(getActivity(), code, null, null, useCache, resumePlay);
                        }

                        // This is cleared only after applyMusicInfo and handleResult have run, so
                        // any fetch requested during them is dropped.
                        pendingRequest = null;

                        setProgressVisible(false);
                    }
                });
    }

    /**
     * An empty or null title is shown as a single space rather than left blank.
     */
    private void setPlaylistTitle(String title) {
        if(titleView != null) {
            if(!TextUtils.isEmpty(title)) {
                titleView.setPlaylistTitle(title);
            }
            else {
                titleView.setPlaylistTitle(" ");
            }
        }
    }

    /**
     * Builds rows from the response and copies its tagId and contentsType into requestParams for
     * the next fetch. It then updates the adapter, counters, scroll position, queue and highlight.
     * Nothing happens without the RecyclerView or the request params.
     */
    private void applyMusicInfo(TagResponse tagResponse) {

        if(playlistView == null) {
            return;
        }

        if(requestParams == null) {
            return;
        }

        PlaylistSectionBuilder builder = new PlaylistSectionBuilder();

        List<ListItem> built = TagListBuilder.buildItems(tagResponse, builder);

        // These are copied before the empty check, so even a response that yields no rows changes
        // what the next fetch asks for.
        requestParams.tagId = tagResponse.tagId;
        requestParams.contentsType = tagResponse.contentsType;

        // With no items, the items field, adapter, counters and queue keep their previous state.
        if(built.isEmpty()) {
            return;
        }
        items = built;

        if(adapter != null) {
            if(itemClickListener != null) {
                adapter.setListener(itemClickListener);
            }
            adapter.addItems(items, true);
            adapter.notifyDataSetChanged();
        }

        // A negative current index skips the scroll below, and selectItem ignores any index
        // outside 0 to itemCount - 1.
        currentIndex = builder.getCurrentIndex();
        itemCount = builder.getItemCount();

        applyMusicInfoHeader(tagResponse, builder.getItemCount());

        if(layoutManager != null && currentIndex > -1) {
            layoutManager.scrollToPosition(currentIndex);
        }

        if(playlistController != null) {
            // The queue gets the same items list that selectItem later indexes with the queue's
            // own positions.
            playlistController.setPlaylist(items, currentIndex);
        }

        // This runs after the queue has the list. selectItem compares the queue's current index
        // with this one and changes highlights only when they differ.
        selectItem(builder.getCurrentIndex(), false);
    }

    /**
     * Shows the count and buttons only for a positive count; a count of 0 leaves their visibility
     * unchanged. The background comes from the response's current clip only while no background
     * URL has been recorded, so later responses do not replace it.
     */
    private void applyMusicInfoHeader(TagResponse tagResponse, int count) {
        if(count > 0) {
            setTotalPosition(count);
            setCountLayoutVisible(true);
            setButtonLayoutVisible(true);
        }

        String title = getTitleText(tagResponse);

        setPlaylistTitle(title);

        if(TextUtils.isEmpty(currentImageUrl)) {
            if(tagResponse.currentClip != null && !TextUtils.isEmpty(tagResponse.currentClip.thumbnailUrl)) {
                loadBlurBackground(tagResponse.currentClip.thumbnailUrl);
            }
        }
    }

    /**
     * A tag list takes precedence: when tagClipList is present, the tag name is used even if it is
     * empty. Otherwise the current playlist's title is used, and null is returned when neither
     * exists.
     */
    private String getTitleText(TagResponse tagResponse) {
        if(tagResponse.tagClipList != null) {
            return tagResponse.tagName;
        }
        if(tagResponse.currentPlayList != null) {
            return tagResponse.currentPlayList.title;
        }
        return null;
    }

    private void setButtonLayoutVisible(boolean visible) {
        if(buttonLayout != null) {
            buttonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setCountLayoutVisible(boolean visible) {
        if(countLayout != null) {
            countLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives a 1-based number; selectItem passes index + 1, so row 0 shows 1.
     */
    private void setCurrentPosition(int position) {
        if(currentPositionView != null) {
            try {
                currentPositionView.setText(String.valueOf(position));
            }
            catch (Exception ex) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, ex);
            }
        }
    }

    public void setTotalPosition(int count) {
        if(totalPositionView != null) {
            try {
                // For example, a count of 12 shows as /12.
                String text = "/" + String.valueOf(count);
                totalPositionView.setText(text);
            }
            catch (Exception ex) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, ex);
            }
        }
    }

    public void setProgressVisible(boolean visible) {
        if(progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * index에 해당된 곳으로 이동한다.
     * @param index
     * @param forceUpdate - true: notifyDataSetChanged사용
     *                    - false: notifyItemChanged사용
     */
    public void selectItem(int index, boolean forceUpdate) {
        // Example: with itemCount 5 and index 2, the counter shows 3. If the queue was at 0, row 0
        // is cleared, row 2 is highlighted and scrolled to, and the queue moves to 2. When the
        // queue is already at index, or at -1, only the counter text changes.
        if(index > -1 && index < itemCount) {
            setCurrentPosition(index + 1);

            if(playlistView != null && layoutManager != null && adapter != null) {
                if(playlistController != null) {
                    // The queue's current index is the old highlight, so setPosition must come
                    // last, after both rows have been redrawn.
                    int prev = playlistController.getCurrentIndex();
                    if(prev != index && prev > -1) {
                        ListItem prevItem = items.get(prev);
                        if(prevItem != null && prevItem instanceof SingleItem) {
                            ((SingleItem) prevItem).setSelected(false);
                            adapter.notifyItemChanged(prev);
                        }

                        ListItem nextItem = items.get(index);
                        if(nextItem != null && nextItem instanceof SingleItem) {
                            ((SingleItem) nextItem).setSelected(true);
                            adapter.notifyItemChanged(index);
                        }

                        layoutManager.scrollToPosition(index);

                        playlistController.setPosition(index);
                    }
                }
            }

        }

        // forceUpdate redraws every row, whether or not the index was valid.
        if(forceUpdate && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans the list in order for the first clip row whose clipNo equals info's, skipping playlist
     * rows and other types. It returns -1 for null input or when nothing matches.
     */
    public int findClipIndex(ClipInfo info) {
        if(info == null || items == null) {
            return -1;
        }

        for (int i=0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if(item.getViewType() == ItemViewType.SINGLE_ITEM_TYPE && item instanceof SingleItem) {
                SingleItem singleItem = (SingleItem) item;
                if(singleItem instanceof SingleClipItem) {
                    if(singleItem.getModel() != null) {
                        ClipInfo clip = (ClipInfo) singleItem.getModel();
                        if (info.clipNo == clip.clipNo) {
                            return i;
                        }
                    }
                }
            }
        }

        return -1;
    }

    @Override
    public void onVideoChanged(final BaseModel model) {
        // A clip already in the list is highlighted and becomes the basis of the next fetch;
        // otherwise the queue is asked where the clip belongs. Models other than ClipInfo are
        // ignored.
        if(model instanceof ClipInfo) {
            ClipInfo clip = (ClipInfo) model;
            int index = findClipIndex(clip);
            if(index > -1) {
                selectItemAt(index);
                String url = clip.thumbnailUrl;
                if(!TextUtils.isEmpty(url)) {
                    loadBlurBackground(url);
                }

                if(requestParams != null) {
                    requestParams.clipNo = clip.clipNo;
                }
            }
            else {
                if(playlistController != null) {
                    // HAS_PLAYLIST fetches again for the playlist the queue found. NONE fetches
                    // around the clip alone, using its extraInt as the playlist number in a
                    // playlist section. Other results do nothing.
                    playlistController.selectPlaylistItem(clip, new PlayQueue.PlaybackCallback() {
                        @Override
                        public void onPlayChanged(int position, SingleItem current, SingleItem next, PlayQueue.PlayResult result) {
                            switch (result) {
                                case HAS_PLAYLIST: {
                                    if(next != null && next instanceof PlaylistItem) {
                                        if(requestParams != null) {
                                            requestParams.clipNo = ((ClipInfo) model).clipNo;
                                            if(!TextUtils.isEmpty(requestParams.contentsType)
                                                    && requestParams.contentsType.equals(SectionType.PLAYLIST.name)) {
                                                requestParams.playlistNo = ((PlaylistItem) next).getPlaylistNo();
                                            }
                                            else {
                                                requestParams.playlistNo = 0;
                                            }
                                            requestMusicInfo(false, false);
                                        }
                                    }
                                    break;
                                }
                                case NONE: {
                                    if(requestParams != null) {
                                        requestParams.clipNo = ((ClipInfo) model).clipNo;
                                        if(!TextUtils.isEmpty(requestParams.contentsType)
                                                && requestParams.contentsType.equals(SectionType.PLAYLIST.name)) {
                                            requestParams.playlistNo = ((ClipInfo) model).extraInt;
                                        }
                                        else {
                                            requestParams.playlistNo = 0;
                                        }
                                    }
                                    // Unlike the HAS_PLAYLIST case, this fetch is attempted even
                                    // without request params, and requestMusicInfo then does
                                    // nothing.
                                    requestMusicInfo(false, false);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The rows show no selected clip while a cast session is connected (EndGroupViewAdapter asks
     * CastManager when it binds), so a change of the cast state redraws them.
     */
    public void onCastStateChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadingChanged(final boolean loading) {
        // Asks the queue for the current entry and plays it again. A clip is highlighted through
        // onVideoChanged and played with the given loading flag; a playlist is fetched again and
        // its first clip played. With no entry and a NONE result, the end page is shown.
        if(playlistController == null) {
            return;
        }

        playlistController.dispatchCurrent(new PlayQueue.PlaybackCallback() {
            @Override
            public void onPlayChanged(int position, SingleItem current, SingleItem next, PlayQueue.PlayResult result) {

                if(next != null && next.getModel() != null) {
                    BaseModel model = next.getModel();
                    if(result == PlayQueue.PlayResult.HAS_CLIP) {
                        if(model instanceof ClipInfo) {
                            // getActivity() returns null once the fragment is detached, so the
                            // clip is neither highlighted nor played then.
                            if(getActivity() != null) {
                                ClipInfo clip = (ClipInfo) model;
                                onVideoChanged(clip);
                                EndNavigator.playClip(getActivity(), clip, true, false, loading);
                            }
                        }
                    }
                    else if(result == PlayQueue.PlayResult.HAS_PLAYLIST) {
                        // The fetch for the playlist is requested before its first clip starts
                        // playing.
                        if((next instanceof PlaylistItem) && requestParams != null) {
                            requestParams.clipNo = ((PlaylistItem) next).getClipNo();
                            if(!TextUtils.isEmpty(requestParams.contentsType)
                                    && requestParams.contentsType.equals(SectionType.PLAYLIST.name)) {
                                requestParams.playlistNo = ((PlaylistItem) next).getPlaylistNo();
                            }
                            else {
                                requestParams.playlistNo = 0;
                            }
                            requestMusicInfo(false, false);
                        }

                        if(model instanceof Playlist) {
                            if(getActivity() != null) {
                                Playlist playlist = (Playlist) model;
                                if(playlist.clipList != null && !playlist.clipList.isEmpty()) {
                                    ClipInfo clip = playlist.clipList.get(0);
                                    EndNavigator.playClip(getActivity(), clip, false, false, false);
                                }
                            }
                        }
                    }
                }
                else {
                    // A missing entry with any result other than NONE does nothing.
                    if(result == PlayQueue.PlayResult.NONE) {
                        EndNavigator.showEndPage(getActivity());
                    }
                }

            }
        });
    }

    @Override
    public void onControlsChanged(boolean cache, boolean resumePlay) {
        // Forwards both flags to the fetch; they reach only EndNavigator.handleResult.
        requestMusicInfo(cache, resumePlay);
    }

    /**
     * Redraws all rows, but only when both the list view and the adapter exist.
     */
    public void refreshAdapter() {
        if(playlistView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the selection without a full redraw.
     */
    private void selectItemAt(int index) {
        selectItem(index, false);
    }

    /**
     * Returns the queue passed to the constructor, which is null after a no-argument construction.
     */
    public PlayQueue getPlaylistController() {
        return playlistController;
    }

    public PlaylistRequestParams getRequestParams() {
        return requestParams;
    }

    /**
     * Receives the result of a previous or next step together with the position and entry the
     * queue moved to.
     */
    public interface OnControllerClickListener {
        void onControllerClick(ControllerClickType mode, int position, SingleItem itemViewModel, PlayQueue.PlayResult result);
    }
}
