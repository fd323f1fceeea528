/* Stand-in for SafeDK's ad monitoring (not served here): monitors nothing. */
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
