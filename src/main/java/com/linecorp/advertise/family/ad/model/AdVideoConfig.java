/*
 * Video playback settings read from JSON: the auto-play policy, an expose rate, and reusable and
 * minimum-interval values.
 */
package com.linecorp.advertise.family.ad.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdVideoConfig implements Serializable {

  private AutoPlayPolicy autoPlay;
  private int exposeRate;
  private Long reusable;
  private Long minInterval;

  public AdVideoConfig(JSONObject object) throws JSONException {
    // A missing or unrecognized code resolves to WIFI_AND_MOBILE through fromValue.
    autoPlay = AutoPlayPolicy.fromValue(object.optInt("videoAutoPlayConfig", AutoPlayPolicy.WIFI_AND_MOBILE.getValue()));
    // Clamped to 0..100, so 150 gives 100 and -5 gives 0. A missing key gives 50.
    exposeRate = Math.max(0, Math.min(100, object.optInt("videoAutoPlayExposeRate", 50)));
    reusable = object.optLong("reusable", 0L);
    // -1 when the key is absent.
    minInterval = object.optLong("minInterval", -1L);
  }

  public AutoPlayPolicy getAutoPlay() {
    return autoPlay;
  }

  public int getExposeRate() {
    return exposeRate;
  }

  public Long getMinInterval() {
    return minInterval;
  }

  @Override
  public String toString() {
    return "ConfigTableInfo{" +
            "videoAutoPlayConfig='" + autoPlay + '\'' +
            ", videoAutoPlayExposeRate='" + exposeRate + '\'' +
            ", minInterval='" + minInterval + '\'' +
            '}';
  }
}
