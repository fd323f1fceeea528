/* Stand-in for Facebook Audience Network (not served here): loads nothing from a network. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A plain box of the banner's height in place of an ad, coloured once loaded. */
public class AdView extends View implements Ad {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void loadAd() {
        // Only turns the box grey and ignores the placement id; the library's loadAd fetches an ad
        // over the network.
        setBackgroundColor(Color.GRAY);
    }

    /** As tall as the ad size, whatever the layout asks. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (adSize.height * getResources().getDisplayMetrics().density));
    }
}
