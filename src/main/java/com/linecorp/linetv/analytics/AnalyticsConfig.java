/*
 * Drives a debug overlay for the player and feeds it from local broadcasts. When the admin
 * preference is on, initView inflates an AnalyticsListView, wires a radio group that switches
 * between an expandable info list and a log pane, and binds an ExpandableListAdapter to the shared
 * header and child maps. registerTracking subscribes AnalyticsReceiver to eleven actions and
 * routes them to mOnAnaliticsListener. Its callbacks either refill those maps through the
 * make*ListData methods and re-expand every group, or write straight into overlay text views. Ad
 * speed reports also become a CSV row through LogWriter. initAnalyticsConfig must run first
 * because nearly everything reads mContext, and destoryAnalytics unregisters, hides and drops the
 * views and the context.
 */
package com.linecorp.linetv.analytics;

import android.content.Context;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.analytics.container.AnalyticsPlayInfo;
import com.linecorp.linetv.analytics.container.AppInfo;
import com.linecorp.linetv.analytics.container.DeBugInfo;
import com.linecorp.linetv.analytics.container.LocationInfo;
import com.linecorp.linetv.analytics.container.NetworkInfo;
import com.linecorp.linetv.analytics.container.SpeedAdTrackingInfo;
import com.linecorp.linetv.analytics.container.SpeedTrackingInfo;
import com.linecorp.linetv.analytics.listener.AnalyticsReceiver;
import com.linecorp.linetv.analytics.listener.OnAnalyticsListener;
import com.linecorp.linetv.analytics.logging.LogFileData;
import com.linecorp.linetv.analytics.logging.LogWriter;
import com.linecorp.linetv.analytics.util.AdminPreferenceUtil;
import com.linecorp.linetv.analytics.util.ConnectionChangeReceiver;
import com.linecorp.linetv.analytics.util.NetworkUtil;
import com.linecorp.linetv.analytics.view.AnalyticsListView;
import com.linecorp.linetv.analytics.view.ExpandableListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 개발 모드시 Analytics View와 연동 해주는 Controll 클래스
 * */
public enum AnalyticsConfig {
    /**
     * The single instance, so every field below is process-wide state that lives until
     * destoryAnalytics clears it or the process ends.
     */
    INSTANCE;

    private Context mContext = null;
    private AnalyticsListView mAnalyticsView = null;
    AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();

    /**
     * Rows are stored under the title of their TitleGroup, not under its numeric key, so a header
     * reaches its rows only through that title string.
     */
    HashMap<String, List<DeBugInfo>> listDataChild = new HashMap<>();
    /**
     * Headers are keyed by AnalyticsConstant.DebugTitleKey values: 0 for play info, 1 for network
     * and 2 for ad speed. Putting an existing key again replaces that header.
     */
    HashMap<Integer, TitleGroup> listDataHeader = new HashMap<>();
    ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();
    ExpandableListAdapter listAdapter = null;

    RelativeLayout mainView = null;
    RelativeLayout logView = null;

    TextView mainViewBtn = null;
    TextView adDebugView = null;

    ExpandableListView expandableListView;

    TextView logTextView = null;
    TextView logClear = null;
    /**
     * Holds the last address from onSendLocationInfo; writeAdSpeedData writes "NONE" while this is
     * still null.
     */
    String receivedAddress;

    private AppInfo mAppInfo = null;

    /**
     * Millisecond-precision pattern for the date column of each CSV row.
     */
    private static final String LOG_DATE_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    /**
     * Header of one list group. Its title also serves as the key into listDataChild.
     */
    public class TitleGroup {

        public String title;
        public String bandwidth;

        public TitleGroup(String title) {
            this.title = title;
        }
        public TitleGroup(String title, String bandwidth) {
            this.title = title;
            this.bandwidth = bandwidth;
        }

    }

    /**
     * Must be called before registerTracking, dpToPixel or any callback, since each of them
     * dereferences mContext.
     */
    public void initAnalyticsConfig(Context context, ViewGroup playerControllPanelView) {
        mContext = context;
        //init View

        initView(playerControllPanelView);
    }

    /**
     * Clears the child rows but keeps listDataHeader, so headers from earlier reports survive a
     * re-init. When the preference is off, nothing is built and the view fields keep whatever they
     * held before.
     */
    public void initView(ViewGroup playerControllPanelView) {

        if (listDataChild != null && listDataChild.size() > 0) {
            listDataChild.clear();
        }

        if (AdminPreferenceUtil.getBoolean(mContext, AnalyticsConstant.PreferenceKey.SU_PLAY_DEBUGGING_VIEW_KEY, false)) {
            // Empties a previously built overlay before the reference is replaced by a fresh
            // inflation.
            if (mAnalyticsView != null) {
                mAnalyticsView.removeAllViews();
                mAnalyticsView = null;
            }
            // Inflating with a null parent ignores the layout root's own layout params, so params
            // below supply match_parent width and wrap_content height.
            mAnalyticsView = (AnalyticsListView)LayoutInflater.from(mContext).inflate(R.layout.analytics_list_view, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.
                    LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The app's start has no player panel: the overlay is attached only when one is given (as
            // the player SDK's copy of this class does).
            if (playerControllPanelView != null) {
                playerControllPanelView.addView(mAnalyticsView, params);
            }

            // findViewById returns null for an id missing from this layout, and logClear is
            // dereferenced right away.
            expandableListView = (ExpandableListView)mAnalyticsView.findViewById(R.id.debug_list_view);
            mainView = (RelativeLayout)mAnalyticsView.findViewById(R.id.main_view_rel);
            logView = (RelativeLayout)mAnalyticsView.findViewById(R.id.log_view_rel);
            logTextView = (TextView)mAnalyticsView.findViewById(R.id.log_text);
            logClear = (TextView)mAnalyticsView.findViewById(R.id.log_clear);
            logClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logTextView.setText("");
                }
            });
            mainViewBtn = (RadioButton)mAnalyticsView.findViewById(R.id.main_debug_radio);
            adDebugView = (RadioButton)mAnalyticsView.findViewById(R.id.ad_debug_radio);
            RadioGroup mainRadioGroup = (RadioGroup)mAnalyticsView.findViewById(R.id.main_debug_radio_group);
            // The main radio shows the debug list and hides the log pane and its clear button; the
            // ad radio does the reverse. Any other id, such as -1 when the check is cleared, falls
            // back to the main layout.
            mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main_debug_radio) {
                        mainView.setVisibility(View.VISIBLE);
                        // INVISIBLE, unlike GONE, keeps the hidden pane's space in the
                        // RelativeLayout.
                        logView.setVisibility(View.INVISIBLE);
                        logClear.setVisibility(View.GONE);
                    } else if (checkedId == R.id.ad_debug_radio) {
                        logView.setVisibility(View.VISIBLE);
                        logClear.setVisibility(View.VISIBLE);
                        mainView.setVisibility(View.INVISIBLE);
                    } else {
                        mainView.setVisibility(View.VISIBLE);
                        logView.setVisibility(View.INVISIBLE);
                        logClear.setVisibility(View.GONE);
                    }
                }
            });
            // The adapter is built over the header and child maps; the callbacks below change
            // those maps and then call notifyDataSetChanged on it.
            listAdapter = new ExpandableListAdapter(mContext, listDataHeader, listDataChild);
            expandableListView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends each entry on its own line, and the first entry goes in without a leading newline,
     * e.g. "a" then "b" gives "a\nb". Before initView builds the pane, or after destoryAnalytics,
     * this does nothing. The whole text is read back and set again on every call.
     */
    public void setLogText(String logText) {
        if (logTextView != null) {
            String originalText = logTextView.getText().toString();
            if (TextUtils.isEmpty(originalText)) {
                logTextView.setText(logText);
            } else {
                originalText += "\n";
                originalText += logText;
                logTextView.setText(originalText);
            }

        }
    }

    /**
     * Attached to analyticsReceiver in registerTracking. Most callbacks do nothing unless the
     * overlay was built; onSendAdSpeedTrackingInfo stores its header first and onSendAppInfo
     * stores its data either way.
     */
    OnAnalyticsListener mOnAnaliticsListener = new OnAnalyticsListener() {
        @Override
        public void onSendPlayInfo(AnalyticsPlayInfo playInfo) {
            if (mAnalyticsView != null) {
                // Replaces the play info group with this report, then refreshes the list.
                makeAnalyticsListData(playInfo);
                listAdapter.notifyDataSetChanged();
                // Every group is expanded again after each refresh so that all rows stay visible.
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        }

        @Override
        public void onSendAutoChangeQuality(String streamingType, String quality) {
            if (mAnalyticsView != null) {
                // Needs an earlier play info report, because it reads the first row of header key
                // 0, which makeAnalyticsListData sets.
                List<DeBugInfo> listDebugInfo = listAdapter._listDataChild.get(listDataHeader.get(0).title);

                // For "ABS", the first quality fills the R.string.quality_change template and each
                // later one appends "->quality", so after qualities A then B the text ends with
                // "->B". A failed cast or index is caught and printed.
                if (streamingType.equals("ABS")) {
                    try {
                        if (((AnalyticsPlayInfo)listDebugInfo.get(0)).mABSQualityChangeString == null) {
                            ((AnalyticsPlayInfo)listDebugInfo.get(0)).mABSQualityChangeString = mContext.getResources().getString(R.string.quality_change, quality);
                        } else {
                            ((AnalyticsPlayInfo)listDebugInfo.get(0)).mABSQualityChangeString =
                                    ((AnalyticsPlayInfo)listDebugInfo.get(0)).mABSQualityChangeString  + "->" + quality;
                        }

                        listAdapter.notifyDataSetChanged();
                        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (streamingType.equals("PD")) {
                    try {
                        ((AnalyticsPlayInfo)listDebugInfo.get(0)).mStreamingType = streamingType;
                        ((AnalyticsPlayInfo)listDebugInfo.get(0)).mCurrentQuality = quality;
                        listAdapter.notifyDataSetChanged();
                        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onSendNetworkInfo(NetworkInfo networkInfo) {
            if (mAnalyticsView != null) {
                makeNetworkListData(networkInfo);
                listAdapter.notifyDataSetChanged();
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        }

        @Override
        public void onSendNetworkChangeInfo(NetworkInfo networkInfo) {
            if (mAnalyticsView != null) {
                // Network changes go to the overlay view itself, not into the list maps.
                mAnalyticsView.setNetworkChangeInfo(networkInfo);
            }
        }

        @Override
        public void onSendBandWidthChange(String bandWidth) {
            if (mAnalyticsView != null) {

                TextView mBandWidth = (TextView) mAnalyticsView.findViewById(R.id.band_width);
                // The band_width string is a format with one placeholder, filled with bandWidth.
                // The text view is shown on the first report.
                String bandwidth = mContext.getResources().getString(R.string.band_width);
                mBandWidth.setVisibility(View.VISIBLE);
                mBandWidth.setText(String.format(bandwidth, bandWidth));
            }
        }

        @Override
        public void onSendLocationInfo(LocationInfo locationInfo) {
            if (mAnalyticsView != null) {
                TextView locationInfoText= (TextView) mAnalyticsView.findViewById(R.id.basic_text);
                // Address, latitude and longitude fill the location_info format in that order. The
                // address is also cached for CSV rows. A null report hides the text, and a later
                // non-null report sets the text without showing it again.
                String locationString = mContext.getResources().getString(R.string.location_info);
                if (locationInfo != null) {
                    receivedAddress = locationInfo.currentAddress;
                    String locationText = String.format(locationString, locationInfo.currentAddress, locationInfo.latitude, locationInfo.longitude);
                    locationInfoText.setText(locationText);
                } else {
                    locationInfoText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSendLogging(String logText) {
            setLogText(logText);
        }

        @Override
        public void onSendAdSpeedTrackingInfo(SpeedAdTrackingInfo speedTrackingInfo) {
            // The header is stored before the overlay check because makeAdSpeedListData reads it
            // under DEBUG_SPEED_INFO_KEY. The CSV row is written only when the overlay exists,
            // since writeAdSpeedData is reached only through makeAdSpeedListData.
            TitleGroup titleGroup = new TitleGroup(mContext.getString(R.string.ad_speed_title));
            listDataHeader.put(AnalyticsConstant.DebugTitleKey.DEBUG_SPEED_INFO_KEY, titleGroup);
            if (mAnalyticsView != null) {
                makeAdSpeedListData(speedTrackingInfo);
                listAdapter.notifyDataSetChanged();
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        }

        @Override
        public void onSendContentTrackingInfo(SpeedTrackingInfo speedTrackingInfo) {
            if (mAnalyticsView != null) {
                TextView initialLoadingTxt = (TextView) mAnalyticsView.findViewById(R.id.inital_loading_text);
                TextView playBufferCntTxt = (TextView) mAnalyticsView.findViewById(R.id.play_buffer_count);
                // Both lines are filled only when the initial loading view exists. If only the
                // buffering count view is found, it is hidden.
                if (initialLoadingTxt != null) {
                    initialLoadingTxt.setText("initalLoadingTime : " + speedTrackingInfo.initalLoadingTime + "ms");
                    playBufferCntTxt.setText("buffering Count  : " + speedTrackingInfo.playBufferingCount);
                }else if (playBufferCntTxt != null) {
                    playBufferCntTxt.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSendPlayerTrackingInfo(SpeedTrackingInfo speedTrackingInfo) {
            if (mAnalyticsView != null) {
                TextView initialLoadingTxt = (TextView) mAnalyticsView.findViewById(R.id.player_initial_loading_text);
                TextView playerRenderTimeTxt = (TextView) mAnalyticsView.findViewById(R.id.player_initial_rendering_time_text);

                // Both views must exist before either is filled; otherwise whichever one exists is
                // hidden.
                if (initialLoadingTxt != null && playerRenderTimeTxt != null) {
                    initialLoadingTxt.setText("initialTime : " + speedTrackingInfo.initialTime + "ms");
                    playerRenderTimeTxt.setText("rendringTime : " + speedTrackingInfo.renderingTime + "ms");
                } else {
                    if (initialLoadingTxt != null) {
                        initialLoadingTxt.setVisibility(View.GONE);
                    }
                    if (playerRenderTimeTxt != null) {
                        playerRenderTimeTxt.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onSendAppInfo(AppInfo appInfo) {
            // Kept for getAppInfo even when no overlay was built.
            mAppInfo = appInfo;
        }
    };

    /**
     * Each call replaces the play info group with a fresh one-row list holding this report. A null
     * report leaves the earlier data in place.
     */
    public void makeAnalyticsListData(AnalyticsPlayInfo analyticsPlayInfo) {
        if (analyticsPlayInfo != null) {
            TitleGroup titleGroup = new TitleGroup(mContext.getString(R.string.play_info_title));
            listDataHeader.put(AnalyticsConstant.DebugTitleKey.DEBUG_TITLE_PLAY_INFO_KEY, titleGroup);
            List<DeBugInfo> debugInfoList = new ArrayList<>();
            debugInfoList.add(analyticsPlayInfo);
            listDataChild.put(listDataHeader.get(AnalyticsConstant.DebugTitleKey.DEBUG_TITLE_PLAY_INFO_KEY).title,
                    debugInfoList);
        }
    }

    /**
     * Same pattern as play info, under header key 1 with the network title.
     */
    public void makeNetworkListData(NetworkInfo networkInfo) {
        if (networkInfo != null) {
            TitleGroup titleGroup = new TitleGroup(mContext.getString(R.string.network_title));
            listDataHeader.put(AnalyticsConstant.DebugTitleKey.DEBUG_TITLE_NETWORK_INFO_KEY, titleGroup);
            List<DeBugInfo> debugInfoList = new ArrayList<>();
            debugInfoList.add(networkInfo);
            listDataChild.put(listDataHeader.get(AnalyticsConstant.DebugTitleKey.DEBUG_TITLE_NETWORK_INFO_KEY).title,
                    debugInfoList);
        }
    }

    /**
     * Unlike the two methods above, this one does not create its header. It relies on
     * onSendAdSpeedTrackingInfo having stored key 2, because otherwise get(...).title throws a
     * NullPointerException.
     */
    public void makeAdSpeedListData(SpeedAdTrackingInfo speedTrackingInfo) {
        if (speedTrackingInfo != null) {
            List<DeBugInfo> debugInfoList = new ArrayList<>();
            debugInfoList.add(speedTrackingInfo);
            listDataChild.put(listDataHeader.get(AnalyticsConstant.DebugTitleKey.DEBUG_SPEED_INFO_KEY).title,
                    debugInfoList);
            writeAdSpeedData(speedTrackingInfo);
        }
    }

    /**
     * Builds one LogFileData row. The ad type reads "TYPE (title)", the network reads
     * "type(vendor)" and the address falls back to "NONE". The ad initial time is a sum from
     * adServerLodingTime: for DFP with "DFP_initIMA" 100, "DFP_LOAD" 200 and "DFP AD DATA START"
     * 50, the Longs add to 350 before " ms" is appended, giving "350 ms".
     */
    private void writeAdSpeedData(SpeedAdTrackingInfo speedTrackingInfo) {
        if (speedTrackingInfo != null) {
            List<LogFileData> logFileDataList = new ArrayList<>();
            LogFileData logFileData = new LogFileData();
            logFileData.setDate(getLogDateString());
            if (receivedAddress == null) {
                logFileData.setLocationAddress("NONE");
            } else {
                logFileData.setLocationAddress(receivedAddress);
            }

            logFileData.setAdType(speedTrackingInfo.adRequesType.name() + " (" + speedTrackingInfo.adTitle + ")");
            logFileData.setContentType(speedTrackingInfo.contentType);
            logFileData.setNetworkType(NetworkUtil.getNetworkType(mContext).getType() + "(" + NetworkUtil.getVendorType(mContext) + ")");
            logFileData.setPlayStartTime(speedTrackingInfo.playStartTime + " ms");

            Map<String, Long> serverLoadingTimeMap = speedTrackingInfo.adServerLodingTime;
            if (speedTrackingInfo.adRequesType == SpeedAdTrackingInfo.AdRequesType.DFP) {
                if (serverLoadingTimeMap != null) {
                    logFileData.setAdInitialTime(serverLoadingTimeMap.get("DFP_initIMA") + serverLoadingTimeMap.get("DFP_LOAD") + serverLoadingTimeMap.get("DFP AD DATA START") + " ms");
                }
            } else if (speedTrackingInfo.adRequesType == SpeedAdTrackingInfo.AdRequesType.VIDEOLOGY) {
                // For VIDEOLOGY, a missing "V init" or "V AD DATA START" key unboxes null. The
                // exception is caught and printed, and the initial time stays unset, as it does
                // for any other ad type.
                if (serverLoadingTimeMap != null) {
                    try {
                        logFileData.setAdInitialTime(serverLoadingTimeMap.get("V init") + serverLoadingTimeMap.get("V AD DATA START") + " ms");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            logFileDataList.add(logFileData);


            for (int i = 0; i < logFileDataList.size(); i++) {
                String initial = logFileDataList.get(i).getAdInitialTime();
                String type = logFileDataList.get(i).getAdType();
                String date = logFileDataList.get(i).getDate();
                String address = logFileDataList.get(i).getLocationAddress();
                String start = logFileDataList.get(i).getPlayStartTime();
                String network = logFileDataList.get(i).getNetworkType();
                String content = logFileDataList.get(i).getContentType();
            }

            // The list holds exactly this one row when it is handed to LogWriter.
            LogWriter.writeToCsv(logFileDataList);
        }
    }
    /**
     * A new SimpleDateFormat is made on each call because the class is not thread-safe. It uses
     * the default locale and time zone.
     */
    private String getLogDateString() {
        Date now = new Date();
        SimpleDateFormat sdfNow = new SimpleDateFormat(LOG_DATE_FORMAT);

        return sdfNow.format(now);
    }

    //analytics controll
    public void registerTracking() {
        // LocalBroadcastManager delivers only broadcasts sent in this process. Senders must use
        // exactly these action strings.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_PLAY_INFO_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_QUALITY_CHANGE_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_NETWORK_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_NETWORK_CHANGE_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_BANDWITH_CHANGE_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_AD_SPEED_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_CONTENTS_SPEED_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_PLAYER_SPEED_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_APP_INFO_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_LOCATION_INFO_ACTION);
        intentFilter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_APP_LOGGING_ACTION);
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(analyticsReceiver, intentFilter);
        analyticsReceiver.setOnAnalyticsListener(mOnAnaliticsListener);

        // Also registers the connectivity receiver, which unRegisterTracking unregisters, so the
        // two calls must be paired.
        registerNetworkChange();
    }

    //network change check
    public void registerNetworkChange() {
        IntentFilter intentFilter = new IntentFilter();
        // A system broadcast: registered on the context, which hands the current (sticky) state at
        // once; the receiver skips that first one.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // The receiver is bound to mContext, which must stay the same object until
        // unRegisterNetworkChange runs.
        mContext.registerReceiver(connectionChangeReceiver, intentFilter);
    }

    private void unRegisterNetworkChange() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this needs a prior registerNetworkChange.
        mContext.unregisterReceiver(connectionChangeReceiver);
    }

    public void unRegisterTracking() {
        LocalBroadcastManager.getInstance(mContext)
                .unregisterReceiver(analyticsReceiver);
        unRegisterNetworkChange();

    }

    public void destoryAnalytics() {
        // Unregistering must come before mContext is nulled, since both unregister calls use it.
        // listDataHeader, listDataChild, receivedAddress and mAppInfo are kept.
        unRegisterTracking();
        stopTracking();
        mAnalyticsView = null;
        listAdapter = null;
        expandableListView = null;
        mainView = null;
        logView = null;
        logTextView = null;
        logClear = null;
        mainViewBtn = null;
        adDebugView = null;
        mContext = null;
    }

    /**
     * Shows the overlay and empties the view's mPlayChangeList. This does nothing while no overlay
     * exists.
     */
    public void startTracking() {
        if (mAnalyticsView != null) {
            mAnalyticsView.setVisibility(View.VISIBLE);
            if (mAnalyticsView.mPlayChangeList.size() > 0) {
                mAnalyticsView.mPlayChangeList.clear();
            }
        }
    }

    public void stopTracking() {
        if (mAnalyticsView != null) {
            mAnalyticsView.setVisibility(View.GONE);
        }
    }


    /**
     * Converts dp to pixels with the display density and truncates toward zero, e.g. 10.5dp at
     * density 2.0 gives 21.
     */
    public int dpToPixel(float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
