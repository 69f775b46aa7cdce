/*
 * Image-ad container that builds its own content view and visibility tracker in the constructor
 * and looks up the ad's impression tracker when content is set. loadAd shows the spinner, then on
 * a later handler turn asks the content view to fetch the icon image. imageLoadListener reports to
 * the result listener and records the LoadState; on success it hooks exposure and impression
 * callbacks that dispatch tracking events. Clicks from the content view go through handleClick,
 * which reaches the click resolver only when loadState is one canReload does not list, such as
 * SUCCESS.
 */
package com.linecorp.advertise.family.view.image;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.advertise.family.ad.model.AdErrorType;
import com.linecorp.advertise.family.ad.model.TrackingEvent;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.core.AdReadyCallback;
import com.linecorp.advertise.family.core.LoadObserver;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.util.AdEventDispatcher;
import com.linecorp.advertise.family.sdkentry.AdSdk;
import com.linecorp.advertise.family.sdkentry.DrawableFactoryHolder;
import com.linecorp.advertise.family.sdkentry.ImpressionTracker;
import com.linecorp.advertise.family.sdkentry.drawable.ClickIntentResolver;
import com.linecorp.advertise.family.sdkentry.drawable.VisibilityTracker;
import com.linecorp.advertise.family.view.part.AdPart;
import com.linecorp.advertise.family.view.part.LoadState;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;

/**
 * 이미지 광고 전용 view container
 */
public class AdContainerView extends RelativeLayout {

    public AdContainerView(Context context) {
        super(context);
        // Field initializers, including handler and contentClickListener declared further down,
        // run before this body. That is why setUpImageView already sees a non-null click listener.
        initDependencies();
    }

    private void createImpressionTracker() {
        impressionTracker = new VisibilityTracker(getContext(), this, handler, 1000);
        attachImageView();
    }

    private void attachImageView() {
        // The tracker watches the inner image view rather than this container.
        impressionTracker.setCustomTarget(imageAdView.getImageView());
    }

    /**
     * The tracker keeps running until all four events are recorded as sent, or until
     * stopImpressionTracker.
     */
    private void checkImpression() {
        if (adContent.isImpressionSent(TrackingEvent.IMPRESSION_1PX) &&
                adContent.isImpressionSent(TrackingEvent.IMPRESSION_100P) &&
                adContent.isImpressionSent(TrackingEvent.VIEWABLE) &&
                adContent.isImpressionSent(TrackingEvent.VIEWABLE_100P)) {
            impressionTracker.stop();
        }
    }

    /**
     * data must be non-null, because updateAdData reads its inventory key at once. Setting content
     * does not start a load by itself.
     */
    public void setAdContent(AdContent data) {
        adContent = data;
        updateAdData();
    }

    public void setFloatingViews(ArrayList<View> views) {
        impressionTracker.setClipViews(views);
    }

    /**
     * For a host that drops this view before all four events were sent.
     */
    public void stopImpressionTracker() {
        impressionTracker.stop();
    }

    public void setOnAdResultListener(AdReadyCallback resultListener) {
        this.resultListener = resultListener;
    }

    private void initDependencies() {
        clickHandler = AdSdk.getInstance().getManager().getClickIntentResolver();
        drawableFactory = DrawableFactoryHolder.getInstance().getDrawableFactory();

        setUpImageView();
        setUpListeners();

        createImpressionTracker();
    }

    private void setUpImageView() {
        imageAdView = new ImageAdContentView(getContext());
        imageAdView.setOnContentViewClickListener(contentClickListener);
        imageAdView.addToLayout(this);
    }

    private void updateAdData() {
        adItem = AdSdk.getInstance().getImpressionTracker(adContent.getInventoryKey());
    }

    public void loadAd() {
        // Without content, or without an impression tracker for its inventory key, the call
        // returns before the tracker starts or any state changes.
        if (adContent == null || adItem == null) {
            return;
        }

        impressionTracker.start();
        loadState = LoadState.LOADING;
        imageAdView.setState(ImageAdState.DATA_LOADING, null, null, null);
        // The content check is repeated inside the posted step because that step runs on a later
        // handler turn. A null there ends in AD_LOAD_FAILED and a failure report that carries no
        // content.
        handler.post(new Runnable() {
            @Override public void run() {
                if (adContent == null) {
                    loadState = LoadState.AD_LOAD_FAILED;
                    imageAdView.setState(ImageAdState.DATA_LOADING_FAIL, null, null, null);
                    if (resultListener != null) {
                        resultListener.onAdReadyWithContext(AdErrorType.AD_LOAD_FAIL, null);
                    }
                } else {
                    imageAdView.setState(ImageAdState.COMPLETE,
                            adContent, drawableFactory, imageLoadListener);
                }
            }
        });
    }

    /**
     * Returns true when there is no state yet, or for LOADING, AD_LOAD_FAILED and
     * IMAGE_LOAD_FAILED, and false for any other state such as SUCCESS. In IMAGE_LOAD_FAILED with
     * content present, it also restarts the image load.
     */
    boolean canReload() {
        if (loadState == null) {
            return true;
        }

        switch (loadState) {
            case LOADING:
            case AD_LOAD_FAILED:
                break;
            case IMAGE_LOAD_FAILED:
                if (adContent != null) {
                    imageAdView.setState(ImageAdState.COMPLETE,
                            adContent,
                            drawableFactory,
                            imageLoadListener);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    void handleClick(Context context, AdPart part) {
        if (adContent == null) {
            return;
        }
        // A true result means the ad is not ready, so the click is consumed here without reaching
        // the resolver.
        if (canReload()) {
            return;
        }
        // A click is dispatched as a view event to the impression tracker only when the resolver
        // reports it as handled.
        if (clickHandler.handleClick(context, part, adContent)) {
            AdEventDispatcher.dispatchViewEvent(adItem, adContent, part, emptyAdListener);
        }
    }

    private void setUpListeners() {
    }

    private void onImpression() {
    }

    private ClickIntentResolver     clickHandler;
    private DrawableFactory drawableFactory;
    private ImpressionTracker adItem;
    private AdContent         adContent;
    private AdReadyCallback        resultListener;
    private VisibilityTracker  impressionTracker;
    private LoadState            loadState;

    /**
     * new Handler() binds to the Looper of the constructing thread, so this view must be created
     * on a thread that has one; the posted load step runs there.
     */
    private Handler handler = new Handler();

    private ImageAdContentView  imageAdView;

    /**
     * Image clicks are passed to handleClick. Clicks on the fail view arrive through onAdClicked
     * and are ignored.
     */
    OnContentViewClickListener contentClickListener = new OnContentViewClickListener() {
        @Override public void onAdClickedWithType(ImageAdContentView contentView, AdPart part) {
            handleClick(contentView.getContext(), part);
        }

        @Override public void onAdClicked(ImageAdContentView contentView) {
        }
    };

    LoadObserver                emptyAdListener = new LoadObserver() {
        @Override public void onStart() {
        }

        @Override public void onLoaded(ResultCode resultCode, List<AdContent> list) {
        }
    };

    ImageAdContentView.ImageLoadCallback   imageLoadListener = new ImageAdContentView.ImageLoadCallback() {
        // Content is checked again because this callback arrives after the load started. A null
        // here ends as AD_LOAD_FAILED with no report to the result listener.
        @Override public void onImageLoaded() {
            if (adContent == null) {
                loadState = LoadState.AD_LOAD_FAILED;
                imageAdView.setState(ImageAdState.DATA_LOADING_FAIL, null, null, null);
                return;
            }

            if (resultListener != null) {
                resultListener.onAdReady(adContent);
            }
            loadState = LoadState.SUCCESS;

            // The exposure and impression callbacks are set only here, after a successful image
            // load, so no tracking event is dispatched for an ad whose image never loaded.
            impressionTracker.setViewportListener(new VisibilityTracker.OnExposureListener() {
                @Override public void onExposed() {
                    AdEventDispatcher.dispatchPlayback(adItem, adContent, emptyAdListener, 0);
                    onImpression();
                }

                @Override public void onExposureChanged() {
                    AdEventDispatcher.dispatchLoad(adItem, adContent, emptyAdListener);
                    onImpression();
                }

                // Besides stopImpressionTracker, the dwell callback is the only place that can
                // stop the tracker.
                @Override public void onDwellReached() {
                    AdEventDispatcher.dispatchMetricsIfAny(adItem, adContent, emptyAdListener);
                    onImpression();
                    checkImpression();
                }
            });
            impressionTracker.setImpressionListener(new VisibilityTracker.OnImpressionListener() {
                @Override public void onImpressionChanged(boolean impressionVisible) {
                }
                @Override public void onImpression() {
                    AdEventDispatcher.dispatchComplete(adItem, adContent, emptyAdListener);
                    AdContainerView.this.onImpression();
                }
            }, 50);
        }

        // Unlike the null-content case, the result listener receives the content with the error.
        // IMAGE_LOAD_FAILED lets canReload restart the image load later.
        @Override public void onImageLoadFailed() {
            if (resultListener != null) {
                resultListener.onAdReadyWithContext(AdErrorType.AD_LOAD_FAIL, adContent);
            }
            loadState = LoadState.IMAGE_LOAD_FAILED;
            imageAdView.setState(ImageAdState.IMAGE_LOADING_FAIL, null, null, null);
        }
    };
}
