/*
 * Builds and runs a settings screen, keeping each row in step with values stored in
 * LineTvSettings, the login state and the server copy of the sharing settings. Taps and switch
 * changes arrive in itemListener, which writes the new value, refreshes the affected row through
 * resetUi and, for the three sharing-related values, posts all three to the server. List choices
 * (language, subtitle font size) and the logout confirmation go through showSettingDialog and then
 * pickerListener. onResume redraws every row from local state and, when logged in, fetches the
 * server values, which overwrite the local ones. The row fields are valid only between
 * onCreateView and onDestroyView, so every refresh path checks them for null.
 */
package com.linecorp.linetv.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.end.pip.PIPManager;
import com.linecorp.linetv.login.LineLoginResult;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.badge.ShareStatus;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.UserFacade;
import com.linecorp.linetv.notices.LineNoticesBoardActivity;
import com.linecorp.linetv.setting.view.SettingItemProfileView;
import com.linecorp.linetv.setting.view.SettingItemView;

import java.util.ArrayList;

public class SettingFragment extends LazyFragment {

    /**
     * Set from the "EXTRA_SCHEME" argument in onCreate and cleared back to false once a view has
     * been built.
     */
    private boolean extraScheme = false;

    private SettingItemProfileView myAccountItem = null;
    private SettingItemView pushItem = null;
    private SettingItemView likeSharingItem = null;
    private SettingItemView fanSharingItem = null;
    private SettingItemView autoPlayItem = null;
    private SettingItemView continueWatchingItem = null;
    private SettingItemView dataPlanItem = null;
    private SettingItemView pipItem = null;
    private SettingItemView subtitleItem = null;
    private SettingItemView subtitleFontSizeItem = null;
    private SettingItemView languageItem = null;
    private SettingItemView noticesItem = null;
    private SettingItemView helpItem= null;
    private SettingItemView aboutItem = null;

    /**
     * Created lazily by showSettingDialog and reused for each list choice; released in
     * onDestroyView.
     */
    private SettingListDialog listDialog = null;
    /**
     * Shared by the logout prompt and the language restart prompt; the language path always
     * replaces it with a new instance.
     */
    private CustomAlertDialog alertDialog = null;

    private View rootView = null;

    /**
     * The host activity cast in onAttach; stays null if the host does not implement
     * SettingCallback, and ABOUT calls it without a check.
     */
    private SettingCallback callback = null;

    /**
     * One listener serves every row, and it tells them apart only by the ItemType argument, so
     * each row must have its type set before it is wired here.
     */
    private SettingItemView.SettingItemListener itemListener = new SettingItemView.SettingItemListener() {
        @Override
        public void onItemClick(View v, SettingItemView.ItemStyle style, SettingItemView.ItemType type) {
            // Toggle types flip the stored value only when the view's checked state still matches
            // storage. For example, stored true and view checked gives stored false, and resetUi
            // then unchecks the view. If the two already differ, the click is ignored, so a click
            // never flips a value a second time.
            switch (type) {
                case MY_ACCOUNT:
                    // Logged in: the tap means logout and opens a confirmation; logged out: the
                    // tap starts login.
                    if(LoginManager.isLoggedIn()) { // LOGIN
                        NetworkManager.getInstance().getAccountLog().new LogoutClick().send();
                        showSettingDialog(type, pickerListener);
                    } else { // LOGOUT
                        NetworkManager.getInstance().getAccountLog().new LoginClick().send();

                        // The Runnable is empty, so nothing in this fragment runs after login
                        // completes; the row is refreshed by onResume instead.
                        LoginManager.runWhenLoggedInAndSynced(getContext(), new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    return;

                case PUSH:
                    if (pushItem != null && pushItem.isChecked() == LineTvSettings.isPushEnabled()) {
                        LineTvSettings.setPushEnabled(!pushItem.isChecked());
                        resetUi(type);
                    }
                    return;

                case LIKE_SHARING:
                    if (likeSharingItem != null && likeSharingItem.isChecked() == LineTvSettings.isLikeShareTimeline()) {
                        LineTvSettings.setLikeShareTimeline(!likeSharingItem.isChecked());
                        resetUi(type);
                        // Sends all three sharing values, not just the changed one, because
                        // postSharingSettings always writes the full set.
                        updateSharingSettings(LineTvSettings.isLikeShareTimeline(), LineTvSettings.isFanShareTimeline(), LineTvSettings.isContinueWatching());
                    }
                    return;

                case FAN_SHARING:
                    if (fanSharingItem != null && fanSharingItem.isChecked() == LineTvSettings.isFanShareTimeline()) {
                        LineTvSettings.setFanShareTimeline(!fanSharingItem.isChecked());
                        resetUi(type);
                        updateSharingSettings(LineTvSettings.isLikeShareTimeline(), LineTvSettings.isFanShareTimeline(), LineTvSettings.isContinueWatching());
                    }
                    return;

                case ENABLE_AUTOPLAY:
                    if (autoPlayItem != null && autoPlayItem.isChecked() == LineTvSettings.isAutoplayEnabled()) {
                        LineTvSettings.setAutoplayEnabled(!autoPlayItem.isChecked());
                        resetUi(type);
                    }
                    return;

                case ENABLE_CONTINUE_WATCHING:
                    if (continueWatchingItem != null && continueWatchingItem.isChecked() == LineTvSettings.isContinueWatching()) {
                        LineTvSettings.setContinueWatching(!continueWatchingItem.isChecked());
                        resetUi(type);
                        updateSharingSettings(LineTvSettings.isLikeShareTimeline(), LineTvSettings.isFanShareTimeline(), LineTvSettings.isContinueWatching());
                    }
                    return;

                case ENABLE_DATA_PLAN:
                    if (dataPlanItem != null && dataPlanItem.isChecked() == LineTvSettings.isDataPlanEnabled()) {
                        LineTvSettings.setDataPlanEnabled(!dataPlanItem.isChecked());
                        resetUi(type);
                    }
                    return;

                case SHOW_SUBTITLE:
                    if(subtitleItem != null && subtitleItem.isChecked() == LineTvSettings.isShowSubtitles()) {
                        LineTvSettings.setShowSubtitles(!subtitleItem.isChecked());
                        // The font size row is refreshed too, since resetUi enables it only while
                        // subtitles are shown.
                        resetUi(SettingItemView.ItemType.SHOW_SUBTITLE);
                        resetUi(SettingItemView.ItemType.SUBTITLE_FONT_SIZE);
                    }
                    return;

                case ABOUT:
                    NetworkManager.getInstance().getInfoLog().new AboutClick().send();
                    // Handled by the host activity, so this needs a non-null callback from
                    // onAttach.
                    callback.onSettingItemHandled(type);
                    return;

                case HELP:
                    NetworkManager.getInstance().getInfoLog().new HelpClick().send();
                    // Opens the notices board filtered to the "help" category, with the localized
                    // title.
                    LineNoticesBoardActivity.openByCategory("help", getString(R.string.Setting_Help));
                    return;

                case NOTICES:
                    NetworkManager.getInstance().getInfoLog().new NoticesClick().send();
                    LineNoticesBoardActivity.openByCategory("notice", getString(R.string.Setting_Notices));
                    return;

                case PICTURE_IN_PICTURE:
                    // Opens the system picture-in-picture settings for this app's package.
                    Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS");
                    intent.setData(Uri.parse("package:com.linecorp.linetv"));
                    startActivity(intent);

                    // There is no return here, so control falls through default to
                    // showSettingDialog, which returns at once for this type without showing a
                    // dialog.
                    NetworkManager.getInstance().getPipLog().new PipSettingClick().send();

                default: break;
            }
            // Reached by LANGUAGES, SUBTITLE_FONT_SIZE and any type without a case of its own;
            // only the first two get a list dialog.
            showSettingDialog(type, pickerListener);
        }

        @Override
        public void onItemCheckedChange(View v, boolean isChecked, SettingItemView.ItemStyle style, SettingItemView.ItemType type) {
            // Each case stores isChecked only when it differs from storage, so a repeated call
            // with the same value is a no-op and nothing is written or sent twice.
            switch (type) {
                case PUSH:
                    if (LineTvSettings.isPushEnabled() != isChecked) {
                        LineTvSettings.setPushEnabled(isChecked);
                        resetUi(type);
                    }
                    return;

                case LIKE_SHARING:
                    if (LineTvSettings.isLikeShareTimeline() != isChecked) {
                        LineTvSettings.setLikeShareTimeline(isChecked);
                        resetUi(type);
                        updateSharingSettings(LineTvSettings.isLikeShareTimeline(), LineTvSettings.isFanShareTimeline(), LineTvSettings.isContinueWatching());
                    }
                    return;

                case FAN_SHARING:
                    if (LineTvSettings.isFanShareTimeline() != isChecked) {
                        LineTvSettings.setFanShareTimeline(isChecked);
                        resetUi(type);
                        updateSharingSettings(LineTvSettings.isLikeShareTimeline(), LineTvSettings.isFanShareTimeline(), LineTvSettings.isContinueWatching());
                    }
                    return;

                case ENABLE_AUTOPLAY:
                    if (LineTvSettings.isAutoplayEnabled() != isChecked) {
                        LineTvSettings.setAutoplayEnabled(isChecked);
                        resetUi(type);
                    }
                    return;

                case ENABLE_CONTINUE_WATCHING:
                    if (LineTvSettings.isContinueWatching() != isChecked) {
                        LineTvSettings.setContinueWatching(isChecked);
                        resetUi(type);
                        updateSharingSettings(LineTvSettings.isLikeShareTimeline(), LineTvSettings.isFanShareTimeline(), LineTvSettings.isContinueWatching());
                    }
                    return;

                case ENABLE_DATA_PLAN:
                    if (LineTvSettings.isDataPlanEnabled() != isChecked) {
                        LineTvSettings.setDataPlanEnabled(isChecked);
                        resetUi(type);
                    }
                    return;

                case SHOW_SUBTITLE:
                    if(LineTvSettings.isShowSubtitles() != isChecked) {
                        LineTvSettings.setShowSubtitles(isChecked);
                        // The font size row follows this value for its enabled state, so both rows
                        // are redrawn.
                        resetUi(SettingItemView.ItemType.SHOW_SUBTITLE);
                        resetUi(SettingItemView.ItemType.SUBTITLE_FONT_SIZE);
                    }
                    return;

                default:
                    return;
            }
        }
    };

    /**
     * Receives list choices and the logout confirmation. A position of -1 skips all handling and
     * only dismisses the list dialog; MY_ACCOUNT and unknown types return before that dismissal.
     */
    private SettingListDialog.OnItemSelectListener pickerListener = new SettingListDialog.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position, String text, SettingItemView.ItemType type) {
            if(position != -1) {
                switch (type) {
                    case MY_ACCOUNT:
                        // The host activity must be a SettingActivity for this cast to succeed.
                        if (getActivity() != null) {
                            ((SettingActivity) getActivity()).setProgressVisibility(View.VISIBLE);
                        }

                        // One-shot listener: it handles the first login result after this logout
                        // and then removes itself.
                        LoginManager.addLoginListener(new LoginManager.LoginListener() {
                            @Override
                            public void onLoginResult(LineLoginResult result) {
                                if (result.getType() == LineLoginResult.ResultType.SUCCESS) {
                                    // After a successful result the check waits 3000 ms; if the
                                    // user is by then logged out, the app is restarted, otherwise
                                    // nothing more happens here.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!LoginManager.isLoggedIn()) {
                                                LineTvApplication.restartApp();
                                            }
                                        }
                                    }, 3000);
                                } else if (getActivity() != null) {
                                    ((SettingActivity) getActivity()).setProgressVisibility(View.GONE);
                                }

                                // Removed on every result, success or not, so later login events
                                // do not reach this fragment.
                                LoginManager.removeLoginListener(this);
                            }
                        });

                        // Called after the listener is registered so the result cannot arrive
                        // before anyone is listening.
                        LoginManager.logout(getActivity());
                        return;

                    case LANGUAGES:
                        // A new dialog is created, because the logout prompt may have changed the
                        // texts, colors and listeners of the previous one.
                        if (alertDialog != null) {
                            // The old dialog's listeners are cleared before the reference is
                            // replaced, so its handlers no longer run.
                            alertDialog.setNegativeClickListener(null);
                            alertDialog.setPositiveClickListener(null);
                        }
                        alertDialog = new CustomAlertDialog(getActivity(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);

                        alertDialog.setMessage(R.string.Common_Restart);
                        alertDialog.setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The choice is applied only when the user confirms the restart;
                                // closing the dialog otherwise leaves the language unchanged.
                                alertDialog.cancel();
                                alertDialog.dismiss();

                                // position indexes a fresh copy of
                                // LineTvSettings.languageItemList, the same source the dialog
                                // labels were built from.
                                LocaleItem item = getLanguageItems().get(position);
                                // Picking the language already in use does nothing, so no restart
                                // happens.
                                if (!item.equals(LanguageManager.getLanguage())) {
                                    LanguageManager.setLanguage(item, true);
                                    // The "CHANGE_LANG" flag is persisted before restartApp so it
                                    // is already stored when the restart begins.
                                    PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "CHANGE_LANG", true);
                                    LineTvApplication.restartApp();
                                }
                            }
                        });

                        try {
                            // Failures from show() are logged rather than thrown out of the
                            // selection handler.
                            alertDialog.show();
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                        }

                        // Runs right after the prompt opens, before any confirmation, so the row
                        // still shows the current language.
                        resetUi(type);

                        break;

                    case SUBTITLE_FONT_SIZE:
                        // For example, position 2 with a stored size of ordinal 1 stores
                        // FontSize.fromIndex(2); picking the current size skips the write, but the
                        // row is still redrawn.
                        if(position != LineTvSettings.getSubtitleFontSize().ordinal()) {
                            LineTvSettings.setSubtitleFontSize(AppConfig.FontSize.fromIndex(position));
                        }
                        resetUi(type);
                        break;

                    default:
                        return;
                }
            }

            // Only LANGUAGES, SUBTITLE_FONT_SIZE and a cancelled pick (-1) reach this dismissal.
            if(listDialog != null) {
                listDialog.dismiss();
            }
        }
    };

    /**
     * Implemented by the host activity to handle rows that the fragment passes on, such as ABOUT.
     */
    public interface SettingCallback {
        void onSettingItemHandled(SettingItemView.ItemType type);
    }

    /**
     * The flag travels in the arguments Bundle, so it is read back in onCreate and survives
     * re-creation of the fragment.
     */
    public static SettingFragment newInstance(boolean extraScheme) {

        Bundle args = new Bundle();
        args.putBoolean("EXTRA_SCHEME", extraScheme);

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SettingCallback is logged, not rejected, leaving callback
        // null.
        try {
            callback = (SettingFragment.SettingCallback) context;
        } catch (ClassCastException ex) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            extraScheme = getArguments().getBoolean("EXTRA_SCHEME", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // When the inherited loadRequested flag is set, no view is built and null is returned; the
        // row fields then stay as they were.
        if (loadRequested) {
            return null;
        }

        // A view is inflated in both branches; the else branch first detaches any earlier root
        // from its old parent.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        } else {
            if((ViewGroup)rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        }

        // View
        myAccountItem = (SettingItemProfileView)rootView.findViewById(R.id.Setting_MyAccount);
        // The casts assume the fragment_setting layout holds these row classes under these ids, or
        // they throw.
        pushItem = (SettingItemView)rootView.findViewById(R.id.Setting_PushEnable);
        likeSharingItem = (SettingItemView)rootView.findViewById(R.id.Setting_LikeTimeLineShare);
        fanSharingItem = (SettingItemView)rootView.findViewById(R.id.Setting_FanTimeLineShare);
        autoPlayItem = (SettingItemView)rootView.findViewById(R.id.Setting_AutoPlay);
        continueWatchingItem = (SettingItemView)rootView.findViewById(R.id.Setting_ContWatching);
        dataPlanItem = (SettingItemView)rootView.findViewById(R.id.Setting_DataPlan);
        pipItem = (SettingItemView)rootView.findViewById(R.id.Setting_PIP);
        subtitleItem = (SettingItemView)rootView.findViewById(R.id.Setting_ShowSubtitle);
        subtitleFontSizeItem = (SettingItemView)rootView.findViewById(R.id.Setting_SubtitleFontSize);
        languageItem = (SettingItemView)rootView.findViewById(R.id.Setting_Language);
        noticesItem = (SettingItemView)rootView.findViewById(R.id.Setting_Notices);
        helpItem = (SettingItemView)rootView.findViewById(R.id.Setting_Help);
        aboutItem = (SettingItemView)rootView.findViewById(R.id.Setting_About);

        // Item style init
        myAccountItem.setSettingItemType(SettingItemView.ItemType.MY_ACCOUNT);
        // These types are what itemListener and pickerListener switch on, so each row must get its
        // own type.
        pushItem.setSettingItemType(SettingItemView.ItemType.PUSH);
        likeSharingItem.setSettingItemType(SettingItemView.ItemType.LIKE_SHARING);
        fanSharingItem.setSettingItemType(SettingItemView.ItemType.FAN_SHARING);
        autoPlayItem.setSettingItemType(SettingItemView.ItemType.ENABLE_AUTOPLAY);
        continueWatchingItem.setSettingItemType(SettingItemView.ItemType.ENABLE_CONTINUE_WATCHING);
        dataPlanItem.setSettingItemType(SettingItemView.ItemType.ENABLE_DATA_PLAN);
        pipItem.setSettingItemType(SettingItemView.ItemType.PICTURE_IN_PICTURE);
        subtitleItem.setSettingItemType(SettingItemView.ItemType.SHOW_SUBTITLE);
        subtitleFontSizeItem.setSettingItemType(SettingItemView.ItemType.SUBTITLE_FONT_SIZE);
        languageItem.setSettingItemType(SettingItemView.ItemType.LANGUAGES);
        noticesItem.setSettingItemType(SettingItemView.ItemType.NOTICES);
        helpItem.setSettingItemType(SettingItemView.ItemType.HELP);
        aboutItem.setSettingItemType(SettingItemView.ItemType.ABOUT);

        // Listener
        myAccountItem.setOnSettingItemListener(itemListener);
        // Every row shares the one itemListener; onDestroyView detaches it from each row.
        pushItem.setOnSettingItemListener(itemListener);
        likeSharingItem.setOnSettingItemListener(itemListener);
        fanSharingItem.setOnSettingItemListener(itemListener);
        autoPlayItem.setOnSettingItemListener(itemListener);
        continueWatchingItem.setOnSettingItemListener(itemListener);
        dataPlanItem.setOnSettingItemListener(itemListener);
        pipItem.setOnSettingItemListener(itemListener);
        subtitleItem.setOnSettingItemListener(itemListener);
        subtitleFontSizeItem.setOnSettingItemListener(itemListener);
        languageItem.setOnSettingItemListener(itemListener);
        noticesItem.setOnSettingItemListener(itemListener);
        helpItem.setOnSettingItemListener(itemListener);
        aboutItem.setOnSettingItemListener(itemListener);

        // Clears the flag after the first view is built, so it only applies once.
        if (extraScheme) {
            extraScheme = false;
        }

        // PIP 지원 하지 않는 단말의 경우 표시 하지 않음.
        if (!PIPManager.isPipAvailable()) {
            pipItem.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws every row from local state first, so the screen is correct even if the server
        // fetch below fails.
        resetUiAll();

        AceClientManager.INSTANCE.sendScreenPageView("settings");

        // The server values are fetched only for a logged-in user; when they arrive they overwrite
        // the local sharing values.
        if(LoginManager.isLoggedIn()) {
            syncServerSettings();
        }
    }

    @Override
    public void onDestroyView() {
        // listener, view, dialog release
        myAccountItem.setOnSettingItemListener(null);
        // Listeners are detached before the fields are cleared, so the released views no longer
        // call into this fragment.
        pushItem.setOnSettingItemListener(null);
        likeSharingItem.setOnSettingItemListener(null);
        fanSharingItem.setOnSettingItemListener(null);
        autoPlayItem.setOnSettingItemListener(null);
        continueWatchingItem.setOnSettingItemListener(null);
        dataPlanItem.setOnSettingItemListener(null);
        pipItem.setOnSettingItemListener(null);
        subtitleItem.setOnSettingItemListener(null);
        subtitleFontSizeItem.setOnSettingItemListener(null);
        languageItem.setOnSettingItemListener(null);
        noticesItem.setOnSettingItemListener(null);
        helpItem.setOnSettingItemListener(null);
        aboutItem.setOnSettingItemListener(null);

        myAccountItem = null;
        // With the fields null, late async callbacks (the notice badge, the server fetch) find no
        // view in resetUi and do nothing.
        pushItem = null;
        likeSharingItem = null;
        fanSharingItem = null;
        autoPlayItem = null;
        continueWatchingItem = null;
        dataPlanItem = null;
        pipItem = null;
        subtitleItem = null;
        subtitleFontSizeItem = null;
        languageItem = null;
        noticesItem = null;
        helpItem = null;
        aboutItem = null;

        rootView = null;

        // The list dialog is dismissed and its listener detached.
        if (listDialog != null) {
            // Dismissed and unhooked so no selection reaches pickerListener after the view is
            // gone; showSettingDialog builds a new one when needed.
            listDialog.dismiss();
            listDialog.setOnItemSelectListener(null);
            listDialog = null;
        }

        if(alertDialog != null) {
            // Both listeners are cleared so a late button press cannot run logout or a language
            // change.
            alertDialog.cancel();
            alertDialog.dismiss();
            alertDialog.setNegativeClickListener(null);
            alertDialog.setPositiveClickListener(null);
            alertDialog = null;
        }

        rootView = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared so the detached host is not called after this point.
        callback = null;
        super.onDetach();
    }

    @Override
    public void loadData() {

    }

    /**
     * Covers every row whose state lives in storage or in the login state; PIP, help, notices and
     * about have nothing to redraw, and the notices row only gets its badge.
     */
    private void resetUiAll() {
        LineLog.debug("SETTING_SettingFragment", "resetUiAll()");

        resetUi(SettingItemView.ItemType.MY_ACCOUNT);
        resetUi(SettingItemView.ItemType.PUSH);
        resetUi(SettingItemView.ItemType.LIKE_SHARING);
        resetUi(SettingItemView.ItemType.FAN_SHARING);
        resetUi(SettingItemView.ItemType.ENABLE_AUTOPLAY);
        resetUi(SettingItemView.ItemType.ENABLE_CONTINUE_WATCHING);
        resetUi(SettingItemView.ItemType.ENABLE_DATA_PLAN);
        resetUi(SettingItemView.ItemType.SHOW_SUBTITLE);
        resetUi(SettingItemView.ItemType.SUBTITLE_FONT_SIZE);
        resetUi(SettingItemView.ItemType.LANGUAGES);

        loadNoticeBadge();
    }

    /**
     * Redraws one row from the current stored value and login state; each case returns without
     * effect when its view has already been released.
     */
    private void resetUi(SettingItemView.ItemType itemType) {
        LineLog.debug("SETTING_SettingFragment", "resetUi(" + itemType.name() + ")");

        switch (itemType) {
            case MY_ACCOUNT:
                // Logged in shows the logout title with the display name; logged out shows the
                // login title with an empty subtitle.
                if(myAccountItem != null) {
                    if (LoginManager.isLoggedIn()) {
                        myAccountItem.setTitle(getResources().getString(R.string.Setting_Logout));
                        myAccountItem.setSubtitle(LoginManager.getDisplayName());
                    } else {
                        myAccountItem.setTitle(getResources().getString(R.string.Leftmenu_login));
                        myAccountItem.setSubtitle("");
                    }
                }
                return;

            case PUSH:
                if(pushItem != null) {
                    pushItem.setChecked(LineTvSettings.isPushEnabled());
                }
                return;

            case LIKE_SHARING:
                if(likeSharingItem != null) {
                    // Logged in with isFacebookAndVidLoggedIn true hides the row but still syncs
                    // its checked state; logged in otherwise enables and syncs it; logged out only
                    // disables it. This method sets no visibility other than GONE.
                    if (LoginManager.isLoggedIn()) {
                        if (LoginManager.isFacebookAndVidLoggedIn()) {
                            likeSharingItem.setVisibility(View.GONE);
                            likeSharingItem.setChecked(LineTvSettings.isLikeShareTimeline());
                        } else {
                            likeSharingItem.setEnabled(true);
                            likeSharingItem.setChecked(LineTvSettings.isLikeShareTimeline());
                        }
                    } else {
                        // The checked state is left as it was while the row is disabled.
                        likeSharingItem.setEnabled(false);
                    }
                }
                return;

            case FAN_SHARING:
                if(fanSharingItem != null) {
                    if (LoginManager.isLoggedIn()) {
                        // Same rules as the like sharing row, applied to the fan sharing value.
                        if (LoginManager.isFacebookAndVidLoggedIn()) {
                            fanSharingItem.setVisibility(View.GONE);
                            fanSharingItem.setChecked(LineTvSettings.isFanShareTimeline());
                        } else {
                            fanSharingItem.setEnabled(true);
                            fanSharingItem.setChecked(LineTvSettings.isFanShareTimeline());
                        }
                    } else {
                        fanSharingItem.setEnabled(false);
                    }
                }
                return;

            case ENABLE_AUTOPLAY:
                if(autoPlayItem != null) {
                    autoPlayItem.setChecked(LineTvSettings.isAutoplayEnabled());
                }
                return;

            case ENABLE_CONTINUE_WATCHING:
                if(continueWatchingItem != null) {
                    // Only available to logged-in users; when logged out the row is disabled and
                    // its checked state is not changed.
                    if (LoginManager.isLoggedIn()) {
                        continueWatchingItem.setEnabled(true);
                        continueWatchingItem.setChecked(LineTvSettings.isContinueWatching());
                    } else {
                        continueWatchingItem.setEnabled(false);
                    }
                }
                return;

            case ENABLE_DATA_PLAN:
                if(dataPlanItem != null) {
                    dataPlanItem.setChecked(LineTvSettings.isDataPlanEnabled());
                }
                return;

            case SHOW_SUBTITLE:
                if(subtitleItem != null) {
                    subtitleItem.setChecked(LineTvSettings.isShowSubtitles());
                }
                return;

            case SUBTITLE_FONT_SIZE:
                if(subtitleFontSizeItem != null) {
                    // Enabled only while subtitles are shown; the subtitle is the label of the
                    // stored size.
                    subtitleFontSizeItem.setEnabled(LineTvSettings.isShowSubtitles());
                    subtitleFontSizeItem.setSubtitle(LineTvSettings.getSubtitleFontSize().getLabel());
                }
                return;

            case LANGUAGES:
                if(languageItem != null) {
                    ArrayList<LocaleItem> items = getLanguageItems();
                    // Finds the stored language tag in the current list of languages.
                    int idx = LanguageUtil.getIndex(items, LanguageManager.getLanguage().getTag());

                    // Current language is not in the list: fall back to the system language
                    if(idx == -1) {
                        // Resets the stored language itself, not just the row, before the display
                        // name is read below.
                        LanguageManager.resetToSystemLanguage();
                    }

                    // Reads the language again after a possible reset, so it shows the system
                    // language in that case.
                    languageItem.setSubtitle(LanguageManager.getLanguage().getDisplayName());
                }
                return;

            default:
                return;
        }
    }

    private void loadNoticeBadge() {
        // Asks for the count of new posts on the "notice" board; the result comes back through the
        // callback.
        jp.quatenex.common.android.notice.api.NoticeApi.requestBoardNewCount("notice",
                new jp.quatenex.common.android.notice.NoticeCallback<jp.quatenex.common.android.notice.board.model.BoardList>() {
            @Override
            public void onResult(boolean isSuccess,
                    final jp.quatenex.common.android.notice.model.NoticeCallbackResult<jp.quatenex.common.android.notice.board.model.BoardList> result) {
                // Shows the new icon on the notices item when the board result has entries
                boolean hasUpdates = result != null && result.getData() != null && result.getData().getCount() > 0;
                // The success flag is not checked; a null result or null data counts as no updates
                // and clears the icon. The null check covers results arriving after onDestroyView.
                if (noticesItem != null) {
                    noticesItem.setEnableNewIcon(hasUpdates);
                }
            }
        });
    }

    /**
     * Returns a new list copied from the shared LineTvSettings.languageItemList, or an empty list
     * when that is null, so callers never touch the shared list.
     */
    private ArrayList<LocaleItem> getLanguageItems() {
        ArrayList<LocaleItem> items = new ArrayList<>();

        if (LineTvSettings.languageItemList != null) {
            for (int i = 0; i < LineTvSettings.languageItemList.size(); i++) {
                items.add(LineTvSettings.languageItemList.get(i));
            }
        }

        return items;
    }

    /**
     * ITEM_COUNT acts as an end marker: if it sat at ordinal 3, labels would be built for indices
     * 0, 1 and 2, so list positions match FontSize ordinals.
     */
    private ArrayList<String> getFontSizeLabels() {
        ArrayList<String> items = new ArrayList<>();
        for(int i = 0; i < AppConfig.FontSize.ITEM_COUNT.ordinal(); i++) {
            items.add(AppConfig.FontSize.fromIndex(i).getLabel());
        }

        return items;
    }

    /**
     * Shows a list dialog for LANGUAGES and SUBTITLE_FONT_SIZE, or the logout confirmation for
     * MY_ACCOUNT; any other type returns without showing anything.
     */
    private void showSettingDialog(SettingItemView.ItemType type, SettingListDialog.OnItemSelectListener listener) {
        String title;
        ArrayList<String> datas = null;
        int selectedPos = -1;

        if(listDialog == null) {
            // Created once and reused, so settings from the previous pick are overwritten below on
            // each call.
            listDialog = new SettingListDialog(getActivity());
        }

        switch (type) {
            // 언어
            case LANGUAGES:
                title = getResources().getString(R.string.Setting_Language);
                ArrayList<LocaleItem> items = getLanguageItems();
                // The selected position is the stored language's index in the same list the labels
                // come from, so positions line up in pickerListener.
                int idx = LanguageUtil.getIndex(items, LanguageManager.getLanguage().getTag());
                datas = LanguageUtil.getLabels(items);
                selectedPos = idx;

                break;

            case SUBTITLE_FONT_SIZE:
                title = getResources().getString(R.string.Setting_SubtitleFontSize);
                // The stored size's ordinal marks the current choice, matching the label order
                // from getFontSizeLabels.
                selectedPos = LineTvSettings.getSubtitleFontSize().ordinal();
                datas = getFontSizeLabels();

                break;

            case MY_ACCOUNT:
                // A reused dialog may still hold settings from another prompt, so its mode and
                // cancelable flag are set again here.
                if (alertDialog == null) {
                    alertDialog = new CustomAlertDialog(getActivity(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
                } else {
                    alertDialog.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO);
                    alertDialog.setCancelable(false);
                }

                alertDialog.setMessage(R.string.Settings_logoutalert);
                alertDialog.setNegativeText(R.string.Cancel);
                alertDialog.setPositiveText(R.string.Setting_Logout);
                alertDialog.setPositiveTextColor(R.color.SettingDialog_Button_Logout_Text);
                alertDialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkManager.getInstance().getAccountLog().new LogoutConfirm().send();

                        // Runs the logout through pickerListener with position 0; any position
                        // other than -1 would do, since the MY_ACCOUNT case ignores it.
                        pickerListener.onItemSelected(0, null, SettingItemView.ItemType.MY_ACCOUNT);

                        alertDialog.cancel();
                        alertDialog.dismiss();
                    }
                });
                // Cancel only logs the event and closes the dialog; login state is untouched.
                alertDialog.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkManager.getInstance().getAccountLog().new LogoutCancel().send();

                        alertDialog.cancel();
                        alertDialog.dismiss();
                    }
                });

                try {
                    alertDialog.show();
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }

            // MY_ACCOUNT falls through here and returns, so the list dialog is never shown for it.
            default:
                return;
        }

        // Reached only by LANGUAGES and SUBTITLE_FONT_SIZE, the two cases that set title, datas
        // and selectedPos.
        listDialog.setTitle(title);
        // Stores the row type with the dialog; pickerListener switches on the type it receives.
        listDialog.setItemData(type);
        listDialog.setItems(selectedPos, datas);
        listDialog.setOnItemSelectListener(listener);
        listDialog.show();
    }

    /**
     * A wrapper that keeps the names of the server calls apart from their callers; it only
     * fetches.
     */
    private void syncServerSettings() {
        fetchServerSettings();
    }

    /**
     * Callers always pass the current stored values of all three settings, not just the one that
     * changed.
     */
    private void updateSharingSettings(boolean shareLike, boolean shareFan, boolean watchMark) {
        postSharingSettings(shareLike, shareFan, watchMark);
    }

    /**
     * Sends the full set of three values. The response never changes local state: on success, a
     * server echo that differs from what was sent is only logged, and a failed call is ignored.
     */
    private void postSharingSettings(final boolean shareLike, final boolean shareFan, final boolean watchMark) {
        UserFacade.INSTANCE.setSettingInfo(shareLike, shareFan, watchMark, new ModelCallback<ShareStatus>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ShareStatus> result) {
                if(resultCode.isSuccess()) {
                    if(shareLike != result.body.shareLike ||
                            shareFan != result.body.shareFan ||
                            watchMark != result.body.watchMark) {
                        LineLog.error(
                                "SETTING_SettingFragment",
                                "SettingActivity.setSettingsToServer - " +
                                        "Response values is not equal to request parameters!",
                                (Throwable) null);
                    }
                }
            }
        });
    }

    /**
     * Server values win: on success they replace the three local values and redraw those rows. On
     * failure the local values and rows are left as they are.
     */
    private void fetchServerSettings() {
        UserFacade.INSTANCE.getSettingInfo(new ModelCallback<ShareStatus>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ShareStatus> result) {
                if(resultCode.isSuccess()) {
                    LineTvSettings.setLikeShareTimeline(result.body.shareLike);
                    LineTvSettings.setFanShareTimeline(result.body.shareFan);
                    LineTvSettings.setContinueWatching(result.body.watchMark);

                    // These resetUi calls check for null views, so a response arriving after
                    // onDestroyView changes only storage.
                    resetUi(SettingItemView.ItemType.LIKE_SHARING);
                    resetUi(SettingItemView.ItemType.FAN_SHARING);
                    resetUi(SettingItemView.ItemType.ENABLE_CONTINUE_WATCHING);
                }
            }
        });
    }
}
