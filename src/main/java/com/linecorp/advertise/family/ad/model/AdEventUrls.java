/*
 * Works out, once and at construction, the tracking URLs to fire for one ad event. The constructor
 * stores the payload, the event kind and its qualifiers, then calls buildUrls. buildUrls takes the
 * list from one of three places: the payload's AdTrackingUrls, the link of the clicked part, or
 * the video's VastAd. Video URLs then go through MacroReplacer with the first media file's URL.
 * The result never changes after construction and is read through getUrls, getUrlCount and
 * hasUrls.
 */
package com.linecorp.advertise.family.ad.model;

import java.util.ArrayList;
import java.util.List;

import com.linecorp.advertise.family.util.MacroReplacer;
import com.linecorp.advertise.family.view.part.AdPart;

public class AdEventUrls {

  private final AdPayload content;
  private final TrackingEvent trigger;
  private final VideoEvent videoEvent;
  /**
   * Used only for PLAYTIME: a number followed by a one-character unit, where "s" means an absolute
   * offset and any other unit means a percent.
   */
  private final String playTime;
  /**
   * Read only for CLICK, where it must be non-null, because a switch on a null enum throws
   * NullPointerException.
   */
  private AdPart clickArea;
  private final int macroFormat;
  private final List<String> urls;

  public AdEventUrls(AdPayload content, TrackingEvent trigger, VideoEvent videoEvent,
                     String playTime, AdPart clickArea ,int macroFormat) {
    assert content != null;
    assert trigger != null;

    this.content = content;
    this.trigger = trigger;
    this.videoEvent = videoEvent;
    this.playTime = playTime;
    this.clickArea = clickArea;
    this.macroFormat = macroFormat;

    urls = buildUrls();
  }

  /**
   * Passes each URL through MacroReplacer with macroFormat and the VastAd's first media URL. Null
   * input gives an empty list, and a null media URL drops every entry. This needs at least one
   * media file, because getMediaUrl reads index 0.
   */
  private List<String> appendMacros(List<String> inputUrls) {
    List<String> formattedUrls = new ArrayList<>();
    if (inputUrls != null) {
      for (int i=0; i<inputUrls.size(); i++) {
        if (content.getVideo().getVastAd().getMediaUrl()!=null) {
          formattedUrls.add(MacroReplacer.replaceMacros(macroFormat, inputUrls.get(i),
                  content.getVideo().getVastAd().getMediaUrl()));
        }
      }
    }
    return formattedUrls;
  }

  /**
   * Can return null, for example for a click on a part whose link has no trackers, since AdLink
   * stores null rather than an empty list.
   */
  private List<String> buildUrls() {
    List<String> eventUrls = null;
    AdLink linkData = null;
    switch (trigger) {
      case IMPRESSION_1PX:
        eventUrls = content.getTracking().getImpressions();
        break;
      case IMPRESSION_100P:
        eventUrls = content.getTracking().getImpressions100Percent();
        break;
      case VIEWABLE:
        eventUrls = content.getTracking().getViewableImpressions();
        break;
      case VIEWABLE_100P:
        eventUrls = content.getTracking().getViewableImpressions100Percent();
        break;
      case VIEWABLE_VIDEO:
        eventUrls = content.getTracking().getViewableVideoImpressions();
        break;
      case CLICK:
        switch (clickArea) {
          case TITLE:
            linkData = content.getTitle().getLink();
            break;
          case DESCRIPTION:
            linkData = content.getDescription().getLink();
            break;
          case IMAGE:
            linkData = content.getImage().getLink();
            break;
          case VIDEO:
            // When the VAST data has a ClickThrough, the link is built from it, with the VAST
            // ClickTracking URLs macro-expanded, in place of the asset's JSON link.
            if (content.getVideo().getVastAd().getClickThroughUrl() != null) {
              linkData = new AdLink();
              linkData.setClickUrl(content.getVideo().getVastAd().getClickThroughUrl());
              linkData.setClickTrackers(appendMacros(content.getVideo().getVastAd().getClickTrackingUrls()));
            } else
              linkData = content.getVideo().getLink();
            break;
          case THUMBNAIL:
            linkData = content.getThumbnail().getLink();
            break;
          case ICON:
            linkData = content.getIcon().getLink();
            break;
          case ADVERTISER:
            linkData = content.getAdvertiser().getLink();
            break;
          case BUTTON:
            linkData = content.getButton().getLink();
            break;
        }
        // A part link without a click URL falls back to the payload-level link, so its trackers
        // are the ones reported.
        if (linkData != null && linkData.getClickUrl() == null) linkData = content.getLink();
        eventUrls = linkData.getClickTrackers();
        break;
      case VIDEO:
        // VAST events that carry a single URL are wrapped in a one-element list. That element is
        // null if the tag lacked the event.
        List<String> vastEventUrls = new ArrayList();
        switch (videoEvent) {
          case IMPRESSION:
            eventUrls = content.getVideo().getVastAd().getImpressionUrls();
            break;
          case VIEWABLE:
            eventUrls = content.getVideo().getVastAd().getViewableUrls();
            break;
          case PLAYTIME:
            // Splits "25%" into the unit "%" and the number 25, then reads key 25 from the percent
            // trackers; "10s" reads key 10 from the absolute trackers. The local int shadows the
            // field, hence this.playTime.
            String playTimeType = playTime.substring(playTime.length() - 1, playTime.length());
            int playTime = Integer.parseInt(this.playTime.substring(0, this.playTime.length() - 1));
            if (playTimeType.equals("s")) {  //  in case of absolute seconds
              vastEventUrls.add(content.getVideo().getVastAd().getAbsoluteTrackers().get(playTime));
              eventUrls = vastEventUrls;
            } else {                   //  in case of percents
              vastEventUrls.add(content.getVideo().getVastAd().getPercentTrackers().get(playTime));
              eventUrls = vastEventUrls;
            }
            break;
          case MUTE:
            vastEventUrls.add(content.getVideo().getVastAd().getMuteUrl());
            eventUrls = vastEventUrls;
            break;
          case UNMUTE:
            vastEventUrls.add(content.getVideo().getVastAd().getUnmuteUrl());
            eventUrls = vastEventUrls;
            break;
          case PAUSE:
            vastEventUrls.add(content.getVideo().getVastAd().getPauseUrl());
            eventUrls = vastEventUrls;
            break;
          case RESUME:
            vastEventUrls.add(content.getVideo().getVastAd().getResumeUrl());
            eventUrls = vastEventUrls;
            break;
          case PLAY_EREXPAND:
            vastEventUrls.add(content.getVideo().getVastAd().getExpandUrl());
            eventUrls = vastEventUrls;
            break;
          case PLAY_ERCOLLAPSE:
            vastEventUrls.add(content.getVideo().getVastAd().getCollapseUrl());
            eventUrls = vastEventUrls;
            break;
          case ERROR:
            eventUrls = content.getVideo().getVastAd().getErrorUrls();
            break;
        }

        // Every video list, list-valued or single, gets macro replacement. A null list becomes
        // empty.
        eventUrls = appendMacros(eventUrls);

        break;
      case ADMUTE:
        eventUrls = content.getTracking().getAdMuteUrls();
        break;
      case ADVMUTE:
        eventUrls = content.getTracking().getAdvMuteUrls();
        break;
    }
    return eventUrls;
  }

  public int getUrlCount() {
    // Counts null entries too.
    return urls != null? urls.size() : 0;
  }

  /**
   * True only if some entry is non-null. For example, [null] from a missing mute URL gives false,
   * while getUrlCount gives 1.
   */
  public boolean hasUrls() {
    if (urls == null) return false;
    int foundCount = 0;
    for (String url : urls) {
      if (url != null) foundCount++;
    }
    return foundCount > 0;
  }

  public List<String> getUrls() {
    return urls;
  }
}
