/*
 * Requests ads for one slot through the SDK's impression tracker and hands the result to a
 * listener on the thread that built the loader. The tracker is fetched once in the constructor,
 * and every later load goes through it.
 */
package com.linecorp.advertise.family.support;

import android.os.Handler;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.core.LoadObserver;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.sdkentry.AdSdk;
import com.linecorp.advertise.family.sdkentry.ImpressionTracker;

import java.util.List;

public class AdLoader {

  public interface AdLoadListener {
    void onAdLoaded(ResultCode resultCode, List<AdContent> content);
  }

  private ImpressionTracker adHolder;
  private String slotId;
  /**
   * Passed unchanged with every request, as is adIndex; nothing shown ever changes either value.
   */
  private Boolean forceReload = false;
  /**
   * A Handler built with no arguments binds to the current thread's Looper, so the loader must be
   * constructed on a thread that has one.
   */
  private Handler handler = new Handler();
  private int adIndex = 0;
  private AdLoadListener listener;

  public AdLoader(String slotId) {
    this.slotId = slotId;
    createAdHolder();
  }

  public void setListener(AdLoadListener listener) {
    this.listener = listener;
  }

  private void createAdHolder() {
    adHolder = AdSdk.getInstance().getImpressionTracker(slotId);
  }

  public void load(int count) {
    loadAd(count, null);
  }

  public void loadAd(int count, String category) {

    // Loading fails fast with an exception when the SDK has no manager yet, before any request
    // reaches the tracker.
    if (AdSdk.getInstance().getManager() == null) {
      throw new IllegalArgumentException("LINE AD SDK has not been initialized.");
    }

    adHolder.requestInventory(null, count, category, forceReload, adIndex, new LoadObserver() {
      @Override
      public void onStart() {}

      @Override
      public void onLoaded(final ResultCode resultCode, final List<AdContent> ads) {
        // deliver the result on the thread that created this loader
        handler.post(new Runnable() {
          @Override
          public void run() {
            // The listener is read when the result arrives, not when load is called, so a listener
            // set after loading still receives it and clearing it drops the result.
            if (listener != null) {
              listener.onAdLoaded(resultCode, ads);
            }
          }
        });
      }
    });
  }
}
