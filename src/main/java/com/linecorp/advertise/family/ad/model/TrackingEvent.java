/*
 * Ad event kinds that AdEventUrls resolves to tracking URL lists.
 */
package com.linecorp.advertise.family.ad.model;

public enum TrackingEvent {
  IMPRESSION_1PX,
  IMPRESSION_100P,
  VIEWABLE,
  VIEWABLE_100P,
  VIEWABLE_VIDEO,
  CLICK,
  VIDEO,
  ADMUTE,
  ADVMUTE
}
