/*
 * Holds one part of an ad's creative, read from a JSON object with short keys: an image URL with
 * size, a text with colors, a clickable flag, a click link and optional VAST video markup. The
 * JSON constructor uses opt lookups, so missing keys leave null, zero or false. A nested "link"
 * object becomes an AdLink, and a non-empty "vast" string is parsed into a VastAd.
 */
package com.linecorp.advertise.family.ad.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAsset implements Serializable {

  private String url = null;
  private int width = 0;
  private int height = 0;
  private String text = null;
  private String textColor = null;
  private String backgroundColor = null;
  private boolean unclickable;
  /**
   * Starts as an empty AdLink and is replaced only by a parsed one, so getLink never returns null,
   * even when the JSON has no "link".
   */
  private AdLink link = new AdLink();
  private VastAd vastAd;
  private String vastXml = null;

  public AdAsset() {
  }

  public String getUrl() {
    return url;
  }

  public String getText() {
    return text;
  }

  public boolean isUnclickable() {
    return unclickable;
  }

  /**
   * Whether the asset carries anything to show: a URL, a text or a VAST video.
   */
  public boolean hasValue() {
    return url != null || text != null || vastAd != null;
  }

  public VastAd getVastAd() {
    return vastAd;
  }

  public AdLink getLink() {
    return link;
  }

  @Override
  public String toString() {
    return super.toString();
  }

  public AdAsset(JSONObject jsonObject) throws JSONException {

    url = jsonObject.optString("url", null);
    width = jsonObject.optInt("w", 0);
    height = jsonObject.optInt("h", 0);
    text = jsonObject.optString("txt", null);
    textColor = jsonObject.optString("txtclr", null);
    backgroundColor = jsonObject.optString("bgclr", null);
    unclickable = jsonObject.optBoolean("unclk",false); // false : clickable,  true : unclickable
    vastXml = jsonObject.optString("vast",null);

    JSONObject jsonLink = jsonObject.optJSONObject("link");

    if (jsonLink != null) link = new AdLink(jsonLink);

    // A missing or empty "vast" leaves vastAd null, which hasValue relies on. VastAd catches its
    // own parse exceptions, so bad markup still yields an asset.
    if (vastXml != null && !vastXml.equals("")) {
      vastAd = new VastAd(vastXml);
    }
  }
}
