/*
 * Hosts the navigation graph and the side drawer, and owns the remote controller and ad service
 * that other code reaches through the Orchestrator methods. onCreate builds the nav controller,
 * then the ad service, then the controller, and only then wires the drawer, because the drawer's
 * vibration and connection switches call into the controller and persist or mirror its state.
 * Every destination change shows or hides the toolbar and passes an ad threshold and a running
 * change count to the ad service. The drawer header gets a randomly picked background image at
 * setup and again after each close.
 */
package com.pelsalio.airteltv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.pelsalio.airteltv.common.SharedPrefHelper;
import com.pelsalio.airteltv.remotecontrol.Controller;
import com.pelsalio.airteltv.service.AdmobCustomService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.navigation.NavigationView;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements Orchestrator, NavController.OnDestinationChangedListener {
    private static final String TAG = "MainActivity";
    /**
     * One instance, reused for every header image pick.
     */
    private final Random random = new Random();
    private DrawerLayout drawer;
    private ActionBar supportActionBar;
    private AppBarConfiguration mAppBarConfiguration;
    private SwitchCompat connectSwitch;
    private Controller remoteControl;
    private AdmobCustomService admobCustomService;
    private NavController navController;
    private NavigationView navigationView;
    /**
     * Counts destination changes since creation; the first change passes 0 to the ad service, and
     * the count then rises by one per change, pairing screen included.
     */
    private int navNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // When this fragment is absent, navController stays unset and the controller is built with
        // a null activity.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        if (null != navHostFragment) {
            navController = navHostFragment.getNavController();
            // From here on, destination changes are delivered to onDestinationChanged in this
            // class.
            navController.addOnDestinationChangedListener(this);
        }

        Context context = getApplicationContext();
        FragmentActivity activity = (null != navHostFragment) ? navHostFragment.requireActivity() : null;
        // The ad service is created first because the controller takes it as a constructor
        // argument; both must exist before setupNavigationDrawer, whose switch state and handlers
        // call into the controller.
        admobCustomService = new AdmobCustomService(context);
        remoteControl = new Controller(context, activity, admobCustomService);

        setupNavigationDrawer();
    }

    private void setMenuVibrateSwitch() {
        MenuItem menuItemVibratePhone = navigationView.getMenu().findItem(R.id.vibratePhoneSwitch);
        SwitchCompat switchVibratePhone = (SwitchCompat) menuItemVibratePhone.getActionView();
        final Context context = getApplicationContext();

        // Tapping the menu row toggles the switch, which fires the checked-change listener below
        // just as a direct tap would.
        menuItemVibratePhone.setOnMenuItemClickListener(item -> {
            switchVibratePhone.toggle();
            return true;
        });

        // Runs before the listener is attached, so restoring the choice (true when nothing is
        // stored) neither vibrates nor closes the drawer.
        switchVibratePhone.setChecked(SharedPrefHelper.getInstance(context).isFlagEnabled("allow_vibration", true));

        // Each change is saved under allow_vibration; turning it on gives a vibration as feedback,
        // and in both cases the drawer closes.
        switchVibratePhone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPrefHelper.getInstance(context).setFlag("allow_vibration", isChecked);
            if (isChecked) remoteControl.vibrate();
            drawer.close();
        });
    }

    private void setMenuConnectSwitch() {
        MenuItem menuItemConnect = navigationView.getMenu().findItem(R.id.connectSwitch);
        connectSwitch = (SwitchCompat) menuItemConnect.getActionView();

        // Flips the switch, then acts on its new state: checked opens the connect screen,
        // unchecked disconnects the controller. toggle does not fire the switch's click listener,
        // so the action runs once.
        menuItemConnect.setOnMenuItemClickListener(item -> {
            connectSwitch.toggle();
            if (connectSwitch.isChecked()) {
                navController.navigate(R.id.connectFragment);
            } else {
                remoteControl.disconnect();
            }
            drawer.close();
            return true;
        });

        // A direct tap has already flipped the switch when this runs, so isChecked gives the state
        // the user chose.
        connectSwitch.setOnClickListener(view -> {
            if (connectSwitch.isChecked()) {
                navController.navigate(R.id.connectFragment);
            } else {
                remoteControl.disconnect();
            }
            drawer.close();
        });

        // Initial state comes from the controller; setChecked does not invoke either click
        // listener above, so syncing never navigates or disconnects.
        connectSwitch.setChecked(remoteControl.isConnected());
        // runOnUiThread makes the switch update run on the main thread whatever thread reports the
        // change, and runs it at once when already on that thread.
        remoteControl.registerConnectionListener(flag -> runOnUiThread(() -> connectSwitch.setChecked(flag)));
    }

    private void setupNavigationDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.drawer = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        this.navigationView.setItemIconTintList(null);

        // These four destinations count as top level, so the toolbar shows the drawer toggle there
        // instead of an up arrow.
        this.mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.mainFragment,
                R.id.chooseRemoteFragment,
                R.id.notWorkingFragment,
                R.id.contactFragment)
                .setOpenableLayout(drawer)
                .build();

        // Binds the toolbar's title and up button, and the drawer's menu selection, to the nav
        // controller; menu item ids are matched to destination ids.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        this.supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Hidden at start; onDestinationChanged shows it again for any destination other than
            // the main and error screens.
            supportActionBar.hide();
        }

        // Both switch helpers need navigationView assigned above; the connect helper also relies
        // on drawer and remoteControl.
        setMenuVibrateSwitch();
        setMenuConnectSwitch();

        LinearLayout navigationDrawerHeader = navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header);
        setNavigationDrawerHeader(navigationDrawerHeader);

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Re-reads the controller on each open so the switch shows the current connection
                // state.
                connectSwitch.setChecked(remoteControl.isConnected());
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // A fresh random pick after each close, so the next opening may show a different
                // header; the same image can also come up again.
                setNavigationDrawerHeader(navigationDrawerHeader);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void setNavigationDrawerHeader(final LinearLayout navigationDrawerHeader) {
        // nextInt(5) yields 0 to 4, so randomNum is 1 to 5; for example 2 gives 3 and loads
        // nav_bg_03.webp.
        int randomNum = random.nextInt(5) + 1;

        // Glide loads the asset asynchronously; a CustomTarget is used because the image becomes
        // the header's background rather than an ImageView's content.
        Glide.with(this)
                .load("file:///android_asset/navbgs/nav_bg_0" + randomNum + ".webp")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        navigationDrawerHeader.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does normal back
        // navigation run.
        if (drawer != null && drawer.isOpen()) {
            drawer.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI handles the up action using the top-level set above; when it returns false,
        // the default activity behaviour runs.
        return NavigationUI.navigateUp(this.navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        int destinationId = destination.getId();

        if (this.supportActionBar != null){
            // The main and error screens hide the toolbar; any other destination shows it, calling
            // show only when it is hidden.
            if (destinationId == R.id.mainFragment || destinationId == R.id.errorFragment) {
                this.supportActionBar.hide();
            } else if (!this.supportActionBar.isShowing()){
                this.supportActionBar.show();
            }
        }

        // OPEN INTERSTITIAL AD
        int adThreshold = 50;
        // Threshold is 50 by default and 80 for the remote, connect and touch pad screens; it goes
        // to the ad service together with navNum.
        if (
            destinationId == R.id.remoteFragment ||
            destinationId == R.id.connectFragment ||
            destinationId == R.id.touchPadFragment
        ) adThreshold = 80;

        // Arriving at the pairing screen makes no ad request, but navNum still advances below.
        if (this.admobCustomService != null && destinationId != R.id.pairingFragment) {
            this.admobCustomService.showInterstitialAd(adThreshold, navNum, this);
        }
        navNum += 1;
    }

    @Override
    public Controller getRemoteControl() {
        // The same controller instance for the activity's life, created once in onCreate.
        return this.remoteControl;
    }

    @Override
    public boolean isAdsFree(){
        // Read from preferences on each call rather than cached, so a newly stored value is seen
        // at once; false when the key is absent.
        return SharedPrefHelper.getInstance(getApplicationContext()).isFlagEnabled("IS_ADS_FREE_KEY", false);
    }
    @Override
    public AdmobCustomService getAdmobService(){
        return this.admobCustomService;
    }
}
