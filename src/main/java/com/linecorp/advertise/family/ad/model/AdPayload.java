/*
 * Reads one ad from a JSONObject into immutable fields with org.json's opt methods, so a missing
 * key never throws. Nested objects go through the parse helpers: assets and the link fall back to
 * empty objects and tracking to null. appId and both timestamps come from the caller, not from the
 * JSON.
 */
package com.linecorp.advertise.family.ad.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed ad payload. Every asset and the link default to empty objects when their key is missing,
 * but tracking becomes null.
 */
public class AdPayload implements Serializable {

  /**
   * optString yields "" for a missing "uaid", so this constructor never leaves it null; two
   * payloads both lacking "uaid" therefore hold "" and compare equal.
   */
  private final String uniqueId;
  /**
   * Boxed from optLong, so it is never null when built here.
   */
  private final Long expireTime;
  private final AdType adType;
  private final AdAsset title;
  private final AdAsset description;
  private final AdAsset image;
  private final AdAsset video;
  private final AdAsset thumbnail;
  private final AdAsset icon;
  private final AdAsset advertiser;
  private final AdAsset button;
  private final AdLink link;
  private final AdTrackingUrls tracking;
  private final String appId;
  private final String messageId;
  private final String promotionUrl;
  private final Long serverCreatedTime;
  private final Long createTimeMillis;

  public AdPayload(
          JSONObject jsonObject,
          String appId,
          Long serverCreatedTime,
          Long createTimeMillis) throws JSONException
  {
    // These checks run only when the JVM has assertions enabled.
    assert jsonObject != null;
    assert appId != null;
    assert serverCreatedTime != null;
    assert createTimeMillis != null;

    uniqueId = jsonObject.optString("uaid");
    // optLong gives 0 when "exp" is absent.
    expireTime = jsonObject.optLong("exp");
    // Defaults to IM when "type" is absent; unknown codes also map to IM through AdType.parse.
    adType = AdType.parse(jsonObject.optString("type", AdType.IM.name()));
    // optJSONObject returns null both for a missing key and for a value that isn't an object, and
    // either case gives an empty AdAsset.
    title = parseAsset(jsonObject.optJSONObject("tit"));
    description = parseAsset(jsonObject.optJSONObject("des"));
    image = parseAsset(jsonObject.optJSONObject("img"));
    video = parseAsset(jsonObject.optJSONObject("vdo"));
    thumbnail = parseAsset(jsonObject.optJSONObject("thm"));
    icon = parseAsset(jsonObject.optJSONObject("ico"));
    advertiser = parseAsset(jsonObject.optJSONObject("adv"));
    button = parseAsset(jsonObject.optJSONObject("btn"));
    // The link follows the same rule: an empty AdLink when "link" is missing or not an object.
    link = parseLink(jsonObject.optJSONObject("link"));
    tracking = parseTracking(jsonObject.optJSONObject("trac"));
    this.appId = appId;
    // Both default to "" when their key is missing.
    this.messageId = jsonObject.optString("mid");
    this.promotionUrl = jsonObject.optString("prurl");
    // Stored exactly as passed; the JSON is never consulted for these times.
    this.serverCreatedTime = serverCreatedTime;
    this.createTimeMillis = createTimeMillis;
  }

  /**
   * Keeps every asset getter non-null, so callers can read assets without checking for null.
   */
  private AdAsset parseAsset(JSONObject jOb) throws JSONException {
    if (jOb != null) return new AdAsset(jOb);
    return new AdAsset();
  }

  private AdLink parseLink(JSONObject jOb) throws JSONException {
    if (jOb != null) return new AdLink(jOb);
    return new AdLink();
  }

  /**
   * Returns null when "trac" is absent, so code reading tracking URLs must handle a missing
   * object.
   */
  private AdTrackingUrls parseTracking(JSONObject jOb) throws JSONException {
    if (jOb != null) return new AdTrackingUrls(jOb);
    return null;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public Long getExpireTime() {
    return expireTime;
  }

  public AdAsset getTitle() {
    return title;
  }

  public AdAsset getDescription() {
    return description;
  }

  public AdAsset getImage() {
    return image;
  }

  /**
   * Equality rests on uniqueId alone. A null id never equals anything, not even an ad with the
   * same null id.
   */
  @Override
  public boolean equals(Object object) {
    if (object == null || !(object instanceof AdPayload)) {
      return false;
    }

    AdPayload other = (AdPayload) object;
    return (uniqueId != null && other.uniqueId != null && uniqueId.equals(other.uniqueId));
  }

  @Override
  public int hashCode() {
    // Matches equals: a null id hashes to 0, and equal ids share the String hash.
    return uniqueId != null ? uniqueId.hashCode() : 0;
  }

  public AdAsset getVideo() {
    return video;
  }

  public AdAsset getThumbnail() {
    return thumbnail;
  }

  public AdAsset getIcon() {
    return icon;
  }

  public AdAsset getAdvertiser() {
    return advertiser;
  }

  public AdAsset getButton() {
    return button;
  }

  public AdLink getLink() {
    return link;
  }

  public AdTrackingUrls getTracking() {
    return tracking;
  }

  public Long getServerCreatedTime() {
    return serverCreatedTime;
  }

  @Override
  public String toString() {
    return "AdvertiseContent{"
            + ", uaid='" + uniqueId + '\''
            + ", expire=" + expireTime
            + ", adType="+adType
            + ", title=" + title
            + ", description=" + description
            + ", image=" + image
            + ", video=" + video
            + ", thumbnail=" + thumbnail
            + ", icon=" + icon
            + ", advertiser=" + advertiser
            + ", button=" + button
            + ", link=" + link
            + ", tracking=" + tracking
            + ", appId='" + appId + '\''
            + ", mid='" + messageId + '\''
            + ", prurl='" + promotionUrl + '\''
            + ", serverCreatedTime=" + serverCreatedTime
            + ", createTimeMillis=" + createTimeMillis
            + '}';
  }
}
