/*
 * Ad type codes. parse matches a code ignoring case and returns IM for null or unknown input; for
 * example, "vd" gives VD and "xx" gives IM.
 */
package com.linecorp.advertise.family.ad.model;

public enum AdType {
  IM,
  VD,
  FE,
  EX,
  TA;

  public static AdType parse(String adTypeCode) {
    if (adTypeCode != null) {
      for (AdType adType : AdType.values()) {
        if (adType.name().equalsIgnoreCase(adTypeCode)) return adType;
      }
    }
    return IM;
  }
}
