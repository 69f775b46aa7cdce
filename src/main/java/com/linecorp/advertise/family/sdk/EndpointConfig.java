package com.linecorp.advertise.family.sdk;

public class EndpointConfig {
  /**
   * Changing this affects only configs created afterwards.
   */
  static String defaultUrl = "https://ads.example/lass";
  private String url;

  public EndpointConfig() {
    this.url = defaultUrl;
  }

  public String getUrl() {
    // The "advertise.endpoint" system property, when set, points the SDK at another ad server.
    return System.getProperty("advertise.endpoint", url);
  }
}
