package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import scarads.AdRequestInfo;
import signals.SignalsListener;

/**
 * Contract for loading ads, collecting signals and showing ads. Showing looks the ad up by
 * placement id.
 */
public interface AdAdapter {
  /** Loads an ad for the given request. */
  void loadAd(Context context, AdRequestInfo ad, AdLoadListener listener);

  void loadFullscreenAd(Context context, AdRequestInfo ad, FullscreenAdLoadListener listener);

  void getSignals(Context context, String[] placementIds, String[] adTypes, SignalsListener listener);

  /** Shows the ad stored for a placement. */
  void showAd(Activity activity, String adType, String placementId);
}
