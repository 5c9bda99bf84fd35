package com.pelsalio.airteltv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.pelsalio.airteltv.common.SharedPrefHelper;
import com.pelsalio.airteltv.service.AdmobCustomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
    private final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    private final Toolbar toolbar = activity.findViewById(R.id.toolbar);

    @Test
    public void startsOnTheMainScreenWithTheToolbarHidden() {
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        assertEquals(R.id.mainFragment, nav.getCurrentDestination().getId());
        assertFalse(activity.getSupportActionBar().isShowing() || activity.isAdsFree());
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTheirTitleAndTheDrawerIcon() {
        for (int item : new int[] {R.id.chooseRemoteFragment, R.id.notWorkingFragment, R.id.contactFragment}) {
            tap(item);
            assertEquals(item, nav.getCurrentDestination().getId());
            assertEquals(nav.getCurrentDestination().getLabel(), toolbar.getTitle());
            assertEquals("Open navigation drawer", toolbar.getNavigationContentDescription());
        }
        nav.navigate(R.id.pairingFragment);
        assertEquals("Navigate up", toolbar.getNavigationContentDescription());
    }

    @Test
    public void toolbarIsHiddenOnlyOnTheMainAndErrorScreens() {
        for (int screen : new int[] {R.id.remoteFragment, R.id.errorFragment, R.id.touchPadFragment, R.id.mainFragment}) {
            nav.navigate(screen);
            assertEquals(screen == R.id.remoteFragment || screen == R.id.touchPadFragment,
                    activity.getSupportActionBar().isShowing());
        }
    }

    @Test
    public void upOnATopLevelScreenOpensTheDrawerAndBackClosesItFirst() {
        tap(R.id.contactFragment);
        activity.onSupportNavigateUp();
        settleDrawer();
        assertTrue(drawer.isOpen());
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
        drawer.openDrawer(GravityCompat.START, false);
        tap(R.id.vibratePhoneSwitch);
        settleDrawer();
        assertFalse(drawer.isOpen() || prefs.isFlagEnabled("allow_vibration", true));
        MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
        SwitchCompat vibrate = (SwitchCompat) menu(restarted).findItem(R.id.vibratePhoneSwitch).getActionView();
        assertFalse(vibrate.isChecked());
        vibrate.performClick();
        assertTrue(vibrate.isChecked() && prefs.isFlagEnabled("allow_vibration", false));
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void drawerHeaderShowsAPlaceholderAndPicksAgainOnClose() throws InterruptedException {
        View header = activity.findViewById(R.id.navigation_drawer_header);
        Drawable first = awaitNewBackground(header, null);
        // The mask drops the low bits that Glide's cache (JPEG) may change.
        int colour = ((BitmapDrawable) first).getBitmap().getPixel(0, 0) & 0xfff0f0f0;
        assertTrue(Arrays.asList(0xff103080, 0xff007060, 0xff702010, 0xff5020b0, 0xff304050).contains(colour));
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        assertNotSame(first, awaitNewBackground(header, first));
    }

    @Test
    public void destinationChangesAskForInterstitialsWithThresholdAndCount() {
        List<String> asked = new ArrayList<>();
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
        assertEquals(Arrays.asList("50/1", "80/2", "80/4"), asked);
    }

    @Test
    public void interstitialShowsPastTheFirstChangeWhenTheRollReachesTheThresholdUnlessAdsFree() {
        AdmobCustomService ads = new AdmobCustomService(activity);
        ads.showInterstitialAd(0, 0, activity);
        ads.showInterstitialAd(100, 1, activity);
        ads.showInterstitialAd(0, 1, activity);
        ads.showInterstitialAd(0, 2, activity);
        SharedPrefHelper.getInstance(activity).setFlag("IS_ADS_FREE_KEY", true);
        ads.showInterstitialAd(0, 3, activity);
        SharedPrefHelper.getInstance(activity).setFlag("IS_ADS_FREE_KEY", false);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void remoteButtonsLayoutViewOutlinesButtonsInTranslucentRed() {
        RemoteButtonsLayoutView view = new RemoteButtonsLayoutView(activity);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.init(40, 40, List.of(new Rect(10, 10, 30, 30)));
        view.draw(new Canvas(bitmap));
        assertEquals(Color.argb(90, 255, 0, 0), bitmap.getPixel(10, 20));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 20));
    }

    private static Menu menu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private void tap(int itemId) {
        menu(activity).performIdentifierAction(itemId, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end, as a device's frames would. */
    private void settleDrawer() {
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
    }

    /** Idles the main looper while Glide decodes, until the background changes. */
    private static Drawable awaitNewBackground(View view, Drawable old) throws InterruptedException {
        for (int i = 0; i < 200 && view.getBackground() == old; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return view.getBackground();
    }
}
