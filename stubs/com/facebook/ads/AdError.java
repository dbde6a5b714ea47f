package com.facebook.ads;

/** Stand-in for Facebook Audience Network's AdError, the type its error callback names. */
public class AdError {
}
