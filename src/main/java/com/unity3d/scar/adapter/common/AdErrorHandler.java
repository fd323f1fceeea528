/*
 * One method receives every GmaAdError; the tests pass either a list's add or a printer.
 */
package com.unity3d.scar.adapter.common;

/** The adapter's listener, handed in by its caller. */
public interface AdErrorHandler {
  void handleError(GmaAdError error);
}
