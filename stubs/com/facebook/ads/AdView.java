package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Audience Network's banner view. There is no ad server here, so no banner
 * is ever loaded and the view stays empty; each call is logged under the tag "AdView".
 */
public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void loadAd() {
        Log.i(TAG, "no ad server: " + placementId + " stays empty");
    }

    public void destroy() {
        Log.i(TAG, "destroyed " + placementId);
    }
}
