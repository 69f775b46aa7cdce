/*
 * Restarts the ad preloader each time the foreground monitor reports that the app has come to the
 * foreground; background events are ignored. The constructor does not subscribe, so register must
 * be called before any event arrives.
 */
package com.linecorp.advertise.family.support;

import com.linecorp.advertise.family.ad.loader.AdPreloader;
import com.linecorp.advertise.family.util.ForegroundMonitor;

public class ForegroundAdSessionListener implements ForegroundMonitor.ForegroundListener {

  private AdPreloader adController;
  private ForegroundMonitor foregroundMonitor;

  public ForegroundAdSessionListener(AdPreloader adController, ForegroundMonitor foregroundMonitor) {

    // These checks run only when assertions are enabled; otherwise a null argument fails later, in
    // onForeground or register.
    assert (adController != null);
    assert (foregroundMonitor != null);

    this.adController = adController;
    this.foregroundMonitor = foregroundMonitor;
  }

  @Override
  public void onForeground() {
    this.adController.start();
  }

  @Override
  public void onBackground() {

  }

  public void register() {
    foregroundMonitor.addListener(this);
  }
}
