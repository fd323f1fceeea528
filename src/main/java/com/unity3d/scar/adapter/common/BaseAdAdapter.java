/*
 * Shared base for ad adapters. Loaded ads are kept in a map keyed by placement id, and signal
 * requests go straight to signalProvider. showAd either posts a stored ad's show to the main
 * thread or reports a no-ad error through the handler given to the constructor.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import scarads.AdInstance;
import signals.SignalProvider;
import signals.SignalsListener;

public abstract class BaseAdAdapter implements AdAdapter {
  /**
   * A concurrent map, so lookups in showAd may overlap writes made on other threads.
   */
  protected Map<String, AdInstance> adsByPlacement = new ConcurrentHashMap<>();
  protected AdInstance currentAd;
  protected SignalProvider signalProvider;
  protected AdErrorHandler listener;

  public BaseAdAdapter(AdErrorHandler listener) {
    this.listener = listener;
  }

  @Override
  public void getSignals(Context context, String[] placementIds, String[] adTypes, SignalsListener listener) {
    // signalProvider is not assigned in this class, so it must be set before the first call.
    signalProvider.getSignals(
            context,
            placementIds,
            adTypes,
            listener);
  }

  @Override
  public void showAd(final Activity activity, String adType, final String placementId) {
    final AdInstance ad = adsByPlacement.get(placementId);
    if (ad != null) {
      currentAd = ad;
      // The runnable shows the ad looked up here, even if a later showAd call replaces currentAd
      // first.
      MainThread.post(new Runnable() {
        @Override
        public void run() {
          ad.show(activity);
        }
      });
      return;
    } else {
      listener.handleError(GmaAdError.createNoAdError(placementId, adType, "Could not find ad for placement '" + placementId + "'."));
      return;
    }
  }
}
