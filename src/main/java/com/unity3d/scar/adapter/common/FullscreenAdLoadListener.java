package com.unity3d.scar.adapter.common;

/** Listener of AdAdapter.loadFullscreenAd, handed in by the caller. */
public interface FullscreenAdLoadListener {
}
