package com.linecorp.advertise.family.sdk;

public class EndpointConfig {
  /**
   * Changing this affects only configs created afterwards.
   */
  static String defaultUrl = "https://ads.example/lass";
  private String url;

  public EndpointConfig() {
    // The "advertise.endpoint" system property, when set, points the SDK at another ad server.
    this.url = System.getProperty("advertise.endpoint", defaultUrl);
  }

  public String getUrl() {
    return url;
  }
}
