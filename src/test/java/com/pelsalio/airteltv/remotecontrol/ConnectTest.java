/*
 * Runs the app's real connect path from its connect screen against a ServerSocket on a free local
 * port, which plays the box. Tapping the drawer's connect switch item opens that screen, and the
 * switch's checked state must follow the connection, including when the box side closes it.
 * Connecting happens on another thread and its results are posted, so checks poll with await and
 * idle the main looper between sleeps.
 */
package com.pelsalio.airteltv.remotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.pelsalio.airteltv.MainActivity;
import com.pelsalio.airteltv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    private final SwitchCompat connectSwitch = (SwitchCompat) menu.findItem(R.id.connectSwitch).getActionView();

    @Test
    public void connectSwitchOpensTheConnectScreenDisconnectsAndFollowsTheConnection() throws Exception {
        // Port 0 lets the system pick a free port; writing it into the static remotePort points
        // every Controller at this server.
        try (ServerSocket box = new ServerSocket(0)) {
            Controller.remotePort = box.getLocalPort();
            menu.performIdentifierAction(R.id.connectSwitch, 0);
            connect("127.0.0.1", R.string.connect_success);
            // accept hands back the app's connection; the app's connect can finish first, because
            // the server's backlog completes it.
            Socket remote = box.accept();
            assertTrue(connectSwitch.isChecked() && activity.getRemoteControl().isConnected());
            connectSwitch.performClick();
            // Clicking the checked switch must close the app's socket, so the box side reads
            // end-of-stream, -1.
            assertEquals(-1, remote.getInputStream().read());
            // Runs anything the connection change posted to the main thread before the switch and
            // isConnected are read.
            shadowOf(getMainLooper()).idle();
            assertFalse(connectSwitch.isChecked() || activity.getRemoteControl().isConnected());
        }
        menu.performIdentifierAction(R.id.connectSwitch, 0);
        // The server socket is closed by now, so this connect fails and the status must show the
        // failure text.
        connect("127.0.0.1", R.string.connect_failure);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // After the failed attempt, the switch seen in the opened drawer must still be unchecked.
        assertFalse(connectSwitch.isChecked());
    }

    @Test
    public void connectScreenTellsAnEmptyAddressAndTheBoxClosingTheConnection() throws Exception {
        try (ServerSocket box = new ServerSocket(0)) {
            Controller.remotePort = box.getLocalPort();
            menu.performIdentifierAction(R.id.connectSwitch, 0);
            connect(" ", R.string.connect_empty_address);
            connect("127.0.0.1", R.string.connect_success);
            // Closing the accepted socket ends Controller's read loop, so the switch and
            // isConnected must both turn off without any tap.
            box.accept().close();
            await(() -> !connectSwitch.isChecked() && !activity.getRemoteControl().isConnected());
        }
    }

    /** Connects from the connect screen and waits for the status it expects. */
    private void connect(String address, int expectedStatus) throws InterruptedException {
        // Idles first so the connect screen opened by the switch tap exists and its views can be
        // found.
        shadowOf(getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.address)).setText(address);
        activity.findViewById(R.id.connect).performClick();
        TextView status = activity.findViewById(R.id.status);
        await(() -> status.getText().toString().equals(activity.getString(expectedStatus)));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 tries of 10 ms, about three seconds; the final assert then fails if the
        // condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
