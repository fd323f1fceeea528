package com.unity3d.scar.adapter.common;

/** Listener of AdAdapter.loadAd, handed in by the caller. */
public interface AdLoadListener {
}
