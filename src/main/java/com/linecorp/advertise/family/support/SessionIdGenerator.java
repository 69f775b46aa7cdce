/*
 * Keeps a session id that is created at construction and replaced with a fresh one every time the
 * app returns to the foreground. Unlike the ad session listener, it subscribes to the monitor in
 * its own constructor.
 */
package com.linecorp.advertise.family.support;

import com.linecorp.advertise.family.util.ForegroundMonitor;

import java.security.SecureRandom;

public class SessionIdGenerator implements ForegroundMonitor.ForegroundListener {

  private ForegroundMonitor foregroundMonitor;
  private String sessionId;

  static String SESSION_TAG = "Advertise.session";

  public SessionIdGenerator(ForegroundMonitor foregroundMonitor) {
    assert(foregroundMonitor != null);
    this.foregroundMonitor = foregroundMonitor;
    this.foregroundMonitor.addListener(this);
    sessionId = generateSessionId();
  }

  @Override
  public void onForeground() {
    sessionId = generateSessionId();
  }

  @Override
  public void onBackground() {
  }

  /**
   * The id is the current epoch milliseconds followed by an unpadded random number from 0 to 9999,
   * so its length varies; for example, a time of 5000 and a suffix of 7 give "50007".
   */
  String generateSessionId(){
    SecureRandom secureRandom = new SecureRandom();
    int suffix = secureRandom.nextInt(10000);
    return Long.toString(System.currentTimeMillis()) + Integer.toString(suffix);
  }
}
