package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in of the mobile-ads SDK's entry point (the SDK is not served here): it only logs. */
public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "Initialised for " + context.getPackageName());
    }
}
