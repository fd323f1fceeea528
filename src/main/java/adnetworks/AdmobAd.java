/*
 * Keeps at most one preloaded interstitial in a field. loadInterstitial fills it asynchronously
 * and showInterstitial uses it up, so the two must be called in that order, with time for the load
 * to finish. Every path through showInterstitial ends in onComplete. The banner is built fresh on
 * each showBanner call and replaces whatever the container held.
 */
package adnetworks;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welrevia.mp3downloadapp.musicdownloader.R;

import callbacks.AdCallback;

/**
 * AdMob's interstitial, loaded ahead and shown later, and its banner.
 */
public class AdmobAd {

    /**
     * Null until a load succeeds. It is set back to null after a failed load or once a shown ad
     * ends, so one loaded ad is shown at most once.
     */
    private InterstitialAd interstitialAd;

    public void loadInterstitial(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /** Calls back once the ad is dismissed, or at once when none is loaded or it fails to show. */
    public void showInterstitial(Activity activity, final AdCallback callback) {
        if (interstitialAd == null) {
            callback.onComplete();
            return;
        }
        // The callback is attached before show, so both dismissal and a failure to show reach the
        // caller.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialAd = null;
                callback.onComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;
                callback.onComplete();
            }
        });
        interstitialAd.show(activity);
    }

    public void showBanner(Activity activity, FrameLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner));
        // Clearing first keeps a single banner when showBanner is called again on the same
        // container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
