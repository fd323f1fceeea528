/* Stand-in for the Start.io ad SDK (not served here): showing an ad only logs it. */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    /**
     * Always true and shows nothing, whereas Start.io returns false when no ad is ready.
     */
    public boolean showAd() {
        Log.d("StartApp", "ad shown");
        return true;
    }
}
