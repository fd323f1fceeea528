/*
 * Three internal failure kinds, for load, show and signals, plus NO_AD_ERROR for a missing ad.
 */
package com.unity3d.scar.adapter.common;

/** The codes of the adapter's errors. */
public enum AdErrorCode {
  INTERNAL_LOAD_ERROR,
  INTERNAL_SHOW_ERROR,
  INTERNAL_SIGNALS_ERROR,
  NO_AD_ERROR
}
