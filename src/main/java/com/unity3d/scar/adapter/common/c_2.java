package com.unity3d.scar.adapter.common;

/** The codes of the adapter's errors. */
public enum c_2 {
  INTERNAL_LOAD_ERROR,
  INTERNAL_SHOW_ERROR,
  INTERNAL_SIGNALS_ERROR,
  NO_AD_ERROR
}
