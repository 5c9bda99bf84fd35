/*
 * Marks a product owned in the billing stub before the activity starts. It then checks that the
 * activity reports ads-free and that a call which would otherwise show an interstitial logs
 * nothing.
 */
package com.pelsalio.airteltv.service;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.pelsalio.airteltv.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Test
    public void ownedNoAdsPurchaseMakesTheAppAdsFreeAndStopsInterstitials() {
        BillingClient.ownForTest("noads.lifetime.purchase");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.isAdsFree());
        // Threshold 0 and count 1 pass the roll and count checks, so only the ads-free flag can
        // stop the show.
        activity.getAdmobService().showInterstitialAd(0, 1, activity);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }
}
