/*
 * Says where a click leads and whom to notify. It holds a click URL, a fallback URL, click
 * trackers and an open mode, read from "curl", "furl", "ctrac" and "ebp". The default constructor
 * has no URLs and open mode 1, the same default the JSON constructor applies when "ebp" is
 * missing.
 */
package com.linecorp.advertise.family.ad.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLink implements Serializable {

  private String clickUrl;
  private String fallbackUrl;
  private List<String> clickTrackers;
  private int openMode;

  public AdLink() {
    clickUrl = null;
    fallbackUrl = null;
    clickTrackers = null;
    openMode = 1;
  }

  /**
   * Returns null, not an empty list, for a missing or empty array, so callers of getClickTrackers
   * must handle null.
   */
  private List parseUrlArray(JSONArray jsonArray) throws JSONException {
    List urlArray = new ArrayList<>();
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        String currentUrl = jsonArray.getString(i);
        urlArray.add(currentUrl);
      }
    }

    return urlArray.size() > 0 ? urlArray : null;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public String getFallbackUrl() {
    return fallbackUrl;
  }

  @Override
  public String toString() {
    return "LinkInfo{" +
            "curl='" + clickUrl + '\'' +
            ", furl='" + fallbackUrl + '\'' +
            ", ctrac=" + clickTrackers +
            ", ebp=" + openMode +
            '}';
  }

  /**
   * AdEventUrls uses this setter and setClickTrackers to build a link from VAST ClickThrough data.
   */
  public void setClickUrl(String url) {clickUrl=url;}

  public AdLink(JSONObject jsonObject) throws JSONException {

    clickUrl = jsonObject.optString("curl", null);
    fallbackUrl = jsonObject.optString("furl", null);

    clickTrackers = parseUrlArray(jsonObject.optJSONArray("ctrac"));
    openMode = jsonObject.optInt("ebp",1);
  }

  public List<String> getClickTrackers() {
    return clickTrackers;
  }

  public void setClickTrackers(List<String> clickTrackers) {
    this.clickTrackers = clickTrackers;
  }
}
