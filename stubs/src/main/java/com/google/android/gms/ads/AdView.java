package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: there is no ad network to reach.
 * The banner stays an empty view: loadAd loads nothing, so no listener call follows. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest adRequest) {}

    public void setAdListener(AdListener adListener) {}
}
