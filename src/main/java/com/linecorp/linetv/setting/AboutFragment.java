/*
 * Shows the app version screen: the installed version name, an update row that opens a store link,
 * rows for the terms and privacy documents, and a legal-notices row forwarded to the hosting
 * activity. onCreateView inflates a fresh layout and wires four clickable rows to one shared
 * listener. Each onResume then calls loadData2, which fills the rows from saved values first and
 * again from the notice server's response. The update link is kept in updateUrl and in
 * PolicyPreferences, and the latest server version is cached in LineTvSettings.defaultSubtitleCode
 * for the next visit.
 */
package com.linecorp.linetv.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.notices.LineNoticesBoardActivity;
import com.linecorp.linetv.setting.view.SettingItemView;

/**
 * 앱 정보(현재 버전, 업데이트 확인, 약관, 법적 고지)를 보여주는 Fragment
 */
public class AboutFragment extends LazyFragment {

    private SettingItemView currentVersionItem = null;
    private SettingItemView checkUpdateItem = null;
    private SettingItemView termsItem = null;
    private SettingItemView privacyItem = null;
    private SettingItemView legalItem = null;
    private View      rootView = null;
    private SettingFragment.SettingCallback listener = null;

    /**
     * Installed version name from VersionUtil, compared against the cached and server versions in
     * loadData2 and its callback.
     */
    private String currentVersion = "";
    /**
     * Link opened by the update row; it starts as the saved preference or AppConfig.playStoreUrl
     * and is replaced by the server's marketBrowserLink when one arrives.
     */
    private String updateUrl = null;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    /**
     * Attached to the update, terms, privacy and legal rows only; the current-version row gets no
     * listener, so its clicks never reach this switch.
     */
    private SettingItemView.SettingItemListener itemListener = new SettingItemView.SettingItemListener() {
        @Override
        public void onItemClick(View view, SettingItemView.ItemStyle style, SettingItemView.ItemType type) {
            switch (type) {
                case CHECK_FOR_UPDATE:
                    // Opens updateUrl with whichever app handles ACTION_VIEW for it, in a new
                    // task.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(updateUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AboutFragment.this.startActivity(intent);
                    break;
                case TERMS_OF_SERVICE:
                    // Both documents open through LineNoticesBoardActivity under the "terms"
                    // category and differ only in document id and localized title.
                    LineNoticesBoardActivity.openDocument("terms", "LINE_TV_terms", AboutFragment.this.getString(R.string.Setting_TermsOfService));
                    break;
                case PRIVACY_POLICY:
                    LineNoticesBoardActivity.openDocument("terms", "LINE_TV_rules", AboutFragment.this.getString(R.string.Setting_PrivacyPolicy));
                    break;
                case LEGAL_NOTICES:
                    // listener is null when the host does not implement SettingCallback, and again
                    // after onDetach().
                    listener.onSettingItemHandled(type);
                    break;
            }
        }

        // Check changes need no handling on this screen.
        @Override
        public void onItemCheckedChange(View view, boolean checked, SettingItemView.ItemStyle style, SettingItemView.ItemType type) {

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast throws ClassCastException when the host does not implement SettingCallback;
            // the error is only logged.
            listener = (SettingFragment.SettingCallback) context;
        } catch (ClassCastException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both branches inflate a new layout; an older rootView still attached to a parent is
        // detached from it first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about, container, false);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }

            rootView = inflater.inflate(R.layout.fragment_about, container, false);
        }

        currentVersionItem = rootView.findViewById(R.id.About_CurrentVersion);
        checkUpdateItem = rootView.findViewById(R.id.About_CheckForUpdate);
        termsItem = rootView.findViewById(R.id.About_TermsOfService);
        privacyItem = rootView.findViewById(R.id.About_PrivacyPolicy);
        legalItem = rootView.findViewById(R.id.About_LegalNotices);

        // Each row is given its ItemType so the shared listener can tell which row was clicked.
        currentVersionItem.setSettingItemType(SettingItemView.ItemType.CURRENT_VERSION);
        checkUpdateItem.setSettingItemType(SettingItemView.ItemType.CHECK_FOR_UPDATE);
        termsItem.setSettingItemType(SettingItemView.ItemType.TERMS_OF_SERVICE);
        privacyItem.setSettingItemType(SettingItemView.ItemType.PRIVACY_POLICY);
        legalItem.setSettingItemType(SettingItemView.ItemType.LEGAL_NOTICES);

        checkUpdateItem.setOnSettingItemListener(itemListener);
        termsItem.setOnSettingItemListener(itemListener);
        privacyItem.setOnSettingItemListener(itemListener);
        legalItem.setOnSettingItemListener(itemListener);

        return rootView;
    }

    @Override
    public void loadData() {
        // 이 부분을 사용하지 않는 이유는 loadData2를 직접 호출하기 위함이다.
    }

    @Override
    public void onResume() {
        super.onResume();

        // loadData2 runs after super.onResume() on every call, so the update check is repeated each time.
        loadData2();
    }

    @Override
    public void onDestroyView() {
        // Listeners are cleared before the references are dropped, so the rows no longer hold the
        // anonymous listener that points back at this fragment.
        currentVersionItem.setOnSettingItemListener(null);
        checkUpdateItem.setOnSettingItemListener(null);
        termsItem.setOnSettingItemListener(null);
        privacyItem.setOnSettingItemListener(null);
        legalItem.setOnSettingItemListener(null);

        currentVersionItem = null;
        checkUpdateItem = null;
        termsItem = null;
        privacyItem = null;
        legalItem = null;
        rootView = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        listener = null;

        super.onDetach();
    }

    /**
     * Fills the version rows in two passes: first synchronously from saved values, then again in
     * the notice callback with the server's answer. The update row is disabled first so it cannot
     * be tapped before its link and enabled state are settled.
     */
    private void loadData2() {

        final SettingItemView item = checkUpdateItem;
        item.setEnabled(false);

        // 현재 버전 체크
        currentVersion = VersionUtil.getVersionName(getActivity());
        currentVersionItem.setSubtitle(currentVersion);

        // 최신 버전 체크
        //1. 저장되어 있는 마켓 URL 있으면 세팅
        String tempUrl = PolicyPreferences.getString(getActivity().getApplicationContext(), "LASTEST_APP_UPDATE_URL", AppConfig.playStoreUrl);
        updateUrl = tempUrl;

        //2. 저장되어 있는 최신 버전이 현재 버전과 다르면 버튼 활성화
        boolean diff = isDifferentVersion(currentVersion, LineTvSettings.defaultSubtitleCode);
        item.setEnabled(diff);
        // Shows the cached server version as the update row's subtitle until the server answers.
        item.setSubtitle(LineTvSettings.defaultSubtitleCode);

        //3. 버전 체크 다시 한다.
        jp.quatenex.common.android.notice.api.NoticeApi.requestNotices(false, new jp.quatenex.common.android.notice.NoticeCallback<jp.quatenex.common.android.notice.notification.model.NoticeResponse>() {
            @Override
            public void onResult(boolean isNewServer, final jp.quatenex.common.android.notice.model.NoticeCallbackResult<jp.quatenex.common.android.notice.notification.model.NoticeResponse> result) {


                // A null result leaves the values taken from saved data in place.
                if(result != null) {
                    final jp.quatenex.common.android.notice.appinfo.model.AppConverter info = result.getData().app;


                    // isDiff stays false when the response carries no app info.
                    boolean isDiff = info != null && isDifferentVersion(currentVersion, info.version);

                    String updateVersion = "";
                    if(info != null && StringUtil.isNotEmpty(info.version)) {
                        updateVersion = info.version;

                        // Cached so the next loadData2 can show and compare this version before
                        // the server replies.
                        LineTvSettings.defaultSubtitleCode = updateVersion;
                        try {
                            // Versions are compared as integers with the dots removed: installed
                            // 2.3.0 becomes 230 and server 2.4.0 becomes 240, and since 230 < 240
                            // the subtitle shows 2.4.0. Any parse failure goes to the catch, which
                            // shows the server version.
                            int cv1 = Integer.parseInt(currentVersion.replace(".", ""));
                            int sv1 = Integer.parseInt(updateVersion.replace(".", ""));

                            // When the installed number is equal or higher, the subtitle shows the
                            // installed version instead.
                            if(cv1 >= sv1) {
                                checkUpdateItem.setSubtitle(currentVersion);
                            } else {
                                checkUpdateItem.setSubtitle(info.version);
                            }

                        }catch(Exception  e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT , e);
                            checkUpdateItem.setSubtitle(info.version);
                        }
                    }
                    // Only a non-empty server link replaces updateUrl, and it is saved for later
                    // visits.
                    if(info != null && StringUtil.isNotEmpty(info.marketBrowserLink)) {
                        updateUrl = info.marketBrowserLink;
                        PolicyPreferences.putString(AboutFragment.this.getActivity(), "LASTEST_APP_UPDATE_URL", updateUrl);
                    }

                    // The row is enabled exactly when the server version string differs from the
                    // installed one, whichever is higher.
                    checkUpdateItem.setEnabled(isDiff);
                }

            }
        });

    }

    /**
     * Plain string inequality; a null version1 throws NullPointerException, which is caught and
     * logged, and the versions then count as the same.
     */
    private boolean isDifferentVersion(String version1 , String version2 ){
        boolean retVal;
        try {
            retVal = !(version1.equals(version2));
        }catch(Exception e){
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT , e);
            retVal = false;
        }
        return retVal;
    }
}
