/*
 * Starts one interstitial load and signals the caller when it ends. Success and failure call the
 * same onComplete, so the callback cannot tell them apart, and the loaded ad is neither kept nor
 * shown here.
 */
package adnetworks;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welrevia.mp3downloadapp.musicdownloader.R;

import callbacks.AdCallback;

/**
 * Loads an AdMob interstitial and calls back when loading ends, whether it loaded or failed.
 */
public class AdmobInterstitial {

    /**
     * load returns at once, and onComplete arrives later from the SDK's load callback.
     */
    public void load(Activity activity, final AdCallback callback) {
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        callback.onComplete();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        callback.onComplete();
                    }
                });
    }
}
