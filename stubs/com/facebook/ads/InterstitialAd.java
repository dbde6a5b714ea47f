package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook Audience Network's interstitial. There is no ad server here, so no ad is
 * ever loaded, none is shown and the listener is never called; each call is logged under the tag
 * "InterstitialAd".
 */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        Log.i(TAG, "no ad server: " + placementId + " not loaded");
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void destroy() {
        Log.i(TAG, "destroyed " + placementId);
    }
}
