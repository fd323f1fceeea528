/*
 * A runnable demonstration. ExampleAdapter only stores the ads handed to keep, and run shows one
 * stored placement, asks for an absent one, and prints the error reported and the ad shown.
 */
package com.unity3d.scar.adapter.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scarads.AdInstance;
import scarads.AdRequestInfo;

/**
 * README's example of the library (mvn test -Dtest=ScarAdapterExample; the plain test run skips
 * it): a minimal caller shows a stored ad and asks for a missing one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScarAdapterExample {

  /** The smallest adapter: it keeps the ads that its caller hands in. */
  static class ExampleAdapter extends BaseAdAdapter {
    ExampleAdapter(AdErrorHandler listener) {
      super(listener);
    }

    void keep(String placementId, AdInstance ad) {
      // Stores the ad under the placement id that showAd looks up.
      adsByPlacement.put(placementId, ad);
    }

    /**
     * Empty, so ads come only from keep.
     */
    @Override
    public void loadAd(Context context, AdRequestInfo ad, AdLoadListener listener) {
    }

    @Override
    public void loadFullscreenAd(Context context, AdRequestInfo ad, FullscreenAdLoadListener listener) {
    }
  }

  @Test
  public void run() {
    ExampleAdapter adapter = new ExampleAdapter(error ->
        System.out.println(error.getDomain() + " " + error.getCode() + ": " + error.getDescription()));
    adapter.keep("video-1", activity -> System.out.println("shown: video-1"));

    adapter.showAd(null, "rewarded", "video-1");
    adapter.showAd(null, "rewarded", "video-2");
    // Without this idle the posted show never runs, and "shown: video-1" is not printed.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
