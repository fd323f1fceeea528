/*
 * One call displays the ad; the tests record that it runs on the main looper.
 */
package scarads;

import android.app.Activity;

/** A loaded ad, handed in by the adapter's caller. */
public interface AdInstance {
  void show(Activity activity);
}
