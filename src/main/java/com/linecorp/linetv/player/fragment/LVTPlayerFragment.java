/*
 * Hosts a video player inside a support fragment. It stacks an ad container and a centered
 * progress layout (with an optional preview thumbnail) onto the parent's view, and hands that root
 * to a LineTVPlayerController, which then receives the fragment's lifecycle callbacks. A play
 * request arrives as a TVPlayModel in convertModelToPlayInfo. That method copies identifiers,
 * duration and the start-over flag into the shared LVPlayInfoDataManager singleton and decides
 * whether to enable the HTTP proxy. It then works out a resume position, from local watch history
 * when logged out or from the model's timestamp when logged in, and builds and starts the play
 * info. The controller is created in onCreateView, replaced on retry and cleared in onDetach, so
 * many public calls do nothing while it is null. The remaining methods feed continuous-playback,
 * caption, ad and title data into the controller or the singleton.
 */
package com.linecorp.linetv.player.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.LoginManager;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.sdk.ui.util.TVImageLoader;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.history.WatchingManager;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.model.player.TVContinuousPlayBack;
import com.linecorp.linetv.model.player.TVLIVEDetailModel;
import com.linecorp.linetv.model.player.TVPlayModel;
import com.linecorp.linetv.player.LineTVPlayerListener;
import com.linecorp.linetv.player.PlayerEndActivity;
import com.linecorp.linetv.player.control.LineTVPlayerController;
import com.linecorp.linetv.player.util.ApiTVDataConverter;
import com.linecorp.linetv.player.util.PlayerFragmentManager;
import com.linecorp.linetv.sdk.common.view.LineTVPlayerSupportFragment;
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToPlayModel;
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToVODTVPlayModel;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.core.player.type.LVType;
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager;
import com.linecorp.linetv.sdk.core.player.util.PlayResponseLRUCache;
import com.linecorp.linetv.sdk.httpproxy.mock.LVBuildListener;
import com.linecorp.linetv.sdk.httpproxy.mock.LVMockResponseFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.Pair;

public class LVTPlayerFragment extends LineTVPlayerSupportFragment {
    private static final String TAG = "LVTPlayerFragment";

    /**
     * Created in onCreateView and again in requestRetry, and set to null in onDetach; the null
     * checks throughout keep calls made outside that window from reaching a controller.
     */
    private LineTVPlayerController linetvPlayerController = null;
    public LineTVPlayerListener allListener = null;
    /**
     * Assigned in setProgressBar; its parent is the progress layout that both preview-image
     * methods look up, so those methods need onCreateView to have run with a non-null root or
     * getParent throws a NullPointerException.
     */
    public ProgressBar progressBar = null;
    /**
     * Holds at most one pending watch-history lookup; it is cancelled before a new one starts and
     * in onDestroy.
     */
    private AsyncTask watchTimeTask = null;
    private View rootView;
    /**
     * When true, setSeekTime forces the seeking time to 0 whatever resume position was computed.
     */
    private boolean playFromBeginning = false;
    /**
     * Written only by setTParameterTime, and only with positive values.
     */
    private int tParameter = 0;
    /**
     * Preview thumbnail URL; when empty, setProgressBar adds no preview view at all.
     */
    private String thumbUrl;

    public LVTPlayerFragment() {
        super();
    }

    /**
     * When the framework recreates the fragment it uses the no-argument constructor, so thumbUrl
     * stays null and no preview is added.
     */
    public LVTPlayerFragment(String thumbnailPreView) {
        super();
        this.thumbUrl = thumbnailPreView;
    }

    @Override
    public void onAttach(Context context) {
        AppLogManager.d(TAG, "onAttach()");
        super.onAttach(context);
        // Shows the loading indicator as soon as the fragment is attached, before any view or
        // controller exists.
        getProgressBarManager().show();
    }

    @Override
    public void onDetach() {
        AppLogManager.d(TAG, "onDetach()");
        if (linetvPlayerController != null) {
            // The controller is disconnected before the reference is dropped, so it can release
            // playback; afterwards guarded public calls become no-ops until a retry creates a new
            // controller.
            linetvPlayerController.onPlaybackDisConnect("onDetach()");
        }
        linetvPlayerController = null;

        super.onDetach();
    }

    public static LVTPlayerFragment newInstance(String thumbnailPreView) {
        return new LVTPlayerFragment(thumbnailPreView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogManager.d(TAG, "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogManager.d(TAG, "onCreateView()");
        // The ad frame is added to the root before the progress layout, so in the default child
        // drawing order the progress layout and thumbnail are drawn above it.
        ViewGroup root = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout frameLayout = getAdFrameLayout(root);
        if (root != null) {
            setProgressBar(root);
        }
        AppLogManager.d(TAG, "onCreateView() :" + this.getContext() + " view : " + this.getView());

        // The controller is built on the same root, given the ad frame as its ad UI group, and
        // initialised before any play call can reach it.
        linetvPlayerController = new LineTVPlayerController(this, root);
        linetvPlayerController.setAdUiGroup(frameLayout);
        linetvPlayerController.init();
        // Kept so requestRetry can build a replacement controller on the same view hierarchy.
        rootView = root;

        this.setBackgroundType(2);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogManager.d(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(linetvPlayerController!= null) {
            AppLogManager.d("@@PlayerBackDestroy", "Resume() Fragment");
            linetvPlayerController.onHostResume();
        }
    }

    @Override
    public void onPause() {
        if(linetvPlayerController!= null) {
            AppLogManager.d("@@PlayerBackDestroy", "onPause() Fragment");
            // Forwarded before super.onPause so the controller pauses while the fragment is still
            // in its resumed state.
            linetvPlayerController.onHostPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLogManager.d("@@PlayerBackDestroy", "onStop() Fragment");
        if(linetvPlayerController != null)
        {
            linetvPlayerController.onHostStop();
        }
        super.onStop();
    }

    /**
     * Returns whatever the controller's onStop reports, or false when there is no controller.
     */
    public boolean onActivityStop()
    {
        if(linetvPlayerController!= null)
        {
             return linetvPlayerController.onStop();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppLogManager.d("onHostDestroy", "onDestroy() Fragment");
        if(linetvPlayerController != null)
        {
            // Teardown order is host destroy, activity destroy, then disconnect, all on the same
            // controller instance.
            linetvPlayerController.onHostDestroy();
            linetvPlayerController.onActivityDestroy();
            linetvPlayerController.onPlaybackDisConnect("Fragment onDestroy");
        }

        if (watchTimeTask != null) {
            // Cancelling the AsyncTask means its onPostExecute is not invoked, so a history lookup
            // that finishes late cannot start playback on a destroyed fragment.
            watchTimeTask.cancel(true);
            watchTimeTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void showControlsOverlay(boolean animate) {
        //애니메이션 재생 안함, 바로 적용.
        super.showControlsOverlay(false);
    }

    @Override
    public void hideControlsOverlay(boolean animate) {
        //애니메이션 재생 안함, 바로 적용.
        super.hideControlsOverlay(false);
    }

    /**
     * Builds a full-size RelativeLayout with a centered indeterminate spinner tinted through a
     * MULTIPLY color filter. It optionally inserts the preview image behind the spinner, then
     * registers the spinner with the progress bar manager so its show and hide calls drive this
     * view.
     */
    private void setProgressBar(ViewGroup root) {
        RelativeLayout progressLayout = new RelativeLayout(getContext());
        ViewGroup.LayoutParams relativeLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        progressLayout.setLayoutParams(relativeLP);
        progressLayout.setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(getContext(), null);
        RelativeLayout.LayoutParams progressLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_item_text_color_green), PorterDuff.Mode.MULTIPLY);
        // -1 is the value of RelativeLayout.TRUE, which switches the CENTER_IN_PARENT rule on.
        progressLP.addRule(RelativeLayout.CENTER_IN_PARENT, (int)-1);
        progressBar.setLayoutParams(progressLP);
        progressLayout.setGravity(Gravity.CENTER);
        progressLayout.addView(progressBar);
        if(!TextUtils.isEmpty(thumbUrl))
        {
            setPreLoadingImage(progressLayout);
        }

        root.addView(progressLayout);
        getProgressBarManager().setProgressBarView(progressBar);
    }

    /**
     * Does nothing without an activity. Otherwise it creates the preview ImageView under the id
     * that setPreLoadingImage(boolean) and convertModelToLiveDetailInfo search for.
     */
    private void setPreLoadingImage(RelativeLayout progressLayout) {
        if(getActivity() == null)
        {
            return;
        }

        ImageView preImageView = new ImageView(progressLayout.getContext());
        FrameLayout.LayoutParams preViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        preViewLP.gravity = Gravity.CENTER;
        preImageView.setId(R.id.lv_player_view_preview_thumb);
        preImageView.setLayoutParams(preViewLP);
        preImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        //블랙리스트 대응
        boolean isBlackListPlayPreViewImage =  ConnInfoManager.INSTANCE.getBlackListPlayPreViewImage();
        AppLogManager.d("@@PlayerBlackListDebug", "thumnailPreView :" +  isBlackListPlayPreViewImage);
        // When the flag is false, the view is still added, so the id lookup finds it, but it
        // starts hidden and no image is ever loaded into it.
        if(!isBlackListPlayPreViewImage)
        {
            progressLayout.addView(preImageView,0);
            preImageView.setVisibility(View.GONE);
            return;
        }

        // Loading is deferred until the view is attached to a window; each attach issues a new
        // load, and detach does nothing.
        preImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The loaded Drawable is observed on the Android main thread because ImageView
                // setters must run on the UI thread.
                TVImageLoader.INSTANCE.loadImage(getContext(), thumbUrl, TVImageLoader.ImageType.MIDDLE_BG, -1, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Drawable>() {
                            @Override
                            public void accept(Drawable drawable) throws Exception {
                                preImageView.setImageDrawable(drawable);
                            }
                        });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        // Index 0 places the thumbnail first among the layout's children, so the spinner is drawn
        // over it.
        progressLayout.addView(preImageView,0);
    }

    /**
     * Returns null when there is no activity. Otherwise it returns a full-size, centered
     * FrameLayout carrying the render-parent id, already added to root, which onCreateView passes
     * to the controller as its ad UI group.
     */
    private FrameLayout getAdFrameLayout(ViewGroup root)
    {
        if(getActivity() == null)
        {
            return null;
        }

        FrameLayout adFrameLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        adFrameLayout.setId(R.id.lv_player_view_render_parent);
        adFrameLayout.setLayoutParams(frameLayoutParams);
        root.addView(adFrameLayout);
        return adFrameLayout;
    }

    /**
     * Shows or hides the preview found by id; it is a no-op when no preview was built, that is
     * when thumbUrl was empty or there was no activity at creation time.
     */
    public void setPreLoadingImage(boolean visibility)
    {
        RelativeLayout progressLayout = (RelativeLayout)getProgressBar().getParent();
        ImageView preImageView = progressLayout.findViewById(R.id.lv_player_view_preview_thumb);

        if(preImageView != null)
        {
            preImageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Entry point for a play request, returning early when there is no controller. For a non-null
     * model it converts the model, sets the proxy option, stores clip, live, playlist and episode
     * identifiers, the adult flag, duration and start-over in the singleton, and then reaches
     * startPlay through one of two paths. When logged out it goes through an AsyncTask that looks
     * up the watch record; when logged in it goes directly, using playModel.timeStamp.
     */
    public void convertModelToPlayInfo(TVPlayModel playModel){
        if (linetvPlayerController == null) {
            return;
        }

        // The fragment is re-registered with the controller on every request, since requestRetry
        // may have replaced the controller.
        linetvPlayerController.setVideoFragment(this);

        if(playModel != null)
        {
            final ConvertToPlayModel tvPlayModel = ApiTVDataConverter.INSTANCE.convertModelToInfo(playModel);

            boolean proxyOptionEnabledEnabled = ConnInfoManager.INSTANCE.getVODProxyEnabledEnabled();
            boolean isBlackListProxyEnabled = ConnInfoManager.INSTANCE.getBlackListHttpProxy();
            AppLogManager.d("@@PlayerBlackListDebug","ApiLevel 8 under proxyEnabled :" +  proxyOptionEnabledEnabled +
                    " blackListProxyEnabled :" + isBlackListProxyEnabled);
            // When both connection flags are on, the proxy is enabled only for more than one
            // quality (3 qualities enable it, 1 leaves it unchanged); otherwise only DRM content
            // enables it. This method only ever enables the proxy, and setProxyEnabled is the only
            // path that turns it off.
            if(proxyOptionEnabledEnabled && isBlackListProxyEnabled)
            {
                if (tvPlayModel != null && tvPlayModel.getQualityList() != null && tvPlayModel.getQualityList().size() > 1) {
                    linetvPlayerController.setHttpProxyOptionEnabled(true);
                }
            }
            else
            {
                if(playModel.drm)
                {
                    linetvPlayerController.setHttpProxyOptionEnabled(true);
                }
            }

            // These values must be stored before startPlay, because startPlay copies the
            // singleton's duration into the play info and setSeekTime reads the singleton's
            // start-over flag.
            LVPlayInfoDataManager.INSTANCE.setCurrentClipNo(playModel.clipNo);
            LVPlayInfoDataManager.INSTANCE.setCurrentLiveNo(playModel.liveNo);
            LVPlayInfoDataManager.INSTANCE.setCurrentPlayListNo(playModel.playListNo);
            LVPlayInfoDataManager.INSTANCE.setCurrentEpisodeId(playModel.episodeId);
            LVPlayInfoDataManager.INSTANCE.setAdultVideo(playModel.adultVideo);

            // Non-DRM content takes its duration from the first stream and DRM content from the
            // first play info entry; a null or empty list gives 0.
            if (!playModel.drm) {
                LVPlayInfoDataManager.INSTANCE.setDuration((playModel.streams != null && !playModel.streams.isEmpty()) ? playModel.streams.get(0).duration : 0.0F);
            } else {
                LVPlayInfoDataManager.INSTANCE.setDuration((playModel.playInfoList != null && !playModel.playInfoList.isEmpty()) ? (float) playModel.playInfoList.get(0).duration : 0.0F);
            }
            LVPlayInfoDataManager.INSTANCE.setStartOver(playModel.startOver);

            if (!LoginManager.INSTANCE.isLoginState()) {
                // Only the most recent request's lookup is allowed to finish, so a quick second
                // request does not start playback twice.
                if (watchTimeTask != null) {
                    watchTimeTask.cancel(true);
                    watchTimeTask = null;
                }
                watchTimeTask = new AsyncTask<Object, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Object... obj) {

                        AppLogManager.d(TAG, "playModel.clipNo :" + playModel.clipNo);
                        return WatchingManager.INSTANCE.getWatchingRecodeForClip(playModel.clipNo);
                    }

                    @Override
                    protected void onPostExecute(Integer recodedWatchTime) {
                        int exceptWatchTime = 0;
                        // Prefers the first stream's duration and falls back to the first play
                        // info entry; with neither, the resume position stays 0.
                        if ((playModel != null && playModel.streams != null) && (playModel.streams.size() > 0 && playModel.streams.get(0) != null)) {
                            exceptWatchTime = exceptStartTime(recodedWatchTime, playModel.streams.get(0).duration);
                        } else if ((playModel != null && playModel.playInfoList != null) && playModel.playInfoList.size() > 0 ) {
                            exceptWatchTime = exceptStartTime(recodedWatchTime, (int) playModel.playInfoList.get(0).duration);
                        }

                        // The seeking time is written to the singleton before startPlay passes the
                        // play info to the controller.
                        setSeekTime(LVPlayInfoDataManager.INSTANCE.getStartOver(), exceptWatchTime);
                        startPlay(playModel, tvPlayModel);

                        int seekingTime = LVPlayInfoDataManager.INSTANCE.getSeekingTime();
                        // Truncated through an int cast and used only in the log line below.
                        float duration = (int) ((playModel.streams != null && !playModel.streams.isEmpty()) ? playModel.streams.get(0).duration : 0.0F);

                        AppLogManager.d("@@PlayerBackDebug", " isLogin  : " + LoginManager.INSTANCE.isLoginState()
                                + "연속재생 여부 :" + playModel.continuous
                                + " duration : " + duration
                                + "  watchTime : " + seekingTime
                                + " startOver :" + LVPlayInfoDataManager.INSTANCE.getStartOver());
                    }
                }.execute(Long.valueOf(playModel.clipNo));
            } else {
                int exceptWatchTime = 0;

                // Same duration selection as the logged-out path, but the starting point is the
                // timestamp carried by the model instead of the locally recorded watch time.
                if (playModel.streams != null && playModel.streams.size() > 0 && playModel.streams.get(0) != null) {
                    exceptWatchTime = exceptStartTime(playModel.timeStamp, playModel.streams.get(0).duration);
                } else if (playModel.playInfoList != null && playModel.playInfoList.size() > 0) {
                    exceptWatchTime = exceptStartTime(playModel.timeStamp, (int) playModel.playInfoList.get(0).duration);
                }
                setSeekTime(LVPlayInfoDataManager.INSTANCE.getStartOver(), exceptWatchTime);
                startPlay(playModel, tvPlayModel);
            }
        }
    }

    public void convertModelToLiveDetailInfo(TVLIVEDetailModel tvliveDetailModel)
    {
        // The old preview is removed and rebuilt from the live thumbnail before the controller
        // check, so the preview updates even when there is no controller; the progress bar must
        // already exist.
        thumbUrl = tvliveDetailModel.thumbnailUrl;
        RelativeLayout progressLayout = (RelativeLayout)getProgressBar().getParent();
        View oldPreImageView = progressLayout.findViewById(R.id.lv_player_view_preview_thumb);
        if (oldPreImageView != null) {
            progressLayout.removeView(oldPreImageView);
        }
        setPreLoadingImage(progressLayout);
        if (linetvPlayerController == null) {
           return;
        }

        linetvPlayerController.updateLiveDetailInfo(tvliveDetailModel);
    }

    /**
     * For non-DRM content, or content without a DASH manifest, only the model's precomputed
     * initial bitrate is applied. For DRM content it builds a mock MPD from the manifest and the
     * quality list, takes the initial bitrate from the factory, and caches the manifest text keyed
     * by the first quality's play URL. startPlay only calls this with a non-null second play info,
     * and isDrmContent returns true only for a non-empty list, so get(0) has an element.
     */
    private void drmSetting(TVPlayModel playModel,  Pair<LVPlayInfo,LVPlayInfo> playInfo)
    {
        if (!playInfo.getSecond().isDrmContent() || playModel.dashManifestModel == null) {
            if(playModel != null && playInfo.getSecond() != null)
            {
                playInfo.getSecond().setInitialBitrate(playModel.calInitialBitrate);
            }
            return;
        }

        LVMockResponseFactory lvMockResponseFactory = LVMockResponseFactory.Companion.getMockResponseDocument(LVType.ProxyResponse.mpd);
        if (playModel.dashManifestModel != null) {
            LVBuildListener lvBuildListener = lvMockResponseFactory.createMockDocument(playModel.dashManifestModel,
                    playInfo.getSecond().getQualityList());
            playInfo.getSecond().setInitialBitrate(lvMockResponseFactory.getInitialBitrate());
            PlayResponseLRUCache.getInstance().savePlayResponseManifest(playInfo.getSecond().getQualityList().get(0).getPlayUrl(), lvBuildListener.toString());
        }
    }

    /**
     * Returns true for a null quality, or when extension infos are present, at least one of
     * bandwidth or resolution is set, and both version and format are non-empty. For example,
     * bandwidth 0 with an empty resolution returns false; any exception thrown while reading these
     * fields also returns false.
     */
    private boolean checkHlsTemplate(LVQualityInfo qualityInfo) {
        if (qualityInfo != null) {
            try {
                if (qualityInfo.getHlsExtInfos() == null || qualityInfo.getHlsExtInfos().size() == 0)
                    return false;

                if (qualityInfo.getHlsBandWidth() == 0 && TextUtils.isEmpty(qualityInfo.getHlsresolution())) {
                    return false;
                }

                if (TextUtils.isEmpty(qualityInfo.getHlsVersion())) {
                    return false;
                }

                if (TextUtils.isEmpty(qualityInfo.getHlsFormat())) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Copies the next-episode data into the singleton, then returns a pair of an id and the clip
     * number at currentClipIndex. The episode id wins when positive, otherwise the playlist number
     * is used. For example, episode 0, playlist 12, clips [5, 7] and index 1 give (12, 7). It
     * returns null with no controller, a null input, an empty clip list, or neither id positive,
     * and currentClipIndex must be inside the list or the log line already throws.
     */
    public Pair<Long, Integer> getContinuousPlayBack(TVContinuousPlayBack continuousPlayBack) {
        if (linetvPlayerController == null) {
            return null;
        }

        linetvPlayerController.setVideoFragment(this);

        if(continuousPlayBack != null)
        {
            AppLogManager.d("@@PlayerAUTOBackDebug", "continuousPlayBack.hasMore : " + continuousPlayBack.hasMore);
            // The singleton is updated even when the method goes on to return null.
            LVPlayInfoDataManager.INSTANCE.setNextEpisodeId( continuousPlayBack.nextEpisodeId);
            LVPlayInfoDataManager.INSTANCE.setNextPlaylistNo(continuousPlayBack.nextPlaylistNo);
            LVPlayInfoDataManager.INSTANCE.setNextClipNos(continuousPlayBack.nextClipNos);
            LVPlayInfoDataManager.INSTANCE.setHasMore(continuousPlayBack.hasMore);
        }

        if(continuousPlayBack == null || continuousPlayBack.nextClipNos.size() == 0)
            return null;
        AppLogManager.d("@@PlayerAUTOBackDebug", "continuousPlayBack.currentClipIndex :" + String.valueOf(continuousPlayBack.nextClipNos.get(continuousPlayBack.currentClipIndex)) +
        " continuousPlayBack.nextClipNos :" + continuousPlayBack.nextClipNos);
        if (continuousPlayBack.nextEpisodeId > 0) {
            return new Pair<Long, Integer>(continuousPlayBack.nextEpisodeId, continuousPlayBack.nextClipNos.get(continuousPlayBack.currentClipIndex));
        } else if (continuousPlayBack.nextPlaylistNo > 0) {
            return new Pair<Long, Integer>((long) continuousPlayBack.nextPlaylistNo, continuousPlayBack.nextClipNos.get(continuousPlayBack.currentClipIndex));
        }

        return null;
    }

    public void requestCaptionChange(int captionIndex) {
        if (linetvPlayerController == null) {
            return;
        }

        // Only indices greater than -3 are forwarded; -3 and below are dropped silently.
        if(captionIndex > -3) {
            linetvPlayerController.requestCaptionChange(captionIndex);
        }
    }

    /**
     * Removes the error fragment and disconnects any existing controller, then builds and
     * initialises a new controller on the saved root view. It shows progress, disables ads, stores
     * resumeTime as the seeking time and replays whatever play info the singleton currently holds.
     * It runs even when there was no previous controller.
     */
    public void requestRetry(int resumeTime) {
        AppLogManager.d("@@PlayerBackDebug", "requestRetry() : linetvPlayerController :  " + linetvPlayerController + "rootView : " + rootView);
        if (linetvPlayerController != null) {
            PlayerFragmentManager.getInstance().removeFragment(getActivity(), "LVPlayerErrorFragment");
            linetvPlayerController.onPlaybackDisConnect("requestRetry End");
        }

        AppLogManager.d("@@PlayerBackDebug", "requestRetry() : seeking Time " + LVPlayInfoDataManager.INSTANCE.getSeekingTime());
        linetvPlayerController = new LineTVPlayerController(this, rootView);
        linetvPlayerController.init();
        getProgressBarManager().show();
        linetvPlayerController.setNoAd(true);
        LVPlayInfoDataManager.INSTANCE.setSeekingTime(resumeTime);
        linetvPlayerController.startPlay(LVPlayInfoDataManager.INSTANCE.getPlayInfo());
    }

    /**
     * With no controller this falls back to a full retry; otherwise it keeps the existing
     * controller and resumes it through onHostResume at resumeTime with ads disabled.
     */
    public void requestAdultVideoRetry(int resumeTime) {
        AppLogManager.d("@@PlayerBackDebug", "requestAdultVideoRetry() : linetvPlayerController :  " + linetvPlayerController);
        if (linetvPlayerController == null) {
            requestRetry(resumeTime);
        } else {
            AppLogManager.d("@@PlayerBackDebug", "requestAdultVideoRetry() : seeking Time " + resumeTime);
            getProgressBarManager().show();
            linetvPlayerController.setNoAd(true);
            LVPlayInfoDataManager.INSTANCE.setSeekingTime(resumeTime);
            linetvPlayerController.onHostResume();
        }
    }

    public void setCurrentIndex(int index) {
        LVPlayInfoDataManager.INSTANCE.setCurrentClipIndex(index);
    }

    public void setCurrentCaptionIndex(int index) {
        AppLogManager.d(TAG, "currentCaptionIndex : " + index);
        LVPlayInfoDataManager.INSTANCE.setCurrentCaptionIndex(index);
    }

    public void setPlayForBeginning(boolean playFromBeginning)
    {
        this.playFromBeginning = playFromBeginning;
    }

    /**
     * Clears the continuous-play state in the singleton; the clip number list is emptied in place,
     * so it must be non-null.
     */
    public void resetNextDataParameter() {
        LVPlayInfoDataManager.INSTANCE.setCurrentClipIndex(0);
        LVPlayInfoDataManager.INSTANCE.setCurrentEpisodeId(0L);
        LVPlayInfoDataManager.INSTANCE.setPlaylistNo(0);
        LVPlayInfoDataManager.INSTANCE.setStartOver(false);
        LVPlayInfoDataManager.INSTANCE.getClipNos().clear();
    }

    public void setAdTagUrl(String adTagUrl) {
        if (linetvPlayerController == null) {
            return;
        }

        if (adTagUrl != null) {
            linetvPlayerController.setAdTagUrl(adTagUrl);
        }
    }

    /**
     * Only true is forwarded, so this method can turn ads off but never back on.
     */
    public void setNoAd(boolean noAd) {
        if (linetvPlayerController != null && noAd) {
            linetvPlayerController.setNoAd(noAd);
        }
    }

    /**
     * Only false is forwarded, so this method can only disable the proxy that
     * convertModelToPlayInfo may have enabled.
     */
    public void setProxyEnabled(boolean proxyEnabled) {
        if (linetvPlayerController != null && !proxyEnabled) {
            linetvPlayerController.setHttpProxyOptionEnabled(proxyEnabled);
        }
    }

    public void setSampleTitle(String clipTitle) {
        // The title is changed only on an existing second play info and only for a non-empty
        // title.
        if (LVPlayInfoDataManager.INSTANCE.getPlayInfo() == null || (LVPlayInfoDataManager.INSTANCE.getPlayInfo().getSecond() == null) || StringUtil.isEmpty(clipTitle)) {
            return;
        }
        LVPlayInfoDataManager.INSTANCE.getPlayInfo().getSecond().setTitle(clipTitle);
    }

    public void setTParameterTime(Long tParameterTime) {
        // A null argument throws during unboxing, zero or negative values keep the previous value,
        // and values beyond the int range wrap through intValue.
        if(tParameterTime > 0)
        {
            tParameter = tParameterTime.intValue();
        }
    }

    public void loadContent(int adIndex) {
        if (linetvPlayerController == null) {
            return;
        }

        linetvPlayerController.loadContent(adIndex);
    }

    /**
     * Stores 0 when start-over is set, there is no activity, the PlayerEndActivity host reports
     * continuous play, or playFromBeginning is true; otherwise it stores seekTime. The host
     * activity must be a PlayerEndActivity or the cast throws.
     */
    private void setSeekTime(boolean startOver, int seekTime) {
        AppLogManager.d(TAG, "playFromBeginning :" + playFromBeginning);
        if (startOver || ((PlayerEndActivity) getActivity()) == null || ((PlayerEndActivity) getActivity()).getContinuousPlay() || playFromBeginning) {

            LVPlayInfoDataManager.INSTANCE.setSeekingTime(0);
        } else {
            LVPlayInfoDataManager.INSTANCE.setSeekingTime(seekTime);
        }
    }

    /**
     * Builds the play info pair from the converted model and logs an error when the pair, its
     * second element or the controller is missing. Otherwise it sets the streaming type (VOD
     * models only), autoplay and the DRM flag, applies drmSetting and starts playback. The last
     * step runs on both paths.
     */
    private void startPlay(TVPlayModel playModel, ConvertToPlayModel tvPlayModel){
        Pair<LVPlayInfo, LVPlayInfo> lvPlayInfoPair = LVPlayInfoDataManager.INSTANCE.createPlayInfo(tvPlayModel, false);
        if (lvPlayInfoPair == null || lvPlayInfoPair.getSecond() == null || linetvPlayerController == null) {
            AppLogManager.e("LVTPlayerFragment", "play info second null");
        } else {

            if (tvPlayModel instanceof ConvertToVODTVPlayModel) {
                lvPlayInfoPair.getSecond().setStreamingType(LVType.StreamingType.convertStringToStreamingType(((ConvertToVODTVPlayModel) tvPlayModel).getEnCodingType()));
            }
            lvPlayInfoPair.getSecond().setAutoPlay(true);

            // The DRM flag is derived from the quality list before drmSetting, because drmSetting
            // branches on it.
            lvPlayInfoPair.getSecond().setDrmContent(isDrmContent(lvPlayInfoPair.getSecond().getQualityList()));

            drmSetting(playModel, lvPlayInfoPair);
            if(linetvPlayerController != null)
            {
                linetvPlayerController.startPlay(lvPlayInfoPair);
            }
        }

        if (LVPlayInfoDataManager.INSTANCE.getPlayInfo() != null && LVPlayInfoDataManager.INSTANCE.getPlayInfo().getSecond() != null) {
            // Copies the duration stored earlier in convertModelToPlayInfo into whatever play info
            // the singleton now holds.
            LVPlayInfoDataManager.INSTANCE.getPlayInfo().getSecond().setDuration(LVPlayInfoDataManager.INSTANCE.getDuration());
        }
    }

    /**
     * Returns true as soon as any quality carries DRM info; a null or empty list is non-DRM.
     */
    private boolean isDrmContent(List<LVQualityInfo> qualityInfoList) {
        if (qualityInfoList == null || qualityInfoList.size() == 0)
            return false;

        int qualityInfoCount = qualityInfoList.size();
        for (int i = 0; i < qualityInfoCount; i++) {
            if (qualityInfoList.get(i).getDrmInfo() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 0 for a zero duration. A positive start time is pulled back to the truncated
     * duration minus 5% when it lies between that mark and the duration and is above 3; in every
     * other case the start time is returned unchanged.
     */
    private int exceptStartTime(int startTime, float duration)
    {
        if(duration == 0)
        {
            return 0;
        }

        int intDuration = (int)duration;

        if(duration > 0 && startTime > 0) {
            // a start time within the last 5% of the duration is pulled back to that 5% mark
            double exceptTime = intDuration;
            // For a duration of 600.9, intDuration is 600 and the mark is 570. A start of 590
            // returns 570, while 500, 650 (past the end) and 3 are returned unchanged.
            int exceptStartTime = (int)(exceptTime - 0.05 * exceptTime);
            if (startTime > 3 && exceptStartTime <= startTime && startTime <= duration)
            {
                return exceptStartTime;
            }
        }

        return startTime;
    }
}
