/* Stand-in for SafeDK's ad monitoring (not served here): writes to the log only. */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
