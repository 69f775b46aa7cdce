/*
 * Auto-play policies with codes 3, 1 and 0. fromValue maps a code back and returns WIFI_AND_MOBILE
 * for any other code, such as 2.
 */
package com.linecorp.advertise.family.ad.model;

public enum AutoPlayPolicy {
  WIFI_AND_MOBILE(3),
  WIFI_ONLY(1),
  OFF(0);

  private final int value;

  AutoPlayPolicy(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static AutoPlayPolicy fromValue(int value) {
    for (AutoPlayPolicy policy : AutoPlayPolicy.values()) {
      if (policy.getValue() == value) return policy;
    }
    return WIFI_AND_MOBILE;
  }
}
