/*
 * Fills VAST-style macros in a tracking URL: playhead, cache buster, asset URI and UTC timestamp.
 * Each call makes a fresh cache buster and timestamp.
 */
package com.linecorp.advertise.family.util;

import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.TimeZone;

public class MacroReplacer {

  private static String PLAYHEAD_MACRO = "[CONTENTPLAYHEAD]";
  private static String CACHEBUSTING_MACRO = "[CACHEBUSTING]";
  private static String ASSET_URI_MACRO = "[ASSETURI]";
  private static String TIMESTAMP_MACRO = "[TIMESTAMP]";

  public static String replaceMacros(int playhead, String url, String assetUrl) {

    if (url == null) {
      return null;
    }

    // A null url returns null, but assetUrl must be non-null, because String.replace throws
    // NullPointerException for a null replacement even when the macro is absent.
    return url.replace(PLAYHEAD_MACRO, formatPlayhead(playhead))
        .replace(CACHEBUSTING_MACRO, randomCacheBuster())
        .replace(ASSET_URI_MACRO, assetUrl)
        .replace(TIMESTAMP_MACRO, currentTimestamp());
  }

  private static String currentTimestamp() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    // the trailing 'Z' marks the time as UTC
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(System.currentTimeMillis());
  }

  private static String formatPlayhead(int playhead) {
    // The leading "00" is literal text, so hours never appear: 83500 ms gives "00:01:23.500", and
    // 3723000 ms wraps to "00:02:03.000".
    SimpleDateFormat sdf = new SimpleDateFormat("00:mm:ss.SSS");
    // the playhead is a duration, so no zone offset may be applied
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(playhead);
  }

  private static String randomCacheBuster() {

    Random random = new Random();

    String cacheBuster = "";

    // Builds eight decimal digits and keeps leading zeros, for example "03917265".
    for (int i = 0; i < 8; ++i) {
      cacheBuster += random.nextInt(10);
    }
    return cacheBuster;
  }

}
