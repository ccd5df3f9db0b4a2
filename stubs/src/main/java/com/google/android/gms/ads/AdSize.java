package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: there is no ad network to reach. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
