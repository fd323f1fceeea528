/* Stand-in for the Start.io ad SDK (not served here): loads nothing from a network. */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        Log.d("StartApp", "init " + appId);
    }
}
