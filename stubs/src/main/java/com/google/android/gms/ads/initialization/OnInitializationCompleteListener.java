package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: there is no ad network to reach. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
