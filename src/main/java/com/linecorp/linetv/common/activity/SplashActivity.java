/*
 * Drives the startup screen through a fixed chain of checks and network requests, moving a
 * progress bar forward and handing off to the main flow when every step is done. checkStartupSteps
 * is the entry point, called from onResume and from the permission callback. It skips each step
 * whose loaded flag is set and starts the first unfinished one, which returns at once and is
 * carried on from its response callback. The order is phone-state permission, language choice,
 * country code and connection info, A/B test data, then the init info that carries tabs, languages
 * and player qualities. Requesting flags stop repeated resumes from sending a request twice, and
 * one errorDialog field is shared by the time-setting and network error paths.
 */
package com.linecorp.linetv.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.abtest.AbTestManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.permission.PermissionRequester;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.MigrationUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.model.ApiResponse;
import com.linecorp.linetv.model.MobileCountryCode;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.initinfo.AbTestConfig;
import com.linecorp.linetv.initinfo.CountryCode;
import com.linecorp.linetv.initinfo.InitInfo;
import com.linecorp.linetv.initinfo.LocaleLabel;
import com.linecorp.linetv.initinfo.TabItem;
import com.linecorp.linetv.initinfo.TabType;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.facade.SearchFacade;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.setting.LanguageManager;
import com.linecorp.linetv.setting.LanguageSettingDialog;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.setting.LocaleItem;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	public int			checkStep			= 0;
	private static final String TAG = "COMMON_SplashActivity";
	/**
	 * Request code checked in onRequestPermissionsResult; results with any other code reach only
	 * the superclass.
	 */
	private static final int REQ_PERMISSIONS = 24;
	private static final String[] REQUIRED_PERMISSIONS = new String[]{
		"android.permission.READ_PHONE_STATE"
	};

	public boolean permissionRequested	= false;
	/**
	 * Set once the permission result arrives, whether granted or denied, so checkStartupSteps
	 * stops asking.
	 */
	private boolean permissionGranted	= false;
	private ProgressBar progressBar;
	/**
	 * Highest value shown so far; updateProgress never moves the bar below it.
	 */
	private int	progress;
	/**
	 * Single dialog reused by both error paths; null means none is showing, which showNetworkError
	 * checks to avoid stacking dialogs.
	 */
	private CustomAlertDialog errorDialog	= null;
	private boolean forceReload 	= false;
	/**
	 * Retries of the init-info request so far, shared by every callback instance and reset after
	 * the error dialog is shown.
	 */
	private int retryCount		= 0;
	/**
	 * Each requesting flag blocks a second request while one is in flight, since every onResume
	 * re-enters checkStartupSteps; each loaded flag lets checkStartupSteps skip a finished step.
	 */
	private boolean connInfoRequesting = false;
	private boolean connInfoLoaded;
	private boolean categoryRequesting = false;
	private boolean categoryLoaded;
	private LanguageSettingDialog languageDialog;
	private boolean abTestLoaded;
	private boolean abTestRequesting;

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum turns
		// non-zero once any permission is denied; with the one entry here, a denial gives -1.
		if (requestCode == REQ_PERMISSIONS) {
			int denied = 0;
			for (int result : grantResults) {
				denied += result;
			}
			permissionRequested = false;
			if (denied != 0) {
                Toast.makeText(this.getApplicationContext(), R.string.Authority_alertmsg, Toast.LENGTH_SHORT).show();
			}
			// Set even after a denial, so startup goes on with only the toast as notice.
			permissionGranted = true;
			checkStartupSteps();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		progressBar = (ProgressBar) findViewById(R.id.SplashActivity_progressBar);

		ScreenUtils.refresh(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.isFinishing()) {
			return;
		}

        // Re-entered on every resume, so coming back from the background continues at the first
        // step not yet loaded.
        checkStartupSteps();
		AceClientManager.INSTANCE.sendScreenPageView("splash");
    }

	@Override
	protected void onStop() {
		// Listeners are cleared and the field nulled so a fresh dialog is built on the next error;
		// the next onResume restarts the chain at the unfinished step.
		if (errorDialog != null) {
			errorDialog.cancel();
			errorDialog.dismiss();
			errorDialog.setNegativeClickListener(null);
			errorDialog.setPositiveClickListener(null);
			errorDialog = null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.checkStep = 0;
		this.permissionRequested = false;
	}

	/**
	 * Runs the startup steps in order: permissions, language, connection info, AB data and categories.
	 */
	private void checkStartupSteps() {
		// Continues only when the permission step is done or the request helper returns true;
		// otherwise the chain waits for a later call such as onRequestPermissionsResult.
		if (!permissionGranted &&
				!PermissionRequester.request(this, REQUIRED_PERMISSIONS)) {
			return;
		}

		LineLog.debug(TAG, "defaultCheckStep() start.");
		LineLog.debug(TAG, "defaultCheckStep() check Language Setting");
		// Without a saved language the language step runs instead and re-enters this method
		// itself.
		if (!LanguageManager.hasSavedLanguage()) {
			checkLanguageSetting();
			return;
		}
		if (LanguageManager.isFollowingSystemLanguage()) {
			LanguageManager.resetToSystemLanguage();
		}
		LineTvApplication.cacheResources();

		LineLog.debug(TAG, "defaultCheckStep() check Language Setting Complete");

		LineLog.debug(TAG, "defaultCheckStep() request ConnInfo");
		// Each step below returns right after starting its request and its response callback moves
		// the chain on, so at most one step starts per call.
		if (!connInfoLoaded) {
			requestSplashInfo();
			return;
		}

		// Once A/B data arrives, requestAbTest calls requestCategories directly instead of coming
		// back here.
		if (!abTestLoaded) {
			startAbTestStep();
			return;
		}

		LineLog.debug(TAG, "defaultCheckStep() request CATEGORY_LIST");
		// Reached when categories were not loaded through the A/B callback, such as on a resume
		// after a failed load; requestCategoryList then repeats the country code and A/B requests
		// before the categories.
		if (!categoryLoaded) {
			requestCategoryList();
			return;
		}
		LineLog.debug(TAG, "defaultCheckStep() request CATEGORY_LIST Complete");

		startMainActivity();

	}

	private void checkLanguageSetting(){
		updateProgress(Step.START.progress);
		// Only the Thai code TH_520 gets the language dialog; any other or unknown country follows
		// the system language and the chain goes on at once.
		String country = ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso();
		if (country == null || !MobileCountryCode.TH_520.isoCode.equals(country)) {
			LanguageManager.resetToSystemLanguage();
			checkStartupSteps();
			return;
		}
		// The null check stops a second dialog when a resume re-enters while one is open.
		if(languageDialog == null && !isFinishing()) {
			languageDialog = new LanguageSettingDialog(this, new LanguageSettingDialog.OnLanguageChangedListener() {
				@Override
				public void onChanged(boolean changed) {
					// A changed language restarts the app, posted so the restart runs after this
					// handler returns.
					if (changed) {
						if (languageDialog != null && languageDialog.isShowing() && !isFinishing()) {
							languageDialog.dismiss();
						}
						getWindow().getDecorView().post(new Runnable() {
							@Override
							public void run() {
								LineTvApplication.restartApp();
							}
						});
					} else {
						// Keeping the language drops the dialog reference and continues the chain.
						languageDialog = null;
						checkStartupSteps();
					}
				}
			});
			try {
				languageDialog.show();
			}catch(WindowManager.BadTokenException e) {
				LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
				languageDialog = null;
			}
		}
	}

	private void startAbTestStep() {
		// Guards only against a request in flight; a call after a completed load sends the A/B
		// request again, as the requestCategoryList path does.
		if (abTestRequesting || isFinishing()){
			return;
		}
		abTestRequesting = true;
		updateProgress(Step.AB_TEST_REQED.progress);
		requestAbTest();
	}

	 /**
	  * Returns true only for a gateway error carrying APIGW_EXCEED_TIME_LIMIT, after showing a
	  * dialog that opens the date settings; a null code, a Volley error, a finishing activity or
	  * any other error returns false so the caller can retry.
	  */
	 private boolean handleTimeSettingError(ResultCode resultCode, ApiResponse errorResponse) {
		// handle device time resetting issue
		if (resultCode == null || resultCode == ResultCode.E_API_VOLLEY_ERROR || isFinishing()) {
			return false;
		}
		if (resultCode == ResultCode.E_API_GATEWAY_ERROR) {
			if (errorResponse != null && ApiResponse.ResultCodeBase.APIGW_EXCEED_TIME_LIMIT.equals(errorResponse.errorCode)) {
				if (errorDialog == null) {
					errorDialog = new CustomAlertDialog(this, CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE, false, null);
				} else {
					errorDialog.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
					errorDialog.setCancelable(false);
				}
				errorDialog.setMessage(R.string.Common_TimeSettingInvalid);
				errorDialog.setPositiveClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							errorDialog.cancel();
							errorDialog.dismiss();
							// The activity finishes whether or not the settings screen could be
							// opened.
							startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
							SplashActivity.this.finish();
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
							SplashActivity.this.finish();
						}
					}
				});
				try {
					errorDialog.show();
				}catch(WindowManager.BadTokenException e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
				}
				return true;
			}
		}
		return false;
	}

	private void showNetworkError(ResultCode resultCode, ApiResult apiResult) {
		// Does nothing while a dialog is already shown or the activity is finishing.
		if (errorDialog == null && !isFinishing()) {
			boolean exitOnClose = false;

			int message = R.string.Common_UnknowError;
			// A Volley error with no Wi-Fi, mobile or Ethernet link shows NoNetwork with Retry,
			// while one on a live link exits with UnknowError; an HTML parse error shows the
			// captive network message with Retry; any other code exits.
			if (resultCode == ResultCode.E_API_VOLLEY_ERROR) {
				if (!NetworkUtil.isWifiConnected() && !NetworkUtil.isMobileConnected() && !NetworkUtil.isEthernetConnected()) {
					message = R.string.Common_NoNetwork;
				} else {
					exitOnClose = true;
				}
			} else if (resultCode == ResultCode.E_HTML_PARSE_EXCEPTION) {
				message = R.string.Etc_Captivenetwork_access;
			} else {
				exitOnClose = true;
				if( apiResult != null &&  apiResult.code != null && apiResult.code == ApiResult.ResultCode.SERVER_NOT_AVAILABLE){
					exitOnClose = true;
				}
			}

			showErrorDialog(this, message, exitOnClose);
		}
	}

	private void requestConnInfo() {
		LineLog.debug(TAG, "requestConnInfo()");
		// Guarded because requestSplashInfo is not, so two resumes can both reach this method.
		if (connInfoRequesting || isFinishing()) {
			return;
		}
		connInfoRequesting = true;
		updateProgress(Step.REQUEST_CONINFO.progress);

		ApiEndpoints.INSTANCE.requestConnInfo(new ApiEndpoints.ResultCallback() {
			@Override
			public void onInitComplete(boolean success) {
				LineLog.debug(TAG, "requestConnInfo() onInitComplete(" + success + ")");
				// Runs whether success is true or false; the chain moves on in both cases with the
				// host ApiEndpoints holds.
				AceClientManager.INSTANCE.updateHost(ApiEndpoints.INSTANCE.getHost());
				// The network watch (and push registration on a network change) starts on the conn
				// info's addresses, as the TV start (AppInitializer) starts it.
				NetworkUtil.init(getApplicationContext());

				updateProgress(Step.CONINFO_RECEIVED.progress);
				connInfoLoaded = true;
				connInfoRequesting = false;

				// Server defaults apply only while the user has not changed the setting, so a user
				// choice is kept.
				if (!LineTvSettings.hasAutoplayChanged()) {
					LineTvSettings.setAutoplayEnabledLocal(ApiEndpoints.INSTANCE.isStreamingAllowed());
				}
				if (!LineTvSettings.hasDataPlanChanged()) {
					LineTvSettings.setDataPlanEnabledLocal(ApiEndpoints.INSTANCE.isStreamingRestricted());
				}

				checkStartupSteps();
			}
		});
	}

	private void startMainActivity() {
		updateProgress(Step.START_ACTIVITY.progress);

		// The launch intent's data and the EXTRA_SKIP_START_NCLICKS flag, false when absent, are
		// passed on to the start flow.
		StartFlowHelper.INSTANCE.fromSplash(this, getIntent().getData(), getIntent().getBooleanExtra("EXTRA_SKIP_START_NCLICKS", false));

		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		updateProgress(Step.END.progress);
		finish();
	}

	/**
	 * Ignores lower values, so the bar only moves forward: at 80, a call with 60 is dropped and
	 * one with 90 shows 90. Does nothing before onCreate has found the bar.
	 */
	private void updateProgress(int progress) {
		if (progressBar == null) {
			return;
		}
		if(progress < this.progress) {
			return;
		}
		this.progress = progress;
		progressBar.setProgress(this.progress);
	}

	/**
	 * Reuses an existing errorDialog, resetting its mode and cancelability.
	 */
	private void showErrorDialog(SplashActivity activity, int message, boolean exitOnClose) {
		if(activity == null){
			return;
		}
		if (errorDialog == null) {
			errorDialog = new CustomAlertDialog(activity, CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE, false, null);
		} else {
			errorDialog.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
			errorDialog.setCancelable(false);
		}
		errorDialog.setMessage(message);

		// Retry goes back through requestCategoryList, which repeats the country code and A/B
		// requests before the init info; OK finishes and broadcasts the app exit.
		if (!exitOnClose) {
			errorDialog.setPositiveText(R.string.Retry);
			errorDialog.setPositiveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errorDialog.cancel();
					errorDialog.dismiss();
					errorDialog = null;

					// Posted so the request starts after the click handler returns, with
					// errorDialog already null for any new error.
					getWindow().getDecorView().post(new Runnable() {
						@Override
						public void run() {
							requestCategoryList();
						}
					});
				}
			});
		} else {
			errorDialog.setPositiveText(R.string.OK);
			errorDialog.setPositiveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errorDialog.cancel();
					errorDialog.dismiss();
					errorDialog = null;
					finish();
					LineTvApplication.sendExitBroadcast();
				}
			});
		}
		try {
			errorDialog.show();
		}catch(WindowManager.BadTokenException e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}

	}
	
	/**
	 * Sets categoryRequesting before the chain so a second call is ignored; requestCategories
	 * clears it on success or final failure.
	 */
	private void requestCategoryList() {
		if (categoryRequesting || isFinishing()) {
			return;
		}
		categoryRequesting = true;
		requestSplashInfoAndAbTest();
	}

	/**
	 * The country code is stored only when the response carries one; conn info is requested after
	 * success, failure or an exception alike.
	 */
	private void requestSplashInfo(){
		ClientLifecycle.INSTANCE.requestCchModel(new ModelCallback<CountryCode>() {
			@Override
			public void onResponse(ResultCode resultCode, ApiResponseModel<CountryCode> apiResponse) {
				try {
					if (resultCode != null && resultCode.isSuccess() && apiResponse != null &&
						apiResponse.body != null
						&& apiResponse.body.countryCode != null) {
						ClientLifecycle.INSTANCE.getLocaleInfo().setCountryIso(apiResponse.body.countryCode);
					}
					requestConnInfo();
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
					requestConnInfo();
				}
			}
		});
	}

	/**
	 * Same country code refresh, but continues with the A/B step, which the finally block runs
	 * even if storing throws.
	 */
	private void requestSplashInfoAndAbTest(){
        ClientLifecycle.INSTANCE.requestCchModel(new ModelCallback<CountryCode>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<CountryCode> apiResponse) {
                try {
                    if (resultCode != null && resultCode.isSuccess() && apiResponse != null &&
                        apiResponse.body != null
                        && apiResponse.body.countryCode != null) {
                        ClientLifecycle.INSTANCE.getLocaleInfo().setCountryIso(apiResponse.body.countryCode);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                } finally {
                    startAbTestStep();
                }
            }
        });
	}

	/**
	 * Skips the categoryRequesting guard, since its callers have set or checked it, and calls
	 * itself for each retry.
	 */
	private void requestCategories() {
		categoryRequesting = true;
		ClientLifecycle.INSTANCE.requestInitInfo(new ModelCallback<InitInfo>() {
			// Limit compared with the shared retryCount: three retries mean four requests before
			// the error dialog.
			private final int retryLimit = 3;
			@Override
			public void onResponse(ResultCode resultCode, ApiResponseModel<InitInfo> apiResponse) {
				if (isFinishing()) {
					return;
				}

				// Success needs a body with info.data; anything less counts as a failure and is
				// retried.
				if (resultCode != null && resultCode.isSuccess() && apiResponse != null && apiResponse.body != null
					&& apiResponse.body.info != null && apiResponse.body.info.data != null) {
					ClientLifecycle.INSTANCE.setInitInfo(apiResponse.body);
					SearchFacade.INSTANCE.setInitInfo(apiResponse.body);
					// The analytics key is set only when both key and version are present.
					if (apiResponse.body != null && apiResponse.body.encrypt != null
						&& apiResponse.body.encrypt.version != null && apiResponse.body.encrypt.key != null){
						AnalyticsTracker.INSTANCE.setEncryptKey(apiResponse.body.encrypt.key,apiResponse.body.encrypt.version);
					}
					LineLog.debug(TAG, "" + apiResponse.body);
					if (LoginManager.isLoggedIn()) {
						LineTvSettings.updateUserSettings(true);
					}

					// Register the tabs.
					if (apiResponse.body.tabList != null && apiResponse.body.tabList.size() > 0) {
						// Tabs are replaced only for a non-empty list, so an empty or missing one
						// keeps the current sections; NOT_DEFINED tabs are skipped.
						SectionType.VALUES.clear();
						for (TabItem item : apiResponse.body.tabList) {
							if (item.tabType != TabType.NOT_DEFINED) {
								SectionType.register(item.tabCode, item.displayName, item.tabId, item.tabType);
							}
						}
					}

					// Without localeLabelList the subtitle list from an earlier load stays as it
					// was.
					if (apiResponse.body.info.data.localeLabelList != null) {
						LineTvSettings.subtitleLanguageList = new ArrayList<>();
						for (LocaleLabel locale : apiResponse.body.info.data.localeLabelList) {
							LocaleItem localeItem = new LocaleItem(locale.locale, locale.getDisplayLabel(), locale.getLabel());
							LineTvSettings.subtitleLanguageList.add(localeItem);
						}
					}

					/*
					 * language, subtitle
					 */
					LineTvSettings.languageItemList = new ArrayList<>();
					// API locales whose tag matches an app option come first in API order, then
					// the unmatched app options in AppConfig order; options en, th, zh with API
					// th, id, en give th, en, zh, and id is left out.
					ArrayList<LocaleItem> languageItemTemp = new ArrayList<>();
					//add the app's language options to the languageItemTemp
					for (LocaleItem item : AppConfig.languageOptions) {
						languageItemTemp.add(item);
					}

					//picking LanguageItem from languageItemTemp
					if (LineTvSettings.subtitleLanguageList != null) {
						for (LocaleItem api_item : LineTvSettings.subtitleLanguageList) {
							for (LocaleItem item : languageItemTemp) {
								if (api_item.getTag().equals(item.getTag())) {
									LineTvSettings.languageItemList.add(api_item);
									// The break leaves the inner loop right after the removal;
									// iterating on over the changed list would throw
									// ConcurrentModificationException.
									languageItemTemp.remove(item);
									break;
								}
							}
							if (api_item.equals(LanguageManager.getLanguage())) {
								LanguageManager.setLanguage(api_item, false);
							}
						}
					}
					//add the remaining options from AppConfig
					LineTvSettings.languageItemList.addAll(languageItemTemp);

					updateProgress(Step.CATEGORY_RECEIVED.progress);
					// Marked loaded before initPlayer and migration, then the main flow starts
					// directly.
					categoryLoaded = true;
					categoryRequesting = false;

					((LineTvApplication) LineTvApplication.getAppContext()).initPlayer(apiResponse.body.qualityList);
					//Start Migration

					MigrationUtil.migrate();
					startMainActivity();
				} else {
					if (retryCount < retryLimit) {

						// A time-limit error shows its own dialog and stops retrying.
						if(handleTimeSettingError(resultCode, apiResponse)) {
							categoryRequesting = false;
							return;
						}

						if (isFinishing()) {
							categoryRequesting = false;
							return;
						}

						// Base 60 plus 10 per retry: retries 1, 2 and 3 show 70, 80 and 90.
						retryCount++;
						// Plus 10 ~ 30%
						updateProgress(Step.CATEGORY_LIST.progress + retryCount * 10);
						// Retry Success -> Splash Sequence
						// Retry Fail -> "Fail?" Retry API / "No" exit
						requestCategories();
					} else {
						// The counter resets so a Retry from the dialog gets three fresh retries.
						categoryRequesting = false;
						showNetworkError(resultCode, apiResponse != null ? apiResponse.header : null);
						retryCount = 0;
					}
				}
			}
		});
	}

	private void requestAbTest() {
		NetworkManager.getInstance().getStartupLogger().new InitTask().execute();
		AbTestManager.INSTANCE.markInitialized();

		ClientLifecycle.INSTANCE.requestAbTestInfo(new ModelCallback<AbTestConfig>() {
			@Override
			public void onResponse(ResultCode resultCode, ApiResponseModel<AbTestConfig> apiResponse) {
				try {
					LineLog.debug(TAG, "AB DATA - " + apiResponse);

					// Marked loaded before the result check, so a failed A/B response still lets
					// startup go on; the body is applied only on success.
					abTestLoaded = true;
					abTestRequesting = false;

					if (resultCode != null && resultCode.isSuccess() && apiResponse != null && apiResponse.body != null) {
						NetworkManager.getInstance().getStartupLogger().new AbTestTask().execute();
						AbTestManager.INSTANCE.applyResponse(apiResponse.body);
					}
				} finally {
					// In finally, so categories are requested even if applying the A/B data
					// throws.
					requestCategories();
				}
			}
		});
	}
	
	/**
	 * Progress bar values per stage, rising in stage order.
	 */
	private enum Step {
		START(0),
		REQUEST_CONINFO(20),
		CONINFO_RECEIVED(30),
		AB_TEST_REQED(40),
		AB_TEST_RECVED(50),
		CATEGORY_LIST(60),
		CATEGORY_RECEIVED(80),
		START_ACTIVITY(90),
		END(100);
		
		public int progress;
		
		private Step(int progress) {
			this.progress = progress;
		}
	}	
}
