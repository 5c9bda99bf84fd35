/*
 * Controller may call this off the main thread, so an implementation that touches views must post
 * to it.
 */
package com.pelsalio.airteltv.remotecontrol;

/**
 * Hears the connection to the box change: true once it opens, false once it closes.
 */
public interface IConnectionListener {
    void onConnectionChanged(boolean connected);
}
