/*
 * Wraps one ad payload with its video config and inventory key, and records which impression,
 * viewability and video player tracking events have already been sent for it. Each is/set pair
 * lets a caller test and then mark one event, and no method clears a flag, so flags only move from
 * false to true. Playback state lives in public fields that other code writes directly, and
 * getTrackingEvents turns the payload's VAST offsets into playback checkpoints once the duration
 * is known. Most accessors forward to the payload, so they need an instance built with the
 * three-argument constructor.
 */
package com.linecorp.advertise.family.ad.content.model;

import com.linecorp.advertise.family.ad.model.AdAsset;
import com.linecorp.advertise.family.ad.model.AdLink;
import com.linecorp.advertise.family.ad.model.AdPayload;
import com.linecorp.advertise.family.ad.model.AdTrackingUrls;
import com.linecorp.advertise.family.ad.model.AdVideoConfig;
import com.linecorp.advertise.family.ad.model.TrackingEvent;
import com.linecorp.advertise.family.ad.model.VideoEvent;
import com.linecorp.advertise.family.core.MessageProvider;
import com.linecorp.advertise.family.view.video.IdTitlePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ad content with its inventory, inventory key and the tracking state of its events.
 */
public class AdContent implements MessageProvider, Serializable {
  public int position = -1;
  public VideoStatus videoStatus = VideoStatus.DEFAULT;
  public boolean videoReady;
  public boolean videoPlayerStarted;
  /* Video duration */
  public int duration;
  /* Video seek position */
  public int seekPosition;
  /**
   * One-shot sent flags, set by setImpressionSent or setVideoEventSent and read back by the
   * matching is method; nothing in this class resets them.
   */
  private boolean impression1pxSent;
  private boolean impression100pSent;
  private boolean viewableSent;
  private boolean viewable100pSent;
  private boolean viewableVideoSent;
  private boolean videoImpressionSent;
  private boolean videoViewableSent;
  private boolean muteSent;
  private boolean unmuteSent;
  private boolean pauseSent;
  private boolean resumeSent;
  private boolean playerExpandSent;
  private boolean playerCollapseSent;
  /**
   * Assigned from the VAST ad in the constructor; both stay null when the video has no VAST ad.
   */
  private int[] videoMeasurementPercentages;
  private int[] videoMeasurementMilliseconds;
  /**
   * Filled lazily by getTrackingEvents; being copy-on-write, iterating it never throws
   * ConcurrentModificationException even if entries are added meanwhile.
   */
  private CopyOnWriteArrayList<IdTitlePair> trackingEvents = new CopyOnWriteArrayList<>();
  private final AdPayload contentHolder;
  private final AdVideoConfig inventory;
  /**
   * Only created by the three-argument constructor; on an instance from the no-argument
   * constructor it stays null, and addVideoPlayEvent and hasVideoPlayEvent then throw
   * NullPointerException.
   */
  private List<String> videoPlayEvents;
  private final String inventoryKey;

  /**
   * Leaves payload, config and key null, so any accessor that reads the payload, getMessage
   * included, throws NullPointerException on such an instance.
   */
  public AdContent() {
    contentHolder = null;
    inventory = null;
    inventoryKey = null;
  }

  /**
   * Null-tolerant label for logging: null content gives "n/a", otherwise the payload's unique id.
   */
  public static String messageOf(AdContent content) {
    return (content == null) ? "n/a" : content.getMessage();
  }

  @Override
  public String getMessage() {
    return contentHolder.getUniqueId();
  }

  /**
   * Null and any constant without a case here change nothing.
   */
  public void setImpressionSent(TrackingEvent trackingEvent) {
    if (trackingEvent == null) {
      return;
    }
    switch (trackingEvent) {
      case IMPRESSION_1PX:
        this.impression1pxSent = true;
        break;
      case IMPRESSION_100P:
        this.impression100pSent = true;
        break;
      case VIEWABLE:
        this.viewableSent = true;
        break;
      case VIEWABLE_100P:
        this.viewable100pSent = true;
        break;
      case VIEWABLE_VIDEO:
        this.viewableVideoSent = true;
        break;
    }
  }

  public String getInventoryKey() {
    return inventoryKey;
  }

  /**
   * Null, or a constant without a case, reports false.
   */
  public boolean isImpressionSent(TrackingEvent trackingEvent) {
    if (trackingEvent == null) {
      return false;
    }
    switch (trackingEvent) {
      case IMPRESSION_1PX:
        return impression1pxSent;
      case IMPRESSION_100P:
        return impression100pSent;
      case VIEWABLE:
        return viewableSent;
      case VIEWABLE_100P:
        return viewable100pSent;
      case VIEWABLE_VIDEO:
        return viewableVideoSent;
    }
    return false;
  }

  /**
   * isExpired treats this value as a number of seconds.
   */
  public Long getCreatedAt() {
    return contentHolder.getExpireTime();
  }

  public AdAsset getThumbnail() {
    return contentHolder.getTitle();
  }

  public AdAsset getLandingImage() {
    return contentHolder.getDescription();
  }

  public AdAsset getIcon() {
    return contentHolder.getImage();
  }

  public AdAsset getLogo() {
    return contentHolder.getVideo();
  }

  public AdAsset getMainImage() {
    return contentHolder.getThumbnail();
  }

  public AdAsset getVideoFile() {
    return contentHolder.getIcon();
  }

  public AdAsset getCoverImage() {
    return contentHolder.getAdvertiser();
  }

  public AdAsset getEndCard() {
    return contentHolder.getButton();
  }

  public AdLink getPlayerType() {
    return contentHolder.getLink();
  }

  public AdTrackingUrls getAdType() {
    return contentHolder.getTracking();
  }

  public Object getContentHolder() {
    return contentHolder;
  }

  public AdVideoConfig getSource() {
    return inventory;
  }

  public Long getCreatedTime() {
    return contentHolder.getServerCreatedTime();
  }

  /**
   * Returns whether more seconds than the expiry time have passed since the ad was created.
   */
  public boolean isExpired() {
    // Created time is compared in milliseconds and expire time converted from seconds: with
    // createdTime 1,000,000 and expireSeconds 60 the ad counts as expired once now passes
    // 1,060,000. Unboxing throws NullPointerException if the payload returns null for either
    // value.
    Long now = System.currentTimeMillis();
    Long createdTime = getCreatedTime();
    Long expireSeconds = getCreatedAt();
    return now - createdTime > (expireSeconds * 1000);
  }

  /**
   * Returns whether seek position has been set.
   */
  public boolean isSeeking() {
    // Zero or negative seek positions count as not seeking.
    return seekPosition > 0;
  }

  /**
   * Builds the tracking points once from the video measurements; returns null while the duration
   * is not known.
   */
  public CopyOnWriteArrayList<IdTitlePair> getTrackingEvents() {
    // Null rather than an empty list until duration is positive, because percentage offsets need
    // it.
    if (duration <= 0) {
      return null;
    }
    // Built only while the list is empty, so a later duration change does not rescale the points,
    // and if neither offset array yields entries the build is attempted again on every call.
    if (trackingEvents.size() == 0) {
      // millisecond
      if (videoMeasurementMilliseconds != null) {
        // Millisecond offsets go in first, unchanged, labelled with the raw value plus "s": 3000
        // becomes (3000, "3000s").
        for (int i = 0; i < videoMeasurementMilliseconds.length; i++) {
          int measurement = videoMeasurementMilliseconds[i];
          trackingEvents.add(new IdTitlePair(measurement, videoMeasurementMilliseconds[i] + "s"));
        }
      }
      // percentage
      if (videoMeasurementPercentages != null) {
        for (int i = 0; i < videoMeasurementPercentages.length; i++) {
          // share of the duration
          int measurement = (int) (((float) videoMeasurementPercentages[i] / 100) * duration);
          trackingEvents
              .add(new IdTitlePair(measurement, videoMeasurementPercentages[i] + "p"));
        }
      }
    }
    return trackingEvents;
  }

  @Override
  public String toString() {
    return "LineAdvertiseContent{" + "inventoryKey='" +
        inventoryKey + '\'' +
        ", isSendImpression1px=" + impression1pxSent +
        ", isSendImpression100p=" + impression100pSent +
        ", isSendViewable=" + viewableSent +
        ", isSendViewable100p=" + viewable100pSent +
        ", isSendViewableVideo=" + viewableVideoSent +
        ", isVideoPlayerStart=" + videoPlayerStarted +
        ", sentVideoPlayEvent=" + videoPlayEvents +
        ", isSendVideoImpression=" + videoImpressionSent +
        ", isSendVideoViewable=" + videoViewableSent +
        ", isSendMute=" + muteSent +
        ", isSendUnMute=" + unmuteSent +
        ", isSendPause=" + pauseSent +
        ", isSendResume=" + resumeSent +
        ", isSendPlayerExpand=" + playerExpandSent +
        ", isSendPlayerCollapse=" + playerCollapseSent +
        ", duration=" + duration +
        ", seekPosition=" + seekPosition +
        ", videoStatus=" + videoStatus +
        ", videoMeasurementPercentages=" + Arrays.toString(videoMeasurementPercentages) +
        ", videoMeasurementMillisecond=" + Arrays.toString(videoMeasurementMilliseconds) +
        ", trackingEventsList=" + trackingEvents +
        '}';
  }

  /**
   * Null is ignored; duplicates are not filtered, so hasVideoPlayEvent can be checked first to
   * keep entries unique.
   */
  public void addVideoPlayEvent(String videoPlayEvent) {
    if (videoPlayEvent == null) {
      return;
    }
    videoPlayEvents.add(videoPlayEvent);
  }

  public boolean hasVideoPlayEvent(String videoPlayEvent) {
    if (videoPlayEvent == null) {
      return false;
    }
    // Linear equals scan over every recorded event.
    for (int i = 0; i < videoPlayEvents.size(); i++) {
      String target = this.videoPlayEvents.get(i);
      if (target.equals(videoPlayEvent)) {
        return true;
      }
    }
    return false;
  }

  public AdContent(AdPayload adContent, AdVideoConfig inlineAdVideoConfig,
                   String key) {
    // Asserts run only when JVM assertions are enabled; otherwise nulls get through and fail later
    // on use. adContent.getVideo() must also be non-null for the VAST lookup below.
    assert adContent != null;
    assert inlineAdVideoConfig != null;
    assert key != null;

    this.contentHolder = adContent;
    this.inventory = inlineAdVideoConfig;
    this.inventoryKey = key;
    videoPlayEvents = new ArrayList<>();
    // Without a VAST ad both offset arrays stay null and getTrackingEvents yields an empty list.
    if (adContent.getVideo().getVastAd() != null) {
      videoMeasurementPercentages = adContent.getVideo().getVastAd().getPercentOffsets();
      videoMeasurementMilliseconds = adContent.getVideo().getVastAd().getAbsoluteOffsets();

    }
  }

  /**
   * Track specified video event.
   */

  public void setVideoEventSent(VideoEvent trackingEvent) {
    // Same contract as setImpressionSent, for video player events.
    if (trackingEvent == null) {
      return;
    }
    switch (trackingEvent) {
      case IMPRESSION:
        this.videoImpressionSent = true;
        break;
      case VIEWABLE:
        this.videoViewableSent = true;
        break;
      case MUTE:
        this.muteSent = true;
        break;
      case UNMUTE:
        this.unmuteSent = true;
        break;
      case PAUSE:
        this.pauseSent = true;
        break;
      case RESUME:
        this.resumeSent = true;
        break;
      case PLAY_EREXPAND:
        this.playerExpandSent = true;
        break;
      case PLAY_ERCOLLAPSE:
        this.playerCollapseSent = true;
        break;
    }
  }

  /**
   * Returns whether specified video event be sent.
   */

  public boolean isVideoEventSent(VideoEvent trackingEvent) {
    if (trackingEvent == null) {
      return false;
    }
    switch (trackingEvent) {
      case IMPRESSION:
        return videoImpressionSent;
      case VIEWABLE:
        return videoViewableSent;
      case MUTE:
        return muteSent;
      case UNMUTE:
        return unmuteSent;
      case PAUSE:
        return pauseSent;
      case RESUME:
        return resumeSent;
      case PLAY_EREXPAND:
        return playerExpandSent;
      case PLAY_ERCOLLAPSE:
        return playerCollapseSent;
    }
    return false;
  }

  /**
   * Held in the public videoStatus field, which starts as DEFAULT.
   */
  public enum VideoStatus {
    DEFAULT,
    COMPLETE,
    ERROR,
    FORCE_PAUSE
  }
}
