/*
 * Ignores the application it is given and has no other members.
 */
package com.pelsalio.airteltv.service;

import android.app.Application;

/**
 * The app's events service: built once per process; nothing is called on it yet.
 */
public class EventsService {
    public EventsService(Application application) {
    }
}
