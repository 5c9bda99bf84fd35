package com.google.android.gms.ads.interstitial;

/** Stand-in of the mobile-ads SDK's load callback. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
