/* Stand-in for the Google Mobile Ads SDK (not served here): loads nothing from a network. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A plain box of the banner's height in place of an ad, coloured once loaded. */
public class AdView extends View {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** A stand-in shows no ad, so the unit id is not needed. */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Only paints the box grey, whereas the SDK requests an ad for the unit id and size.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
    }

    /** As tall as the ad size, whatever the layout asks. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (adSize.height * getResources().getDisplayMetrics().density));
    }
}
