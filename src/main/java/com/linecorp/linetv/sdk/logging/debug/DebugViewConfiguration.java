/*
 * Collects player timing and playback events into one debug overlay held by the enum singleton
 * INSTANCE. Callers report bandwidth, ad state, initial loading, seek and API messages, and each
 * handler skips its UI work unless debugableEnabled is true. Most handlers post a delayed Runnable
 * on a Handler bound to the calling thread's Looper, which finds TextViews inside debugView and
 * writes formatted text. Timings come from pairs of calls: the first stores its event time as a
 * start mark (-1 meaning none), and the second computes the difference and resets the mark. The
 * shared debugPhase decides which measurement may use the marks.
 */
package com.linecorp.linetv.sdk.logging.debug;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.sdk.logging.LoggingResources;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A single-element enum, so every caller shares one set of timing marks, one phase and one
 * debugView.
 */
public enum DebugViewConfiguration {
    INSTANCE;

    private final String TAG = "DebugViewConfigutation";
    @NotNull
    private final String logDateFormat = "yyyy.MM.dd HH:mm:ss.SSS";

    private boolean debugableEnabled;
    @Nullable
    private Context context;
    @Nullable
    private DebugListView debugView;
    /**
     * Start mark for seek timing, or -1 when unset; the first onSendSeekLoadingTime call of a pair
     * sets it.
     */
    private long startTime = -1L;
    /**
     * Start mark for initial loading timing, or -1 when unset; only the runnable posted by
     * onSendInitialLoadingTime reads and writes it.
     */
    private long loadingStartTime = -1L;
    /**
     * When true, the next finished initial-loading measurement is shown with a replay prefix and
     * without adding the API time, and the flag is then cleared.
     */
    private boolean replay;
    @NotNull
    private DebugPhase debugPhase = DebugPhase.None;
    @NotNull
    private String messageStr = "";

    @NotNull
    private String request = "";
    @NotNull
    private String response = "";

    public enum DebugPhase {
        None, PlayListApiTime, ClipApiIime, InitialPlayLoadingTime, PlayBufferTime, PlayBufferCount, PlaySeekTime, ApiRequest, ApiResponse
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public boolean getReplay() {
        return replay;
    }

    public void setDebugPhase(DebugPhase phase) {
        this.debugPhase = phase;
    }

    public DebugPhase getDebugPhase() {
        return this.debugPhase;
    }

    public void setMessageStr(@NotNull String messageStr) {
        this.messageStr = messageStr;
    }

    @NotNull
    public String getMessageStr() {
        return this.messageStr;
    }

    /**
     * Resets the timing marks, the replay flag and the request/response strings; debugPhase and
     * messageStr keep their values.
     */
    public void clearData() {
        startTime = -1L;
        loadingStartTime = -1L;
        replay = false;
        response = "";
        request = "";
    }

    public void onSendBandWidthChange(int bandWidthType, long trackDuration, long bytes) {
        if (debugableEnabled) {
            try {
                if (context != null) {
                    // new Handler() binds to the calling thread's Looper; on a thread without one
                    // the constructor throws, and the catch below swallows it, so the event is
                    // dropped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView bandWidth = null;

                            if (debugView != null)
                                bandWidth = debugView.findViewById(LoggingResources.ViewIds.band_width);

                            Resources res = null;
                            String bandWidthString = "";
                            if (context != null) {
                                res = context.getResources();
                                if (res != null) {
                                    bandWidthString = res.getString(LoggingResources.StringIds.band_width);
                                }
                            }

                            LVAppLogManager.INSTANCE.verbose(TAG, "bandWidth : " + bandWidth + " bandWidthString : " + bandWidthString);
                            if (bandWidth != null) {
                                bandWidth.setVisibility(View.VISIBLE);
                                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                                // bytes is shown in thousands by integer division, e.g. 2,500,000
                                // bytes becomes 2500 and 999 becomes 0; the band_width resource
                                // string must accept three arguments in this order.
                                String bandwidthValue = String.format(bandWidthString, bandWidthType, trackDuration, (bytes / 1000));
                                bandWidth.setText(bandwidthValue);
                            }
                        }
                    }, 1000l);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public void onSendAdPlaying(Boolean isAdPlaying, String contentsType) {
        if (debugableEnabled) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView adPlayingText = null;

                    if (debugView != null) {
                        adPlayingText = debugView.findViewById(LoggingResources.ViewIds.adExsit);
                    }

                    TextView contentType = null;
                    if (debugView != null) {
                        contentType = debugView.findViewById(LoggingResources.ViewIds.playback_contentType);
                    }

                    LVAppLogManager.INSTANCE.verbose(TAG, "adPlayingText : " + adPlayingText + " contentType : " + contentType);
                    if (adPlayingText != null) {
                        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                        // A null isAdPlaying is shown as false.
                        String adPlayingValue = String.format("adPlaying : %s", isAdPlaying != null ? String.valueOf(isAdPlaying) : "false");
                        adPlayingText.setText(adPlayingValue);
                    }

                    if (contentsType != null) {
                        if (contentType != null) {
                            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                            // The content-type format string is read through adPlayingText's
                            // resources, so if that view is missing the format is empty and the
                            // label is cleared.
                            Resources res = adPlayingText != null ? adPlayingText.getResources() : null;
                            String contentValue = res != null ? res.getString(LoggingResources.StringIds.contentType) : "";
                            contentValue = String.format(contentValue, contentsType);
                            contentType.setText(contentValue);
                        }
                    } else {
                        // Null-safe comparison: with no content type given, only a reported ad
                        // (true) labels the content as AD, while false or null leaves the label
                        // unchanged.
                        if (Intrinsics.areEqual(isAdPlaying, true)) {
                            if (contentType != null) {
                                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                                Resources res = adPlayingText != null ? adPlayingText.getResources() : null;
                                String contentValue = res != null ? res.getString(LoggingResources.StringIds.contentType) : "";
                                contentValue = String.format(contentValue, "AD");
                                contentType.setText(contentValue);
                            }
                        }
                    }
                }
            }, 1500l);
        }
    }

    public void onSendInitialLoadingTime(long eventTime) {
        // Logged before the enabled check, so this line appears even when the overlay is off.
        LVAppLogManager.INSTANCE.verbose(TAG, "Player InitalLoading EventTime :" + eventTime + " " + DebugViewConfiguration.INSTANCE.debugPhase +" eventTime " + eventTime);
        if (debugableEnabled) {
            try {
                // Every call posts with the same 3 s delay from one Looper, so the runnables run
                // in call order and the start-then-finish pairing holds; eventTime is captured at
                // call time, so the delay does not shift the measured span.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only None, the two API phases or this phase itself may take the mark;
                        // buffer, seek and API log phases make the call do nothing.
                        if(DebugViewConfiguration.INSTANCE.getDebugPhase() == DebugPhase.None || DebugViewConfiguration.INSTANCE.getDebugPhase() == DebugPhase.InitialPlayLoadingTime
                            || DebugViewConfiguration.INSTANCE.getDebugPhase() == DebugPhase.ClipApiIime || DebugViewConfiguration.INSTANCE.getDebugPhase() == DebugPhase.PlayListApiTime) {
                            DebugViewConfiguration.INSTANCE.setDebugPhase(DebugPhase.InitialPlayLoadingTime);
                            // A set mark means this is the finishing call; otherwise the call only
                            // records its time as the start.
                            if (getLoadingStartTime() > -1) {
                                TextView mTextViewApiLoading = null;
                                TextView mTextViewInitalLoaing = null;

                                if (DebugViewConfiguration.INSTANCE.getDebugView() != null) {
                                    mTextViewApiLoading = DebugViewConfiguration.INSTANCE.getDebugView().findViewById(LoggingResources.ViewIds.api_loading_text);
                                }

                                if (DebugViewConfiguration.INSTANCE.getDebugView() != null) {
                                    mTextViewInitalLoaing = DebugViewConfiguration.INSTANCE.getDebugView().findViewById(LoggingResources.ViewIds.inital_loading_text);
                                }

                                // Example: a start of 1000 and an event at 1800 give 800; the span
                                // must fit in an int because it is parsed again with
                                // Integer.parseInt.
                                String initalLoading = String.valueOf(eventTime - getLoadingStartTime());
                                int totalTime = 0;
                                if (DebugViewConfiguration.INSTANCE.getReplay()) {
                                    totalTime = Integer.parseInt(initalLoading);
                                    if (mTextViewInitalLoaing != null)
                                        mTextViewInitalLoaing.setText("replay : " + initalLoading + " (Total Time : " + totalTime + ")");
                                    DebugViewConfiguration.INSTANCE.setReplay(false);
                                } else {
                                    // Without replay, the total adds the number currently shown in
                                    // the API loading label, e.g. 800 plus 350 shows "800 (Total
                                    // Time : 1150)"; an empty label skips the update, and that
                                    // label must hold a plain integer because parsing happens
                                    // inside run(), outside the try.
                                    CharSequence text = (mTextViewApiLoading != null) ? mTextViewApiLoading.getText() : "";
                                    if (!Intrinsics.areEqual(text, "")) {
                                        CharSequence text2 = mTextViewApiLoading != null ? mTextViewApiLoading.getText() : null;
                                        totalTime = (Integer.parseInt(String.valueOf(text2)));
                                        totalTime = Integer.parseInt(initalLoading) + totalTime;
                                        if (mTextViewInitalLoaing != null)
                                            mTextViewInitalLoaing.setText(initalLoading + " (Total Time : " + totalTime + ")");
                                    }
                                }
                                // Clearing the mark and the phase lets the next call start a new
                                // measurement and lets other phases proceed.
                                setLoadingStartTime(-1L);
                                DebugViewConfiguration.INSTANCE.setDebugPhase(DebugPhase.None);
                            } else {
                                setLoadingStartTime(eventTime);
                            }
                        }
                    }
                }, 3000l);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Unlike the other handlers, this one touches the views directly on the calling thread instead
     * of posting a Runnable.
     */
    public void onSendSeekLoadingTime(long eventTime) {
        if (debugableEnabled) {
            LVAppLogManager.INSTANCE.verbose(TAG, "Player onSendSeekLoadingTime EventTime :" + eventTime + " startTime : " + DebugViewConfiguration.INSTANCE.startTime);
            // The phase is switched to seeking before the check, so a seek call proceeds whatever
            // phase was active, and initial-loading calls are skipped until the phase returns to
            // None.
            DebugViewConfiguration.INSTANCE.debugPhase = DebugPhase.PlaySeekTime;
            if (DebugViewConfiguration.INSTANCE.debugPhase == DebugPhase.None || DebugViewConfiguration.INSTANCE.debugPhase == DebugPhase.PlaySeekTime) {
                // Example: a first call at 5000 stores the start, and a second at 5420 shows 420
                // through the seek_buffer_time format.
                if (DebugViewConfiguration.INSTANCE.startTime > -1) {
                    try {
                        TextView seekBuffTime = null;
                        if (debugView != null) {
                            seekBuffTime = debugView.findViewById(LoggingResources.ViewIds.seek_buffer_time);
                        }

                        String seekLoading = String.valueOf(eventTime - DebugViewConfiguration.INSTANCE.startTime);
                        LVAppLogManager.INSTANCE.verbose(TAG, "startTime : " + DebugViewConfiguration.INSTANCE.startTime + " : eventTime : " + eventTime);
                        int seekLoadingTime = Integer.parseInt(seekLoading);
                        if (seekBuffTime != null) {
                            seekBuffTime.setText(String.valueOf(debugView.getResources().getString(LoggingResources.StringIds.seek_buffer_time, seekLoadingTime)));
                        }
                        DebugViewConfiguration.INSTANCE.replay = false;
                        DebugViewConfiguration.INSTANCE.startTime = -1L;

                        DebugViewConfiguration.INSTANCE.debugPhase = DebugPhase.None;
                    } catch (NumberFormatException e) {
                        return;
                    }
                } else {
                    DebugViewConfiguration.INSTANCE.startTime = eventTime;
                }
            }
        }
    }

    public void onSendApiRequestResponse(@NotNull final String message) {
        if (debugableEnabled) {
            // Delayed by 2 s; the message is appended only when the runnable runs, so a view
            // attached within that window still shows it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LVAppLogManager.INSTANCE.verbose(TAG, "message : " + message);
                        TextView apiRequestResponse = null;
                        if (debugView != null) {
                            apiRequestResponse = debugView.findViewById(LoggingResources.ViewIds.log_text);
                        }
                        // Messages are joined without separators, so callers must supply their own
                        // line breaks.
                        DebugViewConfiguration.INSTANCE.setMessageStr(DebugViewConfiguration.INSTANCE.getMessageStr() + message);
                        if (apiRequestResponse != null) {
                            apiRequestResponse.setText(DebugViewConfiguration.INSTANCE.getMessageStr());
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }, 2000l);


        }
    }

    public Context getContext() {
        return context;
    }

    @Nullable
    public DebugListView getDebugView() {
        return debugView;
    }

    /**
     * Package-private accessors that the initial-loading runnable uses for its start mark.
     */
    void setLoadingStartTime(long start) {
        this.loadingStartTime = start;
    }

    long getLoadingStartTime() {
        return this.loadingStartTime;
    }
}
