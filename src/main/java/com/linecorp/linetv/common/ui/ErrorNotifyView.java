/*
 * Shows an error or no-content panel whose layout is inflated from a ViewStub the first time
 * showState is called. Each showState call makes the panel visible and clears the previous state's
 * image click handler, colour filter and text colour. It then picks the image, text colour and
 * retry paths for the requested state: tapping the image, pulling to refresh, both, or neither. A
 * vertical offset can be set before inflation; it is stored and applied once the views exist. hide
 * only makes the panel invisible and stops any refresh spinner.
 */
package com.linecorp.linetv.common.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.linecorp.linetv.R;

public class ErrorNotifyView {

    /**
     * The states differ in how retry can be triggered. ERROR_MODE and
     * COMMENT_WITH_RETRY_AND_REFRESH retry on an image tap. NO_CONTENT_WITH_REFRESH_MODE and
     * COMMENT_WITH_REFRESH_MODE retry on a pull. NO_CONTENT_WITH_RETRY_AND_REFRESH allows both,
     * and the two remaining states allow neither.
     */
    public enum ViewState {
        ERROR_MODE,

        NO_CONTENT_WITH_REFRESH_MODE,
        NO_CONTENT_WITH_RETRY_AND_REFRESH,

        COMMENT_WITH_RETRY_AND_REFRESH,          // ERROR MODE
        COMMENT_WITH_REFRESH_MODE,               // NO CONTENT 모드
        COMMENT_WITHOUT_REFRESH,                 // NO CONTENT 모드, REFRESH 안됨

        CONTENT_EXPIRED,                        // 컨텐츠가 만료되었습니다. 동작 없음.

    }

    /**
     * This stays null until the first showState, and every method that touches it checks for that
     * or runs after inflation.
     */
    protected View rootView;
    protected ViewStub stub;
    /**
     * The offset is kept even before inflation, so initViews can apply it.
     */
    protected int offsetY;

    /**
     * The click and refresh handlers read this field when they fire, so they always call the
     * listener given to the latest showState.
     */
    private RetryListener retryListener;
    protected TextView errorText;
    protected ImageView errorImage;
    protected SwipeRefreshLayout refreshLayout;
    protected ScrollView scrollView;
    protected View contentHolder;
    /**
     * The flag is set on the first showState, and nothing in this class clears it; hide does not
     * reset it.
     */
    protected boolean visible;

    protected int stateIndex = 0;

    private View retryButton;
    public interface RetryListener{
        void onRetry();
    }

    /**
     * Only the stub is checked; the layout is not inflated until the first showState.
     */
    public ErrorNotifyView(ViewStub stub) {
        this.stub = stub;
        if(this.stub == null) {
            throw new IllegalArgumentException("context and stub are mandatory");
        }
    }

    private void initViews() {
        // The inflated root is cast to SwipeRefreshLayout below, so the stub's layout must have
        // one as its root.
        rootView = stub.inflate();
        contentHolder = rootView.findViewById(R.id.ErrorNotifyView_content_holder);
        refreshLayout = (SwipeRefreshLayout) rootView;
        scrollView = (ScrollView) rootView.findViewById(R.id.ErrorNotifyView_ScrollView);
        errorText = (TextView) rootView.findViewById(R.id.ErrorNotifyView_errorText);
        errorImage = (ImageView) rootView.findViewById(R.id.ErrorNotifyView_errorImage);
        retryButton = rootView.findViewById(R.id.ErrorNotifyView_retry);
        // This reapplies the offset stored before the view existed.
        setOffsetY(offsetY);
    }

    public void showState(ViewState state, int textRes, RetryListener listener) {
        if(!visible) {
            visible = true;
            if(rootView == null) {
                initViews();
            }
        }
        rootView.setVisibility(View.VISIBLE);
        // Resetting these keeps a clickable image, a colour filter or a text colour from carrying
        // over out of the previous state.
        errorImage.setOnClickListener(null);
        errorImage.clearColorFilter();
        errorText.setTextColor(rootView.getResources().getColor(R.color.errorNotifyView_error_textColor));

        switch(state) {
            case ERROR_MODE:
                retryListener = listener;
                // Every state hides the retry button; retries go through the image or a pull to
                // refresh.
                retryButton.setVisibility(View.GONE);
                // Pull to refresh is off here, so tapping the image is the only way to retry.
                refreshLayout.setEnabled(false);
                errorText.setText(textRes);
                errorText.setTextColor(0xff252525);
                errorImage.setImageResource(R.drawable.bt_replay_grey);
                errorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(retryListener != null){
                            retryListener.onRetry();
                        }
                    }
                });
                break;

            case NO_CONTENT_WITH_RETRY_AND_REFRESH:
                retryListener = listener;
                retryButton.setVisibility(View.GONE);
                // Any spinner from an earlier refresh is stopped. A new pull shows the spinner
                // again, but only when a listener is set.
                refreshLayout.setRefreshing(false);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (retryListener != null) {
                            refreshLayout.setRefreshing(true);
                            retryListener.onRetry();
                        }
                    }
                });
                refreshLayout.setEnabled(true);
                errorText.setText(textRes);
                errorText.setTextColor(0xff252525);
                errorImage.setImageResource(R.drawable.bt_replay_grey);
                errorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (retryListener != null) {
                            retryListener.onRetry();
                        }
                    }
                });
                break;

            // Only a pull retries here, because the image click was cleared above and is not set
            // again.
            case NO_CONTENT_WITH_REFRESH_MODE:
                retryListener = listener;
                retryButton.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (retryListener != null) {
                            refreshLayout.setRefreshing(true);
                            retryListener.onRetry();
                        }
                    }
                });
                refreshLayout.setEnabled(true);
                errorText.setText(textRes);
                errorText.setTextColor(0xffD6D6D6);
                errorImage.setImageResource(R.drawable.ic_noresult);
                break;

                case COMMENT_WITH_RETRY_AND_REFRESH:
                    retryListener = listener;
                    retryButton.setVisibility(View.GONE);
                    // This state also clears the retry button's own click listener, not just its
                    // visibility.
                    retryButton.setOnClickListener(null);
                    refreshLayout.setEnabled(false);
                    errorText.setText(textRes);
                    errorText.setTextColor(0xff252525);
                    errorImage.setImageResource(R.drawable.bt_replay_grey);
                    errorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(retryListener != null){
                                retryListener.onRetry();
                            }
                        }
                    });
                    break;
                case COMMENT_WITH_REFRESH_MODE:
                    retryListener = listener;
                    retryButton.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setOnRefreshListener(
                            new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    if (retryListener != null) {
                                        refreshLayout.setRefreshing(true);
                                        retryListener.onRetry();
                                    }
                                }
                            });
                    refreshLayout.setEnabled(true);
                    errorText.setText(textRes);
                    errorText.setTextColor(0xffD6D6D6);
                    errorImage.setImageResource(R.drawable.ic_noresult);
                    errorImage.setColorFilter(0xffD6D6D6);
                    break;
                // Refresh is disabled and the image is not clickable, so the listener is stored
                // but not called from this state.
                case COMMENT_WITHOUT_REFRESH:
                    retryListener = listener;
                    retryButton.setVisibility(View.GONE);
                    refreshLayout.setEnabled(false);
                    errorText.setText(textRes);
                    errorText.setTextColor(0xffD6D6D6);
                    errorImage.setImageResource(R.drawable.ic_noresult);
                    errorImage.setColorFilter(0xffD6D6D6);
                    break;
                case CONTENT_EXPIRED:
                    // Clearing the listener makes any refresh or click handler left over from an
                    // earlier state do nothing.
                    retryListener = null;
                    retryButton.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    errorText.setText(textRes);
                    errorText.setTextColor(0xffD6D6D6);
                    errorImage.setImageResource(R.drawable.ic_noresult);
                    errorImage.setColorFilter(0xffD6D6D6);
                    break;
        }
    }

    /**
     * Before the first showState this does nothing. Otherwise it also stops the spinner, so the
     * panel never reappears still refreshing.
     */
    public void hide() {
        if(rootView != null) {
            rootView.setVisibility(View.GONE);
            if(refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Before inflation this reports GONE, because no view exists yet.
     */
    public int getVisibility(){
        if(rootView != null) {
            return rootView.getVisibility();
        }
        return View.GONE;
    }

    public void setOffsetY(int offsetY) {
        if(rootView != null) {
            // The translation is negative, so the panel moves up. For example, an offset of 40
            // gives a translationY of -40 pixels.
            rootView.setTranslationY(-offsetY);
        }
        this.offsetY = offsetY;
    }
}
