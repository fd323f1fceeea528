/* Stand-in for Facebook Audience Network (not served here): loads nothing from a network. */
package com.facebook.ads;

/**
 * Lacks the SDK's onAdClicked and onLoggingImpression.
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);
}
