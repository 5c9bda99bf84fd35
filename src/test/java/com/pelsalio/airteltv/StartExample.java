/*
 * Starts MainActivity through Robolectric and prints the current destination's label and whether
 * the action bar shows. It then prints each drawer item's title, with the checked state added for
 * items that have an action view.
 */
package com.pelsalio.airteltv;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's example, not a test: starts the app as Android does and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Screen: " + Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getLabel() + ", toolbar shown: " + activity.getSupportActionBar().isShowing());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            View action = menu.getItem(i).getActionView();
            System.out.println("Drawer: " + menu.getItem(i).getTitle()
                    + (action == null ? "" : " on: " + ((SwitchCompat) action).isChecked()));
        }
    }
}
