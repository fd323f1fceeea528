/*
 * Each showInterstitial call creates, loads and shows a fresh ad, and nothing is stored between
 * calls, so nothing is preloaded. The caller waits through both loading and viewing before
 * onComplete. The banner replaces the container's content and loads at a fixed 50-dp height.
 */
package adnetworks;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.welrevia.mp3downloadapp.musicdownloader.R;

import callbacks.AdCallback;

/**
 * Facebook Audience Network's interstitial, loaded and shown at once, and its banner.
 */
public class FanAd {

    /** Calls back once the ad is dismissed, or on an error. */
    public void showInterstitial(Activity activity, final AdCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fan_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown from inside the load callback, so display follows loading
                // without the caller taking part.
                interstitialAd.show();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                callback.onComplete();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors in loading or showing are logged and still complete the callback, so the
                // caller's flow goes on without an ad.
                Log.d("FanAd", adError.getErrorMessage());
                callback.onComplete();
            }
        });
        interstitialAd.loadAd();
    }

    public void showBanner(Activity activity, FrameLayout container) {
        AdView adView = new AdView(activity, activity.getString(R.string.fan_banner), AdSize.BANNER_HEIGHT_50);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd();
    }
}
