package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad, the type its callbacks name. There is no ad server here. */
public interface Ad {
}
