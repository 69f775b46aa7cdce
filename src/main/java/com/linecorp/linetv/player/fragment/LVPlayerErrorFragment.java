/*
 * Shows a full-screen error page for the player with a main line, an optional second line and an
 * optional button. The preset methods (API result, no network, adult video, DRM, missing video,
 * update) all go through setErrorMessage. It stores the text, the button label and the action the
 * button will run. Text and label live in fields, so they may be set before the view exists;
 * onCreateView then finds the views and applies the stored values through updateMessage and
 * updateButton. A button press either opens the store page and closes the activity, or hands the
 * action to the registered listener.
 */
package com.linecorp.linetv.player.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.app.BrandedSupportFragment;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.model.linetv.HeaderModel;
import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil;

import java.util.Locale;

public class LVPlayerErrorFragment extends BrandedSupportFragment {
    public static final String TAG = "LVPlayerErrorFragment";
    private ErrorMessageType messageType;
    private Exception exception;

    private TextView mMainTextView;
    private TextView mSubTextView;
    private ViewGroup mErrorFrame;

    /**
     * Kept apart from the views so text set before onCreateView is still shown: the next
     * updateMessage applies it once the TextViews are found.
     */
    private CharSequence mMainMessage;
    private CharSequence mSubMessage;

    private Button mButton;
    private String mButtonText;
    private OnErrorMessageViewClickListener mButtonClickListener;

    /**
     * Read inside the click handler at click time, not when the listener is built, so a later
     * change takes effect without re-wiring; it must be set before the button can be pressed,
     * since the handler switches on it.
     */
    private ErrorMessageTabAction mErrorMessageTabAction = null;
    private OnErrorMessageViewClickListener mOnErrorMessageClickListener = null;
    
    public enum ErrorMessageType{
    	NOT_AVAILABLE, // 단순 Error 메시지
    	UPDATE_APP, // 앱 업데이트
    	RETRY_NO_NETWORK, // 네트워크 없음
    	RETRY_PLAYBACK // 재생 오류;
    }

    public enum ErrorMessageTabAction {
        FINISH,
        RETRY,
        RETRY_ADULT,
        CUSTOM,
        NONE
    }

    public interface OnErrorMessageViewClickListener {
        public void onClickView(ErrorMessageTabAction actionName);
    }

    public static LVPlayerErrorFragment newInstance(ErrorMessageType errorMessageType, Exception e) {
    	return new LVPlayerErrorFragment(errorMessageType, e);
	}
    public LVPlayerErrorFragment(){
    }

    public LVPlayerErrorFragment(ErrorMessageType errorMessageType, Exception e){
    	exception = e;
    	messageType = errorMessageType;
    }
    /**
     * Shows the new text at once if the views exist; before onCreateView the values only wait in
     * the fields.
     */
    public void setMessage(CharSequence message, CharSequence messageEx) {
        mMainMessage = message;
        mSubMessage = messageEx;
        updateMessage();
    }

    /**
     * Resolves the id with getColor and paints the frame; it has no effect before onCreateView,
     * because mErrorFrame is still null then.
     */
    public void setBackground(int drawableId) {
        if (mErrorFrame != null) {
        	mErrorFrame.setBackgroundColor(getResources().getColor(drawableId));
        }
    }
  
    /**
     * FINISH means a press, if the button is shown, opens the store page and ends the activity.
     */
    public void setNotExistVideoMessage() {
        setErrorMessage(ErrorMessageTabAction.FINISH, ErrorMessageType.NOT_AVAILABLE,
                getString(R.string.Common_NotExistContents), null);
    }

    public void setUpdateAppMessage() {
        setErrorMessage(ErrorMessageTabAction.FINISH, ErrorMessageType.UPDATE_APP,
                getString(R.string.Common_UpdateMsg_WatchVideo), null);
    }
    
    /**
     * API RESULT에 따른 에러메시지를 표시한다.
     *
     * @param modelResult: LVModelResult
     * @param lineTvCode: HeaderModel.LineTvCode
     */
    public void setApiMessage(LVModelResult modelResult, HeaderModel.LineTvCode lineTvCode, String errorMessage) {
        AppLogManager.d(TAG, "showErrorMessage() : "+"ModelResult="+modelResult+",  lineTvCode="+lineTvCode);

        // A known lineTvCode wins over modelResult. Each of these cases shows a fixed text as
        // NOT_AVAILABLE with action NONE, so the button is hidden, and it returns before the
        // network check; any other code or null falls through.
        if (lineTvCode != null) {
            switch (lineTvCode) {
                case CLIP_COUNTRY_LIMIT_EXCEPTION:
                	 String countryMsg = getResources().getString(R.string.Player_NotAvailabelLocation);
                     setErrorMessage(ErrorMessageTabAction.NONE, ErrorMessageType.NOT_AVAILABLE, countryMsg, null);
                    return;
                case CLIP_NOT_EXPOSURE_EXCEPTION:
                	String privateMsg = getResources().getString(R.string.Player_PrivateVideo);
                    setErrorMessage(ErrorMessageTabAction.NONE, ErrorMessageType.NOT_AVAILABLE, privateMsg, null);
                	return;
                case LIVE_NOT_EXPOSURE_EXCEPTION:
                    countryMsg = getResources().getString(R.string.Player_NotAvailabelLocation);
                    setErrorMessage(ErrorMessageTabAction.NONE, ErrorMessageType.NOT_AVAILABLE, countryMsg, null);
                	return;
                case LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION:
                    countryMsg = getResources().getString(R.string.IP_NotAvailable);
                    setErrorMessage(ErrorMessageTabAction.NONE, ErrorMessageType.NOT_AVAILABLE, countryMsg, null);
                    return;
                default:
                    break;
            }
        }
        
        // The no-network page appears only when the API reported E_API_RETURN_ERROR and none of
        // the three connectivity checks passes; every other result reaches the generic message
        // below.
        if (modelResult == LVModelResult.E_API_RETURN_ERROR && !NetworkUtil.isNetworkAvailable() &&
        		!NetworkUtil.isWifiConnected() && !NetworkUtil.isWireConnected()) {
            showErrorMessageNoNetwork();
        } else {
            // Only a default branch exists, so every modelResult lands here; modelResult must not
            // be null, since switching on a null enum throws NullPointerException.
            switch (modelResult) {
                default:
                    String msg = getResources().getString(R.string.ErrorMsg);
                    String msgReplay = getResources().getString(R.string.ErrorMsg_TryAgain);
                    // With error code 500 and errorMessage "timeout", the text becomes the
                    // ErrorMsg string plus " (500, timeout)"; with an empty or null errorMessage
                    // it becomes ErrorMsg plus " (500)". Locale.US keeps the code in ASCII digits.
                    if(StringUtil.isNotEmpty(errorMessage))
                        errorMessage = msg + String.format(Locale.US, " (%d, %s)", modelResult.getErrorCode(), errorMessage);
                    else
                        errorMessage = msg + String.format(Locale.US, " (%d)", modelResult.getErrorCode());
                    // The try-again line stays as the second text, and the button ends up with the
                    // refresh label, wired to RETRY.
                    setErrorMessage(ErrorMessageTabAction.RETRY, ErrorMessageType.RETRY_PLAYBACK, errorMessage, msgReplay);
                    break;
            }
        }

    }

    public void showErrorMessageNoNetwork() {
        setErrorMessage(ErrorMessageTabAction.RETRY, ErrorMessageType.RETRY_NO_NETWORK,
                getResources().getString(R.string.Common_NoNetwork), null);
    }

    /**
     * Passing the Msg_AgeLimit text as the second line is what sends setErrorMessage into its
     * age-limit branch, which labels the button Ok and keeps RETRY_ADULT for the listener.
     */
    public void showErrorMessageAdultVideo() {
        setErrorMessage(ErrorMessageTabAction.RETRY_ADULT, ErrorMessageType.RETRY_PLAYBACK,
                getResources().getString(R.string.Common_Notices),getResources().getString(R.string.Msg_AgeLimit));
    }

    public void showErrorMessageDRM() {
        setErrorMessage(ErrorMessageTabAction.FINISH, ErrorMessageType.NOT_AVAILABLE,
                getResources().getString(R.string.Common_Notices),getResources().getString(R.string.Player_DrmMsg));
    }

    /**
     * The cases are checked in order. A captive network replaces both texts with the network
     * message and leaves the button label unchanged. A second text equal to the age-limit string
     * keeps both lines and labels the button Ok. Otherwise errorMessageType decides which text
     * survives. The action is stored first so every updateButton below wires the click to it.
     */
    public void setErrorMessage(ErrorMessageTabAction actionName, ErrorMessageType errorMessageType, String mainMessage, String subMessage) {
        AppLogManager.d(TAG, "setErrorMessage("+mainMessage+subMessage+")");
        mErrorMessageTabAction = actionName;
        if (NetworkUtil.captiveNetwork) {
        	mainMessage = "";
        	subMessage = getString(R.string.ErrorMsg_Network);
            setMessage(mainMessage, subMessage);
            updateMessage();
            updateButton();
        } else if(!TextUtils.isEmpty(mainMessage) && subMessage != null && subMessage.equals(getString(R.string.Msg_AgeLimit))) {
            setMessage(mainMessage, subMessage);
            updateMessage();
            setErrorContent(getString(R.string.Ok));
        } else {

            switch (errorMessageType) {
                case RETRY_PLAYBACK : // 재생 오류
                    setMessage(mainMessage, subMessage);
                    updateMessage();
                    updateButton();
                    break;
                case RETRY_NO_NETWORK : // 네트워크 없음
                    setMessage(mainMessage, "");
                    updateMessage();
                    updateButton();
                    break;
                case NOT_AVAILABLE : // 단순 Error 메시지
                    setMessage(mainMessage, null);
                    updateMessage();
                    setButtonText("");
                    updateButton();
                    break;
                case UPDATE_APP : // 앱 업데이트
                	setMessage(mainMessage, null);
                	updateMessage();
                	setButtonText(getString(R.string.update_app));
                	updateButton();
                	break;
                default:
                    break;
            }
            // NOT_AVAILABLE 이외에는 새로고침 버튼을 표시한다.
            if (errorMessageType != ErrorMessageType.NOT_AVAILABLE) {
                setErrorContent(getString(R.string.ErrorMsg_Refresh));
            }
        }

    }

    /**
     * Each setter re-runs updateButton so a live button picks up the change; before onCreateView
     * the value is only stored.
     */
    public void setButtonText(String text) {
        mButtonText = text;
        updateButton();
    }

    public void setButtonClickListener(OnErrorMessageViewClickListener listener) {
        mButtonClickListener = listener;
        updateButton();
    }

    public void setErrorMessageTabAction(ErrorMessageTabAction aciton) {
        mErrorMessageTabAction = aciton;
        updateButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, then the frame is sized to the full screen
        // in pixels so the page covers the display whatever the container's size.
        View v = inflater.inflate(R.layout.layout_error_fragment, container, false);
    	mErrorFrame = (ViewGroup) v.findViewById(R.id.error_frame);
    	int screenWidth = DeviceInfoUtil.getScreenSize(getContext()).x;
    	int screenHeight = DeviceInfoUtil.getScreenSize(getContext()).y;
    	mErrorFrame.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
    	
        updateBackground();
        // The title view goes into the error frame; onCreate has already set an empty title.
        installTitleView(inflater, mErrorFrame, savedInstanceState);

        mMainTextView = (TextView) v.findViewById(R.id.main_message);
        mSubTextView = (TextView) v.findViewById(R.id.sub_message);

        // This applies text and button state stored before the view existed; the views must be
        // found first, since both helpers skip their work while the view fields are null.
        updateMessage();

        mButton = (Button) v.findViewById(R.id.button);
        updateButton();

        return v;
    }

    private void updateBackground() {
        if (mErrorFrame != null) {
        	mErrorFrame.setBackgroundColor(getResources().getColor(R.color.lv_sdk_error_fragment_background));
        }
    }

    /**
     * Null or empty text hides its TextView with GONE so it takes no space; for example, a
     * NOT_AVAILABLE page gets a null second text and shows only the main line.
     */
    private void updateMessage() {
        if (mMainTextView != null) {
            mMainTextView.setText(mMainMessage);
            mMainTextView.setVisibility(TextUtils.isEmpty(mMainMessage) ? View.GONE : View.VISIBLE);
        }
        if (mSubTextView != null) {
            mSubTextView.setText(mSubMessage);
            mSubTextView.setVisibility(TextUtils.isEmpty(mSubMessage) ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * A fresh click listener replaces the previous one on every call.
     */
    private void updateButton() {
        if (mButton != null) {
        	mButton.setText(mButtonText);
            mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (mErrorMessageTabAction) {
                        case FINISH:
                        	// The fragment must still be attached here, since getActivity() is
                        	// used three times to remove this fragment, pop the back stack and
                        	// finish the host activity.
                        	VersionUtil.openMarketPage(LineTvApplication.getContext());
                        	
                        	// 에러 창을 제거한 뒤 액티비티를 종료한다.
                        	getActivity().getSupportFragmentManager().beginTransaction().remove(LVPlayerErrorFragment.this).commit();
                        	getActivity().getSupportFragmentManager().popBackStack();
                        	getActivity().finish();
                        	break;
                        case RETRY_ADULT:
                        // Retry-style actions and CUSTOM are only forwarded; with no listener the
                        // press does nothing, and NONE also falls to the no-op default.
                        case RETRY:
                        case CUSTOM:
                            if (mButtonClickListener != null) {
                                mButtonClickListener.onClickView(mErrorMessageTabAction);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // An empty label hides the button; the focus request only succeeds while the button is
            // visible.
            mButton.setVisibility(TextUtils.isEmpty(mButtonText) ? View.GONE : View.VISIBLE);
            mButton.requestFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus moves to the frame on every start; this relies on onCreateView having set
        // mErrorFrame.
        mErrorFrame.requestFocus();
    }

    private void setErrorContent(String errorContent) {
        setButtonText(errorContent);
    }
}
