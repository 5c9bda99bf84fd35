/*
 * Opens a TCP connection to the box on remotePort from a new thread per connect call and keeps the
 * open one in socket. It then reads from that connection until the box or disconnect ends it. The
 * ICallback hears only whether the connection opened. Registered listeners hear the change on the
 * connecting thread when the connection opens, and on whichever thread closes it when it ends.
 * close acts only on a socket that is still current, so an older connection ending cannot clear a
 * newer one.
 */
package com.pelsalio.airteltv.remotecontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.fragment.app.FragmentActivity;

import com.pelsalio.airteltv.ICallback;
import com.pelsalio.airteltv.service.AdmobCustomService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to the box: a TCP connection to its remote port, whose opening and closing the
 * listeners hear. The activity and ad service are for the remote's screens; the link needs neither.
 */
public class Controller {
    /** The box's remote-control port. */
    static int remotePort = 6466;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * CopyOnWriteArrayList lets a listener be registered while another thread is iterating in
     * notifyConnectionListeners.
     */
    private final List<IConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /**
     * volatile so isConnected on the UI thread sees what the connecting and closing threads write;
     * null means not connected.
     */
    private volatile Socket socket;

    public Controller(Context context, FragmentActivity activity, AdmobCustomService admobCustomService) {
        this.context = context;
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /** Connects off the UI thread; the callback hears the result on the UI thread. */
    public void connect(String address, ICallback callback) {
        new Thread(() -> {
            Socket connection = new Socket();
            try {
                // Five-second timeout; an unreachable host or refused port ends up in the catch
                // and reports failure.
                connection.connect(new InetSocketAddress(address, remotePort), 5000);
            } catch (IOException e) {
                mainHandler.post(callback::onFailure);
                return;
            }
            // Set before the posts below, so isConnected is already true by the time onSuccess
            // runs.
            socket = connection;
            mainHandler.post(callback::onSuccess);
            notifyConnectionListeners(true);
            try {
                // Waits until the box, or disconnect, closes the connection.
                while (connection.getInputStream().read() != -1) {
                }
            } catch (IOException ignored) {
            }
            // Reached on end-of-stream or a read error; close does nothing here if disconnect
            // already cleared socket.
            close(connection);
        }).start();
    }

    public boolean isConnected() {
        return socket != null;
    }

    public void disconnect() {
        close(socket);
    }

    public void registerConnectionListener(IConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** Closes the connection, if it is still the current one, and tells the listeners. */
    private synchronized void close(Socket connection) {
        // Being synchronized, the compare-and-clear lets disconnect on the UI thread and the
        // reader thread ending race without both closing and both notifying false.
        if (connection == null || connection != socket) return;
        socket = null;
        try {
            connection.close();
        } catch (IOException ignored) {
        }
        notifyConnectionListeners(false);
    }

    private void notifyConnectionListeners(boolean connected) {
        for (IConnectionListener listener : connectionListeners) {
            listener.onConnectionChanged(connected);
        }
    }
}
