/*
 * Converts "H:M:S" text to whole milliseconds, for example "00:01:23.5" gives (60 + 23.5) × 1000 =
 * 83500; fewer than three fields throws.
 */
package com.linecorp.advertise.family.util;

public class TimeParser {

  public static int parseDurationMillis(String duration) {
    String[] tokens = duration.split(":");
    float hours = Float.parseFloat(tokens[0]);
    float minutes = Float.parseFloat(tokens[1]);
    float seconds = Float.parseFloat(tokens[2]);
    float millis = (hours * 60.0f * 60.0f + minutes * 60.0f + seconds) * 1000.0f;
    return (int) millis;
  }

}
