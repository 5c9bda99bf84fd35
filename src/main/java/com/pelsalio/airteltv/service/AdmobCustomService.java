/*
 * Keeps at most one loaded interstitial. The constructor starts a load, showInterstitialAd shows
 * the held ad and at once requests another, and the load callback fills the field back in. Whether
 * to show combines the caller's threshold, its navigation count and the ads-free flag that
 * BillingDataSource writes through SharedPrefHelper.
 */
package com.pelsalio.airteltv.service;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelsalio.airteltv.common.SharedPrefHelper;

import java.util.Random;

/**
 * Loads interstitial ads; a destination change shows the loaded one, then loads the next.
 * Rule: show when navNum is above 0, a roll of 0..99 reaches adThreshold and the app isn't ads-free.
 */
public class AdmobCustomService {
    private static final String INTERSTITIAL_AD_UNIT_ID = "interstitial";
    private final Context context;
    private final Random random = new Random();
    private InterstitialAd interstitialAd;

    public AdmobCustomService(Context context) {
        this.context = context;
        loadInterstitialAd();
    }

    /** MainApplication calls it once per process. */
    public static void start(Context context) {
        MobileAds.initialize(context);
    }

    public void showInterstitialAd(int adThreshold, int navNum, Activity activity) {
        // nextInt(100) gives 0..99, so with adThreshold 80 a roll of 0..79 skips and about one
        // call in five passes. Threshold 0 never skips on the roll, and 100 always does. A null
        // ad, meaning no load has finished, also skips.
        if (interstitialAd == null || navNum == 0 || random.nextInt(100) < adThreshold) return;
        if (SharedPrefHelper.getInstance(context).isFlagEnabled("IS_ADS_FREE_KEY", false)) return;
        interstitialAd.show(activity);
        // Cleared before reloading so the shown ad is not shown again; until the next load calls
        // back, calls find nothing to show.
        interstitialAd = null;
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(context, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }
}
