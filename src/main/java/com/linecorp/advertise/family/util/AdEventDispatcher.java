/*
 * Static helpers that turn ad view and playback events into ImpressionTracker calls, with the
 * tracker call named by the code below, not by the helper's own name. Most helpers first look at
 * the ad's content and return without tracking when no matching URL or entry exists. Only
 * dispatchPlayback and dispatchDurationTrackers check the VAST ad for null; the resume, expand,
 * collapse, error and pause helpers dereference it directly, so they require a VAST ad to be
 * present.
 */
package com.linecorp.advertise.family.util;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.core.LoadObserver;
import com.linecorp.advertise.family.sdkentry.ImpressionTracker;
import com.linecorp.advertise.family.view.part.AdPart;

public class AdEventDispatcher {

  public static void dispatchLoad(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer) {
    impressionTracker.trackImpression100p(adContent, observer);
  }

  public static void dispatchPlayback(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, int playHead) {
    // The one-pixel impression is always tracked; the timed impression below is added only when
    // the VAST ad exists and lists at least one impression URL.
    impressionTracker.trackImpression1px(adContent, observer);

    if (adContent.getLogo().getVastAd() == null || adContent.getLogo().getVastAd().getImpressionUrls().size() <= 0) {
      return;
    }
    impressionTracker.trackImpressionAtTime(adContent, playHead, observer);
  }

  public static void dispatchMetricsIfAny(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer) {
    // Skips tracking when the ad type has no 100-percent viewable impression entries.
    if (adContent.getAdType().getViewableImpressions100Percent().size() <= 0) {
      return;
    }
    impressionTracker.trackViewable100p(adContent, observer);
  }

  public static void dispatchEndMetricsIfAny(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer) {
    // Skips tracking when the ad type has no viewable video impression entries.
    if (adContent.getAdType().getViewableVideoImpressions().size() <= 0) {
      return;
    }
    impressionTracker.trackViewableVideo(adContent, observer);
  }

  public static void dispatchClickTrackers(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, int playHead) {
    // Calls the resume tracker, gated on the VAST resume URL, even though the method is named for
    // click trackers.
    if (adContent.getLogo().getVastAd().getResumeUrl() == null) {
      return;
    }
    impressionTracker.trackResumeAtTime(adContent, playHead, observer);
  }

  public static void dispatchPauseTrackers(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, int playHead) {
    // Calls the expand tracker, gated on the VAST expand URL.
    if (adContent.getLogo().getVastAd().getExpandUrl() == null) {
      return;
    }
    impressionTracker.trackExpandAtTime(adContent, playHead, observer);
  }

  public static void dispatchProgressTrackers(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, int playHead) {
    // Calls the collapse tracker, gated on the VAST collapse URL.
    if (adContent.getLogo().getVastAd().getCollapseUrl() == null) {
      return;
    }
    impressionTracker.trackCollapseAtTime(adContent, playHead, observer);
  }

  public static void dispatchErrorTrackers(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, int playHead) {
    // Tracks the error only when the VAST ad lists at least one error URL.
    if (adContent.getLogo().getVastAd().getErrorUrls().isEmpty()) {
      return;
    }
    impressionTracker.trackErrorAtTime(adContent, playHead, observer);
  }

  public static void dispatchViewEvent(ImpressionTracker impressionTracker, AdContent adContent, AdPart adPart, LoadObserver observer) {
    impressionTracker.trackClick(adContent, adPart, observer);
  }

  public static void dispatchDurationTrackers(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, int playHead) {

    // Timed viewable tracking needs a VAST ad with at least one viewable URL; otherwise nothing is
    // tracked.
    if (adContent.getLogo().getVastAd() == null || adContent.getLogo().getVastAd().getViewableUrls().size() <= 0) {
      return;
    }
    impressionTracker.trackViewableAtTime(adContent, playHead, observer);
  }

  public static void dispatchVideoStart(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, int playHead) {

    // Records a timed click on the video part with no precondition, despite the start naming.
    impressionTracker.trackClickAtTime(adContent, playHead, AdPart.VIDEO, observer);
  }

  public static void dispatchSkipTrackers(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, int playHead) {

    // Calls the pause tracker, gated on the VAST pause URL, even though the method is named for
    // skip trackers.
    if (adContent.getLogo().getVastAd().getPauseUrl() == null) {
      return;
    }

    impressionTracker.trackPauseAtTime(adContent, playHead, observer);
  }

  public static void dispatchTrackerUrl(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer, String trackerUrl, int playHead) {

    // Once the ad has recorded the "100p" play event, further play-time URLs are no longer
    // tracked.
    if (adContent.hasVideoPlayEvent("100p")) {
      return;
    }

    impressionTracker.trackPlaytime(adContent, trackerUrl, playHead, observer);
  }

  public static void dispatchComplete(ImpressionTracker impressionTracker, AdContent adContent, LoadObserver observer) {

    impressionTracker.trackViewable(adContent, observer);
  }

}
