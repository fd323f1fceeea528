/* Stand-in for Facebook Audience Network (not served here): loads nothing from a network. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** loadAd() reports loaded on the main thread after it returns; show() reports displayed, then dismissed. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            listener.onError(this, new AdError("Ad not loaded"));
            return false;
        }
        loaded = false;
        listener.onInterstitialDisplayed(this);
        // Both callbacks run before show returns, whereas Audience Network reports dismissal only
        // when the user closes the ad.
        listener.onInterstitialDismissed(this);
        return true;
    }
}
