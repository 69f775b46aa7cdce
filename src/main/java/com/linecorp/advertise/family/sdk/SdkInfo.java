/*
 * Supplies SDK identity values: an endpoint config created once at construction, the host app's
 * package name read from the given Android context on each call, and fixed platform, version and
 * name strings.
 */
package com.linecorp.advertise.family.sdk;

import android.content.Context;

/**
 * SDK related information: endpoint, app package name, platform, sdk version and sdk name.
 */
public class SdkInfo {
  private Context context;

  public SdkInfo(Context context) {
    this.context = context;
    endpointConfig = new EndpointConfig();
  }

  private final EndpointConfig endpointConfig;

  public EndpointConfig getEndpointConfig() {
    return endpointConfig;
  }

  public final String getAppPackageName() {
    return context.getPackageName();
  }

  public String getPlatform() {
    return "Android";
  }

  public String getSdkVersion() {
    return "2.1.1.0";
  }

  public final String getSdkName() {
    return "LFA";
  }
}
