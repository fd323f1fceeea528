/* Stand-in for the Google Mobile Ads SDK (not served here): loads nothing from a network. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
