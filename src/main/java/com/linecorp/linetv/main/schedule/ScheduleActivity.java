/*
 * Shows a scrolling schedule of live broadcasts grouped by date, and lets the user turn on push
 * notice for single broadcasts. onCreate wires a ScheduleListAdapter to a ScheduleViewData
 * repository through a Section, then starts the first page load. scheduleCallback handles every
 * page. For a logged-in user it first fetches push states through LiveStatusCallback, which sets
 * each schedule's selected flag before the page is added and the adapter is rebuilt. Push taps
 * pass a login check and, when push is off globally, a confirm dialog before PushSettingCallback
 * applies the confirmed state. The network listener lives between onResume and onPause.
 */
package com.linecorp.linetv.main.schedule;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ScheduleViewData;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.BottomNotification;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity.ScreenType;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.LoadMoreView;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.schedule.LivePushList;
import com.linecorp.linetv.schedule.LiveScheduleList;
import com.linecorp.linetv.schedule.ScheduleModel;
import com.linecorp.linetv.schedule.SchedulePushModel;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.ProgramFacade;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.support.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends TitleBarBaseActivity {

    /**
     * Login state last seen. It is compared in onResume, so that a login finished in LoginActivity
     * triggers a reload that includes push states.
     */
    boolean wasLoggedIn = false;

    private RecyclerView scheduleListView;
    private ScheduleListAdapter scheduleAdapter;
    private LoadMoreView footerView;

    /**
     * Holds dates, itemsByDate and the paging flag hasNext. The adapter reads this same object
     * through section.header, so pages added here show only after buildItems.
     */
    private ScheduleViewData scheduleRepository;

    /**
     * Passed to the adapter's setPageInfo; its SCHEDULE type and the header set in onCreate let
     * the adapter accept it, otherwise the adapter would build no rows.
     */
    private Section section = new Section(SectionType.SCHEDULE);

    // error
    private ErrorNotifyView errorNotifyView;
    // progress bar
    private LVProgressBar progressBar;

    // BottomNotification
    private BottomNotification bottomNotificationView;

    private ImageView closeButton;

    /**
     * Called by the adapter when a schedule's push button is tapped.
     */
    private ScheduleListAdapter.OnPushToggleListener pushToggleListener = new ScheduleListAdapter.OnPushToggleListener() {
        @Override
        public void onPushToggle(View view, final ScheduleModel schedule) {
            // Stored before a possible trip to LoginActivity, so onResume can tell the user logged
            // in there. The tapped toggle itself is not replayed after login.
            wasLoggedIn = LoginManager.isLoggedIn();
            if (!LoginManager.isLoggedIn()) {
                // 로그인 화면으로 이동
                Intent intent = new Intent(ScheduleActivity.this, LoginActivity.class);
                startActivity(intent);
                return;
            }

            // The requested state is the inverse of the current flag. For example, selected false
            // requests on. PushSettingCallback derives the same inverse from the still-unchanged
            // flag, so both agree.
            final boolean pushOn;

            // 현재 상태의 반대값으로 설정
            pushOn = !schedule.selected;

            // When push is turned on while the global push setting is off, the request waits for
            // the dialog's positive button. Turning push off, or turning it on with the setting
            // already enabled, sends the request at once.
            if (!LineTvSettings.isPushEnabled() && pushOn) {     // [푸시 수신 설정] 비활성화 상태면서 Push On 했을 때

                final CustomAlertDialog dialog = new CustomAlertDialog(ScheduleActivity.this, CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
                dialog.setMessage(R.string.Schedule_noti_pushoff);

                dialog.setPositiveClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 푸시 수신 설정 Enabled 처리
                        LineTvSettings.setPushEnabled(true);

                        // Push On/Off 설정 (서버 API 호출)
                        PushSettingCallback callback = new PushSettingCallback(schedule);

                        // The same server call as the direct branch, made only after the global
                        // push setting has been switched on.
                        ProgramFacade.INSTANCE.requestSchedulePush(schedule.liveNo,"LIVE",pushOn,callback);

                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

                // show() can throw when the activity window is no longer valid; the error is
                // logged and the dialog is skipped.
                try {
                    dialog.show();
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }

            } else {
                // Push On/Off 설정 (서버 API 호출)
                PushSettingCallback callback = new PushSettingCallback(schedule);

                ProgramFacade.INSTANCE.requestSchedulePush(schedule.liveNo,"LIVE",pushOn,callback);
            }

            // 신청 클릭이벤트
            if(pushOn) {
                // The on/off click log is sent as soon as the tap is handled, before the dialog is
                // answered or the server replies.
                NetworkManager.getInstance().scheduleLog().new PushOnClick().send();
            } else {
                NetworkManager.getInstance().scheduleLog().new PushOffClick().send();
            }
        }
    };

    /**
     * Opens the live end screen for the tapped schedule. It uses liveNo as the clip number and
     * ON_AIR_TOP navigation.
     */
    private ScheduleListAdapter.OnItemClickListener itemClickListener = new ScheduleListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ScheduleModel schedule) {
            if (schedule == null) {
                LineLog.error("ScheduleActivity", "onChildClick: schedule is null", (Throwable) null);
                return;
            }

            ClipInfo clip = new ClipInfo.ClipInfoBuilder().setClipNo(schedule.liveNo).setThumbnailUrl(schedule.thumbnailUrl).setNavigation(NavigationType.ON_AIR_TOP).build();
            ActivityLaunchUtil.launchEndTopActivity(ScheduleActivity.this, clip, EntryPoint.MAIN_ACTIVITY, 0);

            // Live 클릭
            NetworkManager.getInstance().liveLog().new LiveClick(schedule.liveNo).send();
        }
    };

    /**
     * Order matters here: the repository and section.header must be set before setPageInfo, and
     * all adapter listeners must be set before setAdapter so holders pick them up when created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.setupScreen(savedInstanceState, ScreenType.SCHEDULE);

        setContentLayout(R.layout.activity_schedule, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scheduleRepository = new ScheduleViewData();
        scheduleRepository.setListener(pageListener);
        section.header = scheduleRepository;

        wasLoggedIn = LoginManager.isLoggedIn();

        scheduleListView = (RecyclerView) findViewById(R.id.ScheduleActivity_listview);

        // Adds a 14dp gap above every date header except the one at position 0, separating date
        // groups. It reads scheduleAdapter, which is assigned below; this works because offsets
        // are only asked for during layout, after setAdapter.
        scheduleListView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int groupId = scheduleAdapter.getItemViewType(position);

                if(groupId == ScheduleListAdapter.VIEW_TYPE_GROUP){
                    if( position != 0 ){
                        outRect.top = DimensionUtils.dpToPx(14.0F);
                    }
                }
            }
        });

        // Created once and handed out by createFooterView, so the callbacks below and the adapter
        // share the same footer instance.
        if (footerView == null) {
            footerView = new LoadMoreView(this);
        }

        // The footer starts hidden. Tapping it requests the next page through emptyClickListener.
        scheduleAdapter = new ScheduleListAdapter(getApplicationContext()) {

            @Override
            View createFooterView(ViewGroup parent) {
                footerView.setOnClickListener(emptyClickListener);
                footerView.hide();

                return footerView;
            }
        };

        // Fetches another page only while the repository reports hasNext; the footer spinner
        // covers the wait.
        scheduleAdapter.setLoadMoreListener(new LVRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (scheduleRepository.hasNext) {
                    footerView.showLoading();
                    scheduleRepository.loadNextSchedules(scheduleCallback);
                }
            }
        });

        scheduleAdapter.setPageInfo(section);
        scheduleAdapter.setOnItemClickListener(itemClickListener);
        scheduleAdapter.setOnPushListener(pushToggleListener);
        scheduleListView.setAdapter(scheduleAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        scheduleListView.setLayoutManager(manager);

        // Makes getItemCount add one footer row after the date and schedule rows.
        scheduleAdapter.setShowLoadMore(true);

        closeButton = (ImageView) findViewById(R.id.ScheduleActivity_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 닫기 버튼
                NetworkManager.getInstance().scheduleLog().new CloseClick().send();
                finish();

            }
        });

        // error
        errorNotifyView = new ErrorNotifyView( (ViewStub)findViewById(R.id.ScheduleActivity_errornotify_viewstub) );
        bottomNotificationView = new BottomNotification( (ViewStub)findViewById(R.id.ScheduleActivity_bottom_notification) );

        //progressBar
        progressBar = (LVProgressBar) findViewById(R.id.ScheduleActivity_progressbar);
        // Stays visible until scheduleCallback or LiveStatusCallback handles the first page.
        progressBar.setVisibility(View.VISIBLE);

        // default content load
        scheduleRepository.loadSchedules(scheduleCallback);

        // Hides the superadmin menu when the inflated layout contains it; any failure is only
        // logged.
        try {
            if(findViewById(R.id.superadmin_menu) != null)
                findViewById(R.id.superadmin_menu).setVisibility(View.GONE);
        }catch(Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }

        // 닫기 버튼 터치 영역 확대
        ViewUtil.expandTouchArea(closeButton);
    }

    /**
     * The current network state is delivered once before registering, so the banner is right even
     * if no change event follows.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 전체시간표 화면
        AceClientManager.INSTANCE.sendScreenPageView("schedule");
        AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.LIVESCHEDULE));
        // 네트워크 상태 listener 등록
        networkStateListener.onNetworkStateChanged(NetworkUtil.getState());
        NetworkUtil.addListener(networkStateListener);
        // Reloads from the first page only on a change from logged out to logged in. A logout seen
        // here leaves the list and wasLoggedIn unchanged.
        if(wasLoggedIn != LoginManager.isLoggedIn() && LoginManager.isLoggedIn()) {
            progressBar.setVisibility(View.VISIBLE);
            scheduleRepository.loadSchedules(scheduleCallback);
            wasLoggedIn = LoginManager.isLoggedIn();
        }
    }

    @Override
    protected void onPause() {
        // Pairs with addListener in onResume, so no banner updates arrive while paused.
        NetworkUtil.removeListener(networkStateListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used by every error view shown here. It hides the error, shows the progress bar and reloads
     * from the first page, not the next one.
     */
    private ErrorNotifyView.RetryListener retryListener = new ErrorNotifyView.RetryListener() {
        @Override
        public void onRetry() {
            if (errorNotifyView != null) {
                errorNotifyView.hide();
            }
            // progressbar visible 변경
            if( progressBar != null ) {
                progressBar.setVisibility(View.VISIBLE);
            }

            scheduleRepository.loadSchedules(scheduleCallback);
        }
    };

    // schedule 데이터 로드 callback
    private ModelCallback<LiveScheduleList> scheduleCallback = new ModelCallback<LiveScheduleList>() {
        // Serves both the first load and each next page, so every branch below also runs for later
        // pages.
        @Override
        public void onResponse(ResultCode resultCode, ApiResponseModel<LiveScheduleList> result) {
            // Drops replies that arrive after finish() so no views are touched.
            if (isFinishing()) {
                return;
            }

            // For a logged-in user the page is not added here; it is held until LiveStatusCallback
            // has set the push flags. For a logged-out user it is added and shown at once.
            if (resultCode.isSuccess() && result.isLoaded()) {
                List<ScheduleModel> schedules = result.body.liveList;

                // An empty liveList hides the list and shows the no-content view with refresh.
                if (schedules.size() > 0) {
                    if(LoginManager.isLoggedIn()) {
                        ArrayList<Integer> liveNos = new ArrayList<Integer>();
                        for (ScheduleModel schedule : result.body.liveList) {
                            liveNos.add(schedule.liveNo);
                        }

                        if(LoginManager.isLoggedIn()) {
                            scheduleRepository.loadSchedulePush(liveNos, new LiveStatusCallback(result.body.liveList, result.body.hasMore));
                        }
                    } else {
                        scheduleRepository.addSchedules(schedules);

                        // 프로그레스바 비활성화
                        progressBar.setVisibility(View.GONE);
                        scheduleListView.setVisibility(View.VISIBLE);

                        // A spinner footer marks that more pages exist; the adapter's load-more
                        // listener then fetches them.
                        if (result.body.hasMore) {
                            footerView.showLoading();
                        } else {
                            footerView.hide();
                        }

                        // 에러테이블 비활성화
                        errorNotifyView.hide();

                        // Collapsed dates are reset, and the flat rows are rebuilt from the
                        // repository before notifying.
                        scheduleAdapter.clearExpandedDates();
                        scheduleAdapter.buildItems();
                        scheduleAdapter.notifyDataSetChanged();
                    }
                } else {
                    //받아온 데이터가 없다면 리프레시 모드 에러 뷰를 노출해준다.
                    // 프로그레스바 비활성화
                    progressBar.setVisibility(View.GONE);
                    scheduleListView.setVisibility(View.GONE);
                    footerView.hide();
                    // 에러테이블
                    errorNotifyView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE, R.string.Schedule_Empty, retryListener);

                    // 컨텐츠 없음 페이지
                    NetworkManager.getInstance().emptyPageLog().new EmptyPageView().send();
                }
            } else {
                // With no data shown yet, meaning itemsByDate is null or empty, the list is
                // replaced by an error view. With data already shown, the list stays and only the
                // footer switches to retry.
                if(scheduleRepository == null || scheduleRepository.itemsByDate == null){
                    //받아온 데이터가 없고 에러 발생

                    // 프로그레스바 비활성화
                    progressBar.setVisibility(View.GONE);
                    scheduleListView.setVisibility(View.GONE);

                    showErrorState(resultCode, result, errorNotifyView);

                }else{
                    //기존 데이터가 있다.
                    if(scheduleRepository.itemsByDate.size() > 0){
                        // Tapping this retry footer runs emptyClickListener, which requests the
                        // next page again.
                        footerView.showRetry();

                    }else{
                        // 프로그레스바 비활성화
                        progressBar.setVisibility(View.GONE);
                        scheduleListView.setVisibility(View.GONE);

                        showErrorState(resultCode, result, errorNotifyView);

                    }
                }
            }
        }
    };

    /**
     * Footer tap handler; it requests the next page without checking hasNext.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            footerView.showLoading();
            scheduleRepository.loadNextSchedules(scheduleCallback);
        }
    };


    /**
     * Callbacks from the repository, registered in onCreate. On success the footer is hidden; on
     * failure it shows retry.
     */
    ScheduleViewData.ScheduleListener pageListener = new ScheduleViewData.ScheduleListener() {
        @Override
        public void onSuccess() {
            footerView.hide();
        }

        @Override
        public void onFailure() {
            footerView.showRetry();
        }
    };

    /**
     * Picks the error message and mode. All choices use retryListener, and nothing is shown when
     * errorView is null.
     */
    private void showErrorState(ResultCode resultCode, ApiResponseModel result, ErrorNotifyView errorView){

        if(errorView == null){
            return;
        }
        // A success code reaching here means the response body was not loaded.
        if (resultCode.isSuccess()) {
            // 성공은 왔지만, 데이터가 비정상 (header, body 정보 비정상)
            errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, retryListener);

        } else {
            // 네트워크 에러 처리
            switch (resultCode) {
                // With no mobile connection, no general connection and no wifi, this shows the
                // no-network mode. Otherwise the transport failed while a network exists, so a
                // data error with retry is shown.
                case E_API_VOLLEY_ERROR: {
                    //네트워크 자체의 에러
                    if (!NetworkUtil.isMobileConnected()
                            && !NetworkUtil.isConnected()
                            && !NetworkUtil.isWifiConnected()) {
                        // 에러 화면
                        errorView.showState(ErrorNotifyView.ViewState.ERROR_MODE, R.string.Common_NoNetwork, retryListener);
                    } else {
                        // 에러 화면 (재시도)
                        errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, retryListener);
                    }
                    break;
                }
                // The country-not-exposure code offers only refresh, since retrying cannot change
                // the result. Any other server code gets a data error with retry.
                case E_API_RETURN_ERROR: {

                    //서버가 에러를 반환한 경우
                    if (result != null && result.header.code == ApiResult.ResultCode.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION) {
                        // 국가 제한
                        errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE, R.string.IP_NotAvailable, retryListener);
                    } else {
                        // 에러 화면 (재시도)
                        errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, retryListener);
                    }
                    break;
                }
                default:
                    // 에러 화면 (재시도)
                    errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, retryListener);

                    break;
            }
        }
    }

    // push 상태 로드 callback
    class LiveStatusCallback implements ModelCallback<LivePushList> {
        /**
         * The paging flag of the page that triggered this lookup. It is kept because the push
         * response carries only push states.
         */
        private final boolean hasMore;
        /**
         * The page's schedules; selected is written directly on these objects before they are
         * added to the repository.
         */
        private final List<ScheduleModel> schedules;

        public LiveStatusCallback(List<ScheduleModel> list, boolean hasMore) {
            this.schedules = list;
            this.hasMore = hasMore;
        }

        /**
         * On success each schedule takes push from the first entry whose contentsNo equals its
         * liveNo and whose contentsType is "LIVE", or false if there is none. Example: liveNos 5
         * and 7 with only (5, LIVE, true) returned gives 5 selected and 7 not. On failure all
         * flags are false, but the page is still shown.
         */
        @Override
        public void onResponse(ResultCode resultCode, ApiResponseModel<LivePushList> result) {
            if (resultCode.isSuccess() && result.isLoaded()) {
                // One matcher is reused for every schedule, with liveNo reassigned before each
                // findFirst call.
                class PushMatcher implements CollectionUtils.ItemMatcher<SchedulePushModel> {
                    int liveNo;

                    @Override
                    public boolean matches(SchedulePushModel data) {
                        return data.contentsNo == liveNo && "LIVE".equals(data.contentsType);
                    }
                }

                PushMatcher matcher = new PushMatcher();
                for (ScheduleModel schedule : schedules) {
                    matcher.liveNo = schedule.liveNo;
                    SchedulePushModel data = CollectionUtils.findFirst(result.body.livePushList, matcher);
                    schedule.selected = data != null ? data.push : false;
                }
            } else {
                for (ScheduleModel schedule : schedules) {
                    schedule.selected = false;
                }
            }

            // push 데이터 반영 후 목록 갱신
            scheduleRepository.addSchedules(schedules);

            errorNotifyView.hide();

            // 프로그레스바 비활성화
            progressBar.setVisibility(View.GONE);
            scheduleListView.setVisibility(View.VISIBLE);

            if (hasMore) {
                footerView.showLoading();
            } else {
                footerView.hide();
            }

            scheduleAdapter.clearExpandedDates();
            scheduleAdapter.buildItems();
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    // push on/off setting callback
    class PushSettingCallback implements ModelCallback<EmptyModel> {
        /**
         * The requested state, fixed when the request is made. selected itself changes only after
         * the server confirms.
         */
        final boolean pushOn;
        final ScheduleModel schedule;
        public PushSettingCallback(ScheduleModel schedule) {
            this.schedule = schedule;
            this.pushOn = !schedule.selected;
        }

        /**
         * On success the flag is updated. A bottom notice appears only when push was turned on,
         * and the rows are rebuilt without clearing collapsed dates. On failure an error dialog
         * appears and selected keeps its old value, so the button shows the prior state.
         */
        @Override
        public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> result) {
            // 후처리
            if (resultCode.isSuccess() && result.isLoaded()) {
                // 업데이트
                schedule.selected = pushOn;

                if (schedule.selected) {
                    bottomNotificationView.showMessage(R.drawable.bt_fan_check, R.string.Schedule_Pushsetting_On);
                    bottomNotificationView.autoHideDelayed();
                }

                scheduleAdapter.buildItems();
                scheduleAdapter.notifyDataSetChanged();
            } else {
                //오류발생
                final CustomAlertDialog dialog = new CustomAlertDialog(ScheduleActivity.this, CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                dialog.setMessage(R.string.Common_UnknowError);
                dialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

                try {
                    dialog.show();
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }
            }
        }
    }

    /**
     * Shows a lasting no-network banner when mobile, general and wifi connections are all down and
     * captiveNetwork is false. The keepVisible flag stops repeat showing on each event, and lets
     * the banner be hidden only once connectivity returns.
     */
    private NetworkUtil.NetworkStateListener networkStateListener = new NetworkUtil.NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
            LineLog.debug("ScheduleActivity", "NetworkStateChangeListener state: " + state.name());

            if(!NetworkUtil.isMobileConnected() && !NetworkUtil.isConnected() && !NetworkUtil.isWifiConnected() && !NetworkUtil.captiveNetwork){
                // 네트워크 연결 안됨
                if (!bottomNotificationView.isKeepVisible()) {
                    bottomNotificationView.showNoNetwork();
                    bottomNotificationView.setKeepVisible(true);
                }
            } else {
                if (bottomNotificationView.isKeepVisible()) {
                    bottomNotificationView.hideIfShown();
                    bottomNotificationView.setKeepVisible(false);
                }
            }
        }
    };
}
