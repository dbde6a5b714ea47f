package com.facebook.ads;

/** Stand-in for Facebook Audience Network's banner sizes: only the one StartActivity asks for. */
public enum AdSize {
    BANNER_HEIGHT_50
}
