/*
 * Groups the ad-level tracking URL lists, each read from a JSON array under a short key. They
 * cover impressions, 100-percent impressions, viewable impressions (plain, 100-percent and video),
 * expand URLs and two mute lists. parseUrls builds every list, so none is null: a missing key
 * gives an empty list. AdLink differs and returns null. AdEventUrls picks one of these lists for
 * each TrackingEvent.
 */
package com.linecorp.advertise.family.ad.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTrackingUrls implements Serializable {

  private List<String> impressions;
  private List<String> impressions100Percent;
  private List<String> viewableImpressions;
  private List<String> viewableImpressions100Percent;
  private List<String> viewableVideoImpressions;
  private List<String> expandUrls;
  private List<String> adMuteUrls;
  private List<String> advMuteUrls;

  public AdTrackingUrls(JSONObject jsonObject) throws JSONException {

    impressions = parseUrls(jsonObject.optJSONArray("imp"));
    impressions100Percent = parseUrls(jsonObject.optJSONArray("imp100p"));
    viewableImpressions = parseUrls(jsonObject.optJSONArray("vimp"));
    viewableImpressions100Percent = parseUrls(jsonObject.optJSONArray("vimp100p"));
    viewableVideoImpressions = parseUrls(jsonObject.optJSONArray("vimpvdo"));
    expandUrls = parseUrls(jsonObject.optJSONArray("expd"));
    adMuteUrls = parseUrls(jsonObject.optJSONArray("admute"));
    advMuteUrls = parseUrls(jsonObject.optJSONArray("advmute"));
  }

  /**
   * Keeps array order and duplicates. A missing array yields an empty list rather than null.
   */
  private List parseUrls(JSONArray jsonArray) throws JSONException {
    List urlList = new ArrayList<>();
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        String url = jsonArray.getString(i);
        urlList.add(url);
      }
    }
    return urlList;
  }

  public List<String> getImpressions() {
    return impressions;
  }

  public List<String> getImpressions100Percent() {
    return impressions100Percent;
  }

  public List<String> getViewableImpressions() {
    return viewableImpressions;
  }

  public List<String> getViewableImpressions100Percent() {
    return viewableImpressions100Percent;
  }

  public List<String> getViewableVideoImpressions() {
    return viewableVideoImpressions;
  }

  public List<String> getAdvMuteUrls() {
    return advMuteUrls;
  }

  @Override
  public String toString() {
    return super.toString();
  }

  public List<String> getAdMuteUrls() {
    return adMuteUrls;
  }
}
