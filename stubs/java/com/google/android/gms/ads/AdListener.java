// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the callbacks an ad
// view reports its load result to. It is a replacement: no ad network is reached here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
