package com.linecorp.linetv.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.linecorp.linetv.common.customscheme.SchemeRecord;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.MusicUiSetting;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;

public class LineTVDeepLinkActivity extends Activity {

    //app indexing
    private static final Uri clipBaseUri = Uri.parse("android-app://com.linecorp.linetv/appindex/tv.line.me/v/");
    /**
     * Base URIs for App Indexing actions; onStart and onStop append the clip or channel segment
     * and auto=true.
     */
    private static final Uri channelBaseUri = Uri.parse("android-app://com.linecorp.linetv/appindex/tv.line.me/");
    /**
     * Created fresh for each VIEW intent that carries data and otherwise left null, which turns
     * off App Indexing reporting in onStart and onStop.
     */
    private SchemeRecord clipInfo = null;
    private GoogleApiClient googleApiClient;
    /**
     * Set from the music UI exposure response and passed to launchClipPlayer.
     */
    private boolean musicUi = false;
    /**
     * The action handed to AppIndexApi.start, kept so that onStop ends that exact action.
     */
    private Action startedAction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero enter and exit animations keep this pass-through activity from showing a
        // transition.
        overridePendingTransition(0, 0);

        musicUi = false;

        googleApiClient = new GoogleApiClient.Builder(this)
                                .addApi(AppIndex.API)
                                .build();

        // The launching intent goes through the same parsing as any later intent.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
    }

    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();

        // Read once here and captured by the asynchronous callbacks below, which use it when they
        // launch.
        boolean isTaskRoot = isTaskRoot();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            clipInfo = new SchemeRecord();
            // The auto query value is passed on as a string, and "false" is used when the link
            // lacks it.
            final String autoValue = Uri.parse(data).getQueryParameter("auto");

            // Only a /v/ found after the first character marks a clip link; every other link takes
            // the channel branch.
            if (data.indexOf("/v/") > 0) {
                // Takes the last path segment and drops any query, so .../v/123_abc?auto=true
                // gives 123_abc.
                String clipNoWithHash = data.substring(data.lastIndexOf("/") + 1).split("\\?", 2)[0].trim();

                try {
                // A numeric segment is the clip number itself. Otherwise the text before the last
                // underscore is the number and the text after it is the label, so 123_abc gives
                // code 123 and label abc.
                if (isNumeric(clipNoWithHash)) {
                    clipInfo.code = Integer.parseInt(clipNoWithHash);
                } else {
                    int mark = clipNoWithHash.lastIndexOf("_");

                    // With no underscore, or with one only at index 0, neither code nor label is
                    // set here.
                    if (clipNoWithHash.lastIndexOf("_") > 0) {
                        String clipNoStr = clipNoWithHash.substring(0, mark);
                        clipInfo.code = Integer.parseInt(clipNoStr);
                        clipInfo.label = clipNoWithHash.substring(mark + 1, clipNoWithHash.length());
                    }
                }
                } catch (NumberFormatException e) {
                    // A segment that cannot be parsed is only logged, and the code check below
                    // decides whether anything is launched.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }

                // Only a positive clip number starts the lookups; otherwise nothing is launched
                // from this intent.
                if (clipInfo.code > 0) {

                    AceClientManager.INSTANCE.holdScreen("clipend", 4000L);

                    // 음악 클립과 일반 클립의 분별을 위해 notice api 호출
                    PlaybackFacade.INSTANCE.requestClipEndMusicUiExposure(clipInfo.code, new ModelCallback<MusicUiSetting>() {
                        @Override
                        public void onResponse(ResultCode resultCode, ApiResponseModel<MusicUiSetting> response) {
                            try {
                                // A success code with a null response or body throws on the next
                                // line, and the catch below then opens the clip without music UI.
                                if (resultCode != null && resultCode.isSuccess()) {
                                    musicUi = response.body.musicUi;
                                } else {
                                    musicUi = false;
                                }

                                // The second request is sent only after the first has answered, so
                                // musicUi is settled; every outcome of this request still opens
                                // the player.
                                PlaybackFacade.INSTANCE.requestClipNoByThumbNail(clipInfo.code, NavigationType.PROGRAM_TOP.name(), new ModelCallback<ClipInfo>() {
                                    @Override
                                    public void onResponse(ResultCode resultCode, ApiResponseModel<ClipInfo> response) {
                                        if (resultCode != null && resultCode.isSuccess()) {
                                            // Success without a body still opens the clip, just
                                            // without a title and thumbnail.
                                            if (response == null || response.body == null) {
                                                launchClipPlayer(clipInfo.code, isTaskRoot, NavigationType.PROGRAM_TOP.name(), autoValue != null ? autoValue : "false", musicUi, null, null);
                                            } else {
                                                launchClipPlayer(clipInfo.code, isTaskRoot, NavigationType.PROGRAM_TOP.name(), autoValue != null ? autoValue : "false", musicUi, response.body.title, response.body.thumbnailUrl);
                                            }

                                        } else {
                                            launchClipPlayer(clipInfo.code, isTaskRoot, NavigationType.PROGRAM_TOP.name(), autoValue != null ? autoValue : "false", musicUi, null, null);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Handles failures that occur before the second request is sent;
                                // the clip still opens, in the normal UI.
                                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                                musicUi = false;
                                launchClipPlayer(clipInfo.code, isTaskRoot, NavigationType.PROGRAM_TOP.name(), autoValue != null ? autoValue : "false", musicUi, null, null);
                            }
                        }
                    });
                }
            } else {
                // For a non-clip link, the last path segment without its query is the channel
                // name, so .../abc?auto=true gives abc.
                String channelName = data.substring(data.lastIndexOf("/") + 1).split("\\?", 2)[0];
                clipInfo.value = channelName;

                AceClientManager.INSTANCE.holdScreen("clipend", 4000L);

                PlaybackFacade.INSTANCE.requestClipInfoByChannelId(channelName, new ModelCallback<ChannelInfo>() {
                    @Override
                    public void onResponse(ResultCode resultCode, ApiResponseModel<ChannelInfo> response) {
                        try {
                            // Filling the label and code from the response means any action
                            // rebuilt later uses the clip form code_label instead of the channel
                            // name.
                            if (resultCode != null && resultCode.isSuccess()) {
                                clipInfo.label = response.body.channelName;
                                clipInfo.code = response.body.clipNo;

                                launchClipInfo(clipInfo, isTaskRoot, autoValue != null ? autoValue : "false", response.body.toClip().clipTitle, response.body.toClip().thumbnailUrl);
                            } else {
                                // A failed call or any exception falls back to the main screen's
                                // spotlight tab.
                                launchMainSpotlight(isTaskRoot);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                            launchMainSpotlight(isTaskRoot);
                        }

                    }
                });
            }

        }


    }


    /**
     * Starts an App Indexing view for the parsed link. A label selects the clip URI built from
     * code_label; otherwise a channel value selects the channel URI. Both URIs carry auto=true, so
     * code 123 with label abc gives .../v/123_abc?auto=true. With neither, nothing is reported.
     */
    public void onStart() {
        super.onStart();

        if(clipInfo != null) {

            // The client is connected before the AppIndex call that uses it.
            googleApiClient.connect();
            Action action = null;

            if (clipInfo.label != null) {
                Uri appUri = clipBaseUri.buildUpon()
                                        .appendPath(clipInfo.code + "_" + clipInfo.label)
                                        .appendQueryParameter("auto", "true")
                                        .build();

                action = Action.newAction(
                    Action.TYPE_VIEW,
                    clipInfo.label.trim(),
                    appUri
                );
            }
            else if (clipInfo.value != null) {
                Uri appUri = channelBaseUri.buildUpon()
                                            .appendPath(clipInfo.value)
                                            .appendQueryParameter("auto", "true")
                                            .build();

                action = Action.newAction(
                    Action.TYPE_VIEW,
                    clipInfo.value,
                    appUri
                );
            }

            if (action != null) {
                // The view started here is ended in onStop with this same action.
                startedAction = action;
                AppIndex.AppIndexApi.start(googleApiClient, action).setResultCallback(
                    new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            recordStatus((Status) result);
                        }

                        // 위에 설정한 action 결과 처리
                        public void recordStatus(Status status) {
                            // The status is only logged; a failed start changes no other state.
                            if (status.isSuccess()) {
                                LineLog.debug("LineTVDeepLinkActivity", "App Indexing API: Recorded clipEnd " + clipInfo.label + " view successfully.");
                            } else {
                                LineLog.debug("LineTVDeepLinkActivity", "App Indexing API: There was an error recording the clipEnd view." + status.toString());
                            }
                        }
                    }
                );
            }

        }

    }

    /**
     * Ends the App Indexing view, disconnects the client and then finishes the activity, so it
     * does not outlive being stopped.
     */
    public void onStop() {

        // Ends the action started in onStart; it is rebuilt only when none was started.
        if(clipInfo != null) {
            // The client is connected again before the end call and is disconnected once that call
            // has been issued.
            googleApiClient.connect();
            Action action = null;

            if (clipInfo.label != null) {
                Uri appUri = clipBaseUri.buildUpon()
                                        .appendPath(clipInfo.code + "_" + clipInfo.label)
                                        .appendQueryParameter("auto", "true")
                                        .build();

                action = Action.newAction(
                    Action.TYPE_VIEW,
                    clipInfo.label,
                    appUri
                );
            }
            else if (clipInfo.value != null) {
                Uri appUri = channelBaseUri.buildUpon()
                                            .appendPath(clipInfo.value)
                                            .appendQueryParameter("auto", "true")
                                            .build();

                action = Action.newAction(
                    Action.TYPE_VIEW,
                    clipInfo.value,
                    appUri
                );
            }

            if (startedAction != null) {
                action = startedAction;
            }
            if (action != null) {
                AppIndex.AppIndexApi.end(googleApiClient, action).setResultCallback(
                    new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            recordStatus((Status) result);
                        }

                        // 위에 설정한 action 결과 처리
                        public void recordStatus(Status status) {
                            if (status.isSuccess()) {
                                LineLog.debug("LineTVDeepLinkActivity", "App Indexing API: Recorded clipEnd " + clipInfo.label + " end successfully.");
                            } else {
                                LineLog.debug("LineTVDeepLinkActivity", "App Indexing API: There was an error recording the clipEnd end." + status.toString());
                            }
                        }
                    }
                );
            }

            // Disconnecting only inside this check leaves alone a client that was never connected.
            googleApiClient.disconnect();
        }

        // Stopping always finishes the activity, whether or not a link was handled.
        finish();
        super.onStop();
    }

    /**
     * Accepts an optional minus sign, digits and an optional fractional part, so "123", "-5" and
     * "1.5" match while "123_abc" does not.
     */
    private boolean isNumeric(String str) {
        return str.matches("^-?[0-9]+(\\.[0-9]+)?$");
    }

    private void launchClipPlayer(final int clipNo, final boolean isTaskRoot, final String navi, final String autoValue, boolean mUi, final String title, final String thumbnailUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append("linetv://")
                .append("v")
                .append("?")
                .append("clipNo").append("=").append(String.valueOf(clipNo))
                .append("&")
                .append("navi").append("=").append(navi)
                .append("&")
                .append("musicUI").append("=").append(mUi);

        // A null or empty title or thumbnail URL is left out of the URI entirely.
        if (!TextUtils.isEmpty(title)) {
            // Spaces stay unencoded in the title while other reserved characters are
            // percent-encoded; the thumbnail URL is fully encoded.
            sb.append("&")
                    .append("title").append("=").append(Uri.encode(title, " "));
        }

        if (!TextUtils.isEmpty(thumbnailUrl)) {
            sb.append("&")
                    .append("thumbnailUrl").append("=").append(Uri.encode(thumbnailUrl));
        }


        StartFlowHelper.INSTANCE.fromAppIndexing(this, isTaskRoot, sb.toString(), autoValue);
    }

    private void launchMainSpotlight(boolean isTaskRoot) {
        StringBuilder sb = new StringBuilder();
        sb.append("linetv://")
                .append("main")
                .append("?")
                .append("tab").append("=").append("spotlight");

        StartFlowHelper.INSTANCE.fromAppIndexing(this, isTaskRoot, sb.toString(), null);
    }

    /**
     * Same shape as launchClipPlayer, but with fixed navi=CHANNEL_TOP and tab=INFO and no musicUI
     * parameter. The clip number comes from the SchemeRecord that the channel response filled.
     */
    private void launchClipInfo(final SchemeRecord schemeRecord, boolean isTaskRoot, final String autoValue, final String title, final String thumbnailUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append("linetv://")
                .append("v")
                .append("?")
                .append("clipNo").append("=").append(schemeRecord.code)
                .append("&")
                .append("navi").append("=").append("CHANNEL_TOP")
                .append("&")
                .append("tab").append("=").append("INFO");

        if (!TextUtils.isEmpty(title)) {
            sb.append("&").append("title").append("=").append(Uri.encode(title, " "));
        }

        if (!TextUtils.isEmpty(thumbnailUrl)) {
            sb.append("&").append("thumbnailUrl").append("=").append(Uri.encode(thumbnailUrl));
        }

        StartFlowHelper.INSTANCE.fromAppIndexing(this, isTaskRoot, sb.toString(), autoValue);
    }

    /**
     * The zero transition is repeated on exit so that closing is not animated either.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
