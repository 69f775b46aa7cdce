package com.linecorp.advertise.family.util;

/**
 * All output is dropped; only the cost of building the message remains at the caller.
 */
public class AdLogger {

  private static final String TAG = "LadSdkFamily";

  public static void log(String message) {
    logWithTag(TAG, message);
  }

  /**
   * Does nothing.
   *
   * @param tag    The message tag
   * @param message The message content
   */
  public static void logWithTag(String tag, String message) {
  }
}
