/*
 * Reports ad tracking events and requests ads for one inventory key through the AdManager it was
 * created with. Each public track method calls the private track with a fixed TrackingEvent, an
 * optional VideoEvent, progress string and AdPart, and an int that gets the caller's time or 0.
 * track acts only on AdContent and skips events the content already marks as sent. It builds
 * AdEventUrls from the content's AdPayload and hands them to the renderer, whose completion is
 * passed on to LoadObserver.onStart. requestInventory goes through the impression router instead
 * and answers through LoadObserver.onLoaded.
 */
package com.linecorp.advertise.family.sdkentry;

import com.linecorp.advertise.family.ad.loader.AdPreloader;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdEventUrls;
import com.linecorp.advertise.family.ad.model.AdPayload;
import com.linecorp.advertise.family.ad.model.AdPlacement;
import com.linecorp.advertise.family.ad.model.TrackingEvent;
import com.linecorp.advertise.family.ad.model.VideoEvent;
import com.linecorp.advertise.family.callback.DoneListener;
import com.linecorp.advertise.family.callback.ResultListener;
import com.linecorp.advertise.family.core.LoadObserver;
import com.linecorp.advertise.family.core.MessageProvider;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.view.part.AdPart;

import java.util.List;

public class ImpressionTracker {

    private final AdManager adManager;

    private final String inventoryKey;

    public ImpressionTracker(AdManager adManager, String inventoryKey) {
        assert adManager != null;
        assert inventoryKey != null;
        this.adManager = adManager;
        this.inventoryKey = inventoryKey;
    }

    /**
     * Providers that are not AdContent are ignored with no callback. observer is called from
     * onDone, so it must not be null when URLs are sent.
     */
    private void track(MessageProvider messageProvider, final TrackingEvent trackingEvent, final VideoEvent videoEvent,
        String progress, AdPart clickPart,int uaid ,final LoadObserver observer) {
        AdPreloader renderer = adManager.getRenderer();
        if (messageProvider instanceof AdContent) {
            final AdContent ad = (AdContent) messageProvider;

            // Any of these three checks ends the call with no request and no callback: the
            // tracking event already sent, the progress value already recorded, or the video event
            // already sent.
            if (ad.isImpressionSent(trackingEvent))
                return;

            if (progress != null && ad.hasVideoPlayEvent(progress))
                return;

            if (videoEvent != null && ad.isVideoEventSent(videoEvent))
                return;

            // the message is built but not used
            if (trackingEvent != TrackingEvent.VIDEO) {
                String message = "InventoryKey : " + inventoryKey;
                message += "\nUaid : " + messageProvider.getMessage();
                message += "\nEvent : " + trackingEvent.name();
                if (clickPart != null) message += "\nClick : " + clickPart.name();
            }
            // The holder is cast to AdPayload, so content with another holder type throws
            // ClassCastException.
            AdPayload content = (AdPayload) ad.getContentHolder();
            // The int given as uaid is the caller's time for the time-based methods and 0 for the
            // others, except trackClickAtTime.
            AdEventUrls eventUrls = new AdEventUrls(content, trackingEvent,videoEvent, progress, clickPart,uaid);

            // With no URLs nothing is sent and nothing is marked, so a later call for the same
            // event goes through the checks again.
            if (eventUrls.hasUrls()) {
                renderer.preloadAds(eventUrls, new DoneListener() {
                    @Override
                    public void onDone() {
                        observer.onStart();
                    }
                });

                // Marks are set right after the hand-off, not in onDone. A repeat call is
                // therefore skipped even if onDone has not run yet.
                ad.setImpressionSent(trackingEvent);
                ad.addVideoPlayEvent(progress);
                ad.setVideoEventSent(videoEvent);
            }
        }
    }

    /**
     * Every time-based video event uses TrackingEvent.VIDEO and differs only by its VideoEvent.
     */
    public void trackImpressionAtTime(MessageProvider messageProvider,int time,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIDEO,VideoEvent.IMPRESSION,null,null,time,observer);
    }

    /**
     * Impression and viewability events outside video pass no VideoEvent, no progress, no part and
     * 0.
     */
    public void trackImpression1px(MessageProvider messageProvider,LoadObserver observer) {
        track(messageProvider,TrackingEvent.IMPRESSION_1PX,null,null,null,0,observer);
    }
    public void trackImpression100p(MessageProvider messageProvider,LoadObserver observer) {
        track(messageProvider,TrackingEvent.IMPRESSION_100P,null,null,null,0,observer);
    }
    public void trackPauseAtTime(MessageProvider messageProvider,int time,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIDEO,VideoEvent.PAUSE,null,null,time,observer);
    }
    public void trackResumeAtTime(MessageProvider messageProvider,int time,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIDEO,VideoEvent.RESUME,null,null,time,observer);
    }

    public void trackViewable(MessageProvider messageProvider,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIEWABLE,null,null,null,0,observer);
    }
    public void trackViewableAtTime(MessageProvider messageProvider,int time,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIDEO,VideoEvent.VIEWABLE,null,null,time,observer);
    }
    public void trackViewable100p(MessageProvider messageProvider,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIEWABLE_100P,null,null,null,0,observer);
    }
    public void trackViewableVideo(MessageProvider messageProvider,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIEWABLE_VIDEO,null,null,null,0,observer);
    }
    /**
     * playtime becomes the progress value, so a playtime the content already reports through
     * hasVideoPlayEvent is skipped.
     */
    public void trackPlaytime(MessageProvider messageProvider, String playtime,int time,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIDEO,VideoEvent.PLAYTIME,playtime,null,time,observer);
    }

    public void trackExpandAtTime(MessageProvider messageProvider,int time,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIDEO,VideoEvent.PLAY_EREXPAND,null,null,time,observer);
    }

    public void trackCollapseAtTime(MessageProvider messageProvider,int time,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIDEO,VideoEvent.PLAY_ERCOLLAPSE,null,null,time,observer);
    }

    public void trackErrorAtTime(MessageProvider messageProvider,int time,LoadObserver observer) {
        track(messageProvider,TrackingEvent.VIDEO,VideoEvent.ERROR,null,null,time,observer);
    }

    /**
     * Clicks carry the AdPart that was clicked. trackClick passes 0 as the int, and
     * trackClickAtTime passes the time.
     */
    public void trackClick(MessageProvider messageProvider,AdPart part,LoadObserver observer) {
        track(messageProvider,TrackingEvent.CLICK,null,null,part,0,observer);
    }

    public void trackClickAtTime(MessageProvider messageProvider,int time,AdPart part,LoadObserver observer) {
        track(messageProvider,TrackingEvent.CLICK,null,null,part,time,observer);
    }



    /**
     * Wraps the arguments in an AdPlacement under this tracker's key, whose constructor takes
     * placementName before timeout, unlike this method's order. The result code and list are
     * relayed to observer.onLoaded, and a null list is passed on as null.
     */
    public void requestInventory(Boolean isSplash, int timeout, String placementName,boolean isprogress,int height ,final LoadObserver observer) {
        adManager.getImpressionRouter().requestAds(new AdPlacement(inventoryKey,isSplash,placementName,timeout,isprogress,height), new ResultListener() {

            @Override
            public void onResult(ResultCode resultCode, List<AdContent> ads) {
                if (ads != null){
                    observer.onLoaded(resultCode,ads);
                } else {
                    observer.onLoaded(resultCode,null);
                }
            }
        });
    }

}
