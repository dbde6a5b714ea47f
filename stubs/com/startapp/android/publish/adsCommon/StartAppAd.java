package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Stand-in for StartApp's ads. There is no ad server here, so no ad shows and each call does nothing. */
public class StartAppAd {
    public static void disableSplash() {
    }

    public static void showAd(Context context) {
    }
}
