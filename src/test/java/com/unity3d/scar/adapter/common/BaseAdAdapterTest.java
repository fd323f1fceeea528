/*
 * Tests BaseAdAdapter through ExampleAdapter, whose error handler appends to a list so each test
 * can inspect what was reported. The tests cover showing a stored ad, a missing placement, passing
 * signal requests through the signalProvider field, and the code, domain and description from the
 * GmaAdError factories. Posted work runs only when a test idles the main looper.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import scarads.AdRequestInfo;
import signals.SignalsListener;

@RunWith(RobolectricTestRunner.class)
public class BaseAdAdapterTest {

  private final List<GmaAdError> errors = new ArrayList<>();
  private final List<String> shown = new ArrayList<>();
  private final ScarAdapterExample.ExampleAdapter adapter = new ScarAdapterExample.ExampleAdapter(errors::add);

  /**
   * The fixed placement video-1 and type rewarded are the values the factory descriptions below
   * expect.
   */
  private final AdRequestInfo request = new AdRequestInfo() {
    @Override
    public String getPlacementId() {
      return "video-1";
    }

    @Override
    public String getAdType() {
      return "rewarded";
    }
  };

  @Test
  public void showAdShowsStoredAdOnMainThreadAndReportsMissingOne() {
    adapter.keep("video-1", activity -> shown.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));

    adapter.showAd(null, "rewarded", "video-1");
    // Nothing is shown yet, because showAd posts the show to the main looper instead of running
    // it.
    assertEquals(0, shown.size());
    shadowOf(Looper.getMainLooper()).idle();
    // After idling, the ad has run once and on the main looper; a null activity is accepted.
    assertEquals(List.of("main"), shown);

    adapter.showAd(null, "rewarded", "video-2");
    // The missing placement is reported at once, before any idling, with the NO_AD_ERROR code.
    assertEquals(1, errors.size());
    assertEquals(AdErrorCode.NO_AD_ERROR, errors.get(0).getCode());
    assertEquals("GMA", errors.get(0).getDomain());
    assertEquals("Could not find ad for placement 'video-2'.", errors.get(0).getDescription());
  }

  @Test
  public void getSignalsHandsEverythingToTheProvider() {
    List<Object> received = new ArrayList<>();
    // The lambda replaces the adapter's provider and records each argument in order.
    adapter.signalProvider = (context, placementIds, adTypes, listener) -> {
      received.add(context);
      received.add(placementIds);
      received.add(adTypes);
      received.add(listener);
    };
    Context context = RuntimeEnvironment.getApplication();
    String[] placements = {"video-1"};
    String[] types = {"rewarded"};
    SignalsListener listener = new SignalsListener() {
    };

    adapter.getSignals(context, placements, types, listener);

    // assertSame checks that the very same objects were handed on; the arrays are compared by
    // content.
    assertSame(context, received.get(0));
    assertArrayEquals(placements, (String[]) received.get(1));
    assertArrayEquals(types, (String[]) received.get(2));
    assertSame(listener, received.get(3));
  }

  @Test
  public void errorFactoriesGiveCodeDomainAndDescription() {
    assertError(GmaAdError.createLoadError(request, "timed out"), AdErrorCode.INTERNAL_LOAD_ERROR, "timed out");
    // The description for missing query info embeds the request's placement id, video-1.
    assertError(GmaAdError.createMissingQueryInfoError(request), AdErrorCode.INTERNAL_LOAD_ERROR,
        "Missing queryInfoMetadata for ad video-1");
    assertError(GmaAdError.createShowError(request, "no activity"), AdErrorCode.INTERNAL_SHOW_ERROR, "no activity");
    assertError(GmaAdError.createShowNotLoadedError(request), AdErrorCode.INTERNAL_SHOW_ERROR,
        "Cannot show ad that is not loaded for placement video-1");
    assertError(GmaAdError.createSignalsError("no signals"), AdErrorCode.INTERNAL_SIGNALS_ERROR, "no signals");
    assertError(GmaAdError.createNoAdError("video-2", "rewarded", "none"), AdErrorCode.NO_AD_ERROR, "none");
  }

  /**
   * Every factory error reports the domain "GMA".
   */
  private static void assertError(GmaAdError error, AdErrorCode code, String description) {
    assertEquals(code, error.getCode());
    assertEquals("GMA", error.getDomain());
    assertEquals(description, error.getDescription());
  }
}
