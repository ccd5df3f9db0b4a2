package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: there is no ad network to reach. */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError adError) {}

    public void onAdOpened() {}

    public void onAdClicked() {}

    public void onAdClosed() {}
}
