package com.unity3d.scar.adapter.common;

/** The adapter's listener, handed in by its caller. */
public interface d_2 {
  void handleError(GmaAdError error);
}
