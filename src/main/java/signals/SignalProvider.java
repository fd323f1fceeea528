/*
 * A single method with no return value, so every result goes to the listener instead.
 */
package signals;

import android.content.Context;

/** Collects the signals for the given placements and ad types and reports them to the listener. */
public interface SignalProvider {
  void getSignals(Context context, String[] placementIds, String[] adTypes, SignalsListener listener);
}
