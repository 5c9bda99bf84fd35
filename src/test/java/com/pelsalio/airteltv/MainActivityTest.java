/*
 * Robolectric tests that start MainActivity and drive it through its drawer menu, NavController
 * and views. They check toolbar visibility and titles, how up and back treat the drawer, the
 * stored vibration choice, the drawer header's image, the ad calls made on destination changes and
 * RemoteButtonsLayoutView's outline. The helpers run the main looper by hand because Robolectric's
 * looper runs posted work only when a test idles it.
 */
package com.pelsalio.airteltv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.TargetTracker;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.navigation.NavigationView;
import com.pelsalio.airteltv.common.SharedPrefHelper;
import com.pelsalio.airteltv.service.AdmobCustomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts from a freshly created
     * and resumed activity and its views.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
    private final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    private final Toolbar toolbar = activity.findViewById(R.id.toolbar);

    @Test
    public void startsOnTheMainScreenWithTheToolbarHidden() {
        // The MobileAds stub logs on initialize, so a log under that tag shows that startup
        // initialised the ad SDK.
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        assertEquals(R.id.mainFragment, nav.getCurrentDestination().getId());
        // The action bar showing or isAdsFree returning true both fail this; the billing stub owns
        // nothing unless a test says so, so the app starts with ads.
        assertFalse(activity.getSupportActionBar().isShowing() || activity.isAdsFree());
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTheirTitleAndTheDrawerIcon() {
        for (int item : new int[] {R.id.chooseRemoteFragment, R.id.notWorkingFragment, R.id.contactFragment}) {
            tap(item);
            assertEquals(item, nav.getCurrentDestination().getId());
            assertEquals(nav.getCurrentDestination().getLabel(), toolbar.getTitle());
            // These three destinations show the drawer icon rather than an up arrow, while
            // pairingFragment, reached by navigate, must show up.
            assertEquals("Open navigation drawer", toolbar.getNavigationContentDescription());
        }
        nav.navigate(R.id.pairingFragment);
        assertEquals("Navigate up", toolbar.getNavigationContentDescription());
    }

    @Test
    public void toolbarIsHiddenOnlyOnTheMainAndErrorScreens() {
        for (int screen : new int[] {R.id.remoteFragment, R.id.errorFragment, R.id.touchPadFragment, R.id.mainFragment}) {
            nav.navigate(screen);
            // Expected true only for remoteFragment and touchPadFragment; errorFragment and
            // mainFragment must leave the bar hidden.
            assertEquals(screen == R.id.remoteFragment || screen == R.id.touchPadFragment,
                    activity.getSupportActionBar().isShowing());
        }
    }

    @Test
    public void upOnATopLevelScreenOpensTheDrawerAndBackClosesItFirst() {
        tap(R.id.contactFragment);
        // Up on this top-level screen must open the drawer rather than leave the screen.
        activity.onSupportNavigateUp();
        // openDrawer animates, so the slide is run to its end before isOpen is read.
        settleDrawer();
        assertTrue(drawer.isOpen());
        // The first back must only close the drawer and keep contactFragment; the second then
        // returns to mainFragment.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer.isOpen());
        assertEquals(R.id.contactFragment, nav.getCurrentDestination().getId());
        activity.onBackPressed();
        assertEquals(R.id.mainFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void vibrateSwitchStoresTheChoiceAndVibratesWhenTurnedOn() {
        SharedPrefHelper prefs = SharedPrefHelper.getInstance(activity);
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        // Opened without animation so the switch tap acts at once; the tap must also close the
        // drawer, hence settleDrawer afterwards.
        drawer.openDrawer(GravityCompat.START, false);
        tap(R.id.vibratePhoneSwitch);
        settleDrawer();
        // Reading with default true means false here can only come from the tap storing false
        // under allow_vibration.
        assertFalse(drawer.isOpen() || prefs.isFlagEnabled("allow_vibration", true));
        // A second activity reads the stored flag afresh, so its unchecked switch shows the choice
        // outlived the first activity.
        MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
        SwitchCompat vibrate = (SwitchCompat) menu(restarted).findItem(R.id.vibratePhoneSwitch).getActionView();
        assertFalse(vibrate.isChecked());
        vibrate.performClick();
        // Clicking the restarted switch must check it and store true, which a default of false
        // would not mask.
        assertTrue(vibrate.isChecked() && prefs.isFlagEnabled("allow_vibration", false));
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void drawerHeaderShowsAPlaceholderAndPicksAgainOnClose() throws InterruptedException {
        View header = activity.findViewById(R.id.navigation_drawer_header);
        // Starting from null returns the first background set on the header; closing the drawer
        // must then replace it with another drawable.
        Drawable first = awaitNewBackground(header, null);
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        assertNotSame(first, awaitNewBackground(header, first));
        // Glide's requests (internals of the pinned 4.16.0) name what was loaded.
        List<Target<?>> loads = ReflectionHelpers.<TargetTracker>getField(Glide.with(activity), "targetTracker").getAll();
        for (Target<?> load : loads) {
            String model = ReflectionHelpers.getField(load.getRequest(), "model").toString();
            // Every tracked load must be one of five bundled webp assets, nav_bg_01 to nav_bg_05.
            assertTrue(model.matches("file:///android_asset/navbgs/nav_bg_0[1-5]\\.webp"));
        }
    }

    @Test
    public void destinationChangesAskForInterstitialsWithThresholdAndCount() {
        List<String> asked = new ArrayList<>();
        // Swaps the activity's private field, by reflection, for a subclass that records each call
        // as threshold/count instead of showing; the subclass's constructor still runs the stub
        // load.
        ReflectionHelpers.setField(activity, "admobCustomService", new AdmobCustomService(activity) {
            @Override
            public void showInterstitialAd(int adThreshold, int navNum, Activity shownOn) {
                asked.add(adThreshold + "/" + navNum);
            }
        });
        tap(R.id.contactFragment);
        nav.navigate(R.id.connectFragment);
        nav.navigate(R.id.pairingFragment);
        nav.navigate(R.id.touchPadFragment);
        // Four destination changes give three calls: contactFragment is asked with 50/1,
        // connectFragment with 80/2, pairingFragment makes no call, and touchPadFragment is asked
        // with 80/4. The count therefore rises on every change, even one that makes no call.
        assertEquals(List.of("50/1", "80/2", "80/4"), asked);
    }

    @Test
    public void interstitialShowsPastTheFirstChangeWhenTheRollReachesTheThresholdUnlessAdsFree() {
        AdmobCustomService ads = new AdmobCustomService(activity);
        // Traced through showInterstitialAd: (0,0) stops on navNum 0; (100,1) stops because every
        // roll is below 100; (0,1) shows and reloads; (0,2) shows the reloaded ad, which the stub
        // loads at once; (0,3) stops on the ads-free flag. That gives two log lines.
        ads.showInterstitialAd(0, 0, activity);
        ads.showInterstitialAd(100, 1, activity);
        ads.showInterstitialAd(0, 1, activity);
        ads.showInterstitialAd(0, 2, activity);
        SharedPrefHelper.getInstance(activity).setFlag("IS_ADS_FREE_KEY", true);
        ads.showInterstitialAd(0, 3, activity);
        // Put back to false so code that reads the flag after this test does not find the app
        // ads-free.
        SharedPrefHelper.getInstance(activity).setFlag("IS_ADS_FREE_KEY", false);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void remoteButtonsLayoutViewOutlinesButtonsInTranslucentRed() {
        RemoteButtonsLayoutView view = new RemoteButtonsLayoutView(activity);
        Canvas canvas = new Canvas();
        view.init(40, 40, List.of(new Rect(10, 10, 30, 30)));
        view.draw(canvas);
        assertEquals(new RectF(10, 10, 30, 30), shadowOf(canvas).getDrawnRect(0).rect);
        Paint paint = shadowOf(canvas).getDrawnRect(0).paint;
        assertEquals(Paint.Style.STROKE, paint.getStyle());
        // The first rectangle drawn must be the button's own, stroked, and red at alpha 90 once
        // the paint's alpha is folded into its colour.
        assertEquals(Color.argb(90, 255, 0, 0), ColorUtils.setAlphaComponent(paint.getColor(), paint.getAlpha()));
    }

    /**
     * Static so it can read the menu of an activity other than the field, as the vibrate test does
     * for a restarted one.
     */
    private static Menu menu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private void tap(int itemId) {
        // Fires the item's action as a tap would; idle then runs what that posted, such as the
        // navigation.
        menu(activity).performIdentifierAction(itemId, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end, as a device's frames would. */
    private void settleDrawer() {
        // Ten steps of 100 ms, one second in all, each followed by computeScroll so the drawer
        // advances its settling slide.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
    }

    /** Idles the main looper while Glide decodes, until the background changes. */
    private static Drawable awaitNewBackground(View view, Drawable old) throws InterruptedException {
        // Gives up after 200 tries of 20 ms, about four seconds, and returns whatever background
        // is set; the caller's assert then fails if it never changed.
        for (int i = 0; i < 200 && view.getBackground() == old; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return view.getBackground();
    }
}
