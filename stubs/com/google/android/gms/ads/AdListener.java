// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: what a banner reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
