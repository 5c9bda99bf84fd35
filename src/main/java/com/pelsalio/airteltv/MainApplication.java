/*
 * On process start, builds the app-wide AppContainer holding the billing source and events
 * service, then starts the ad service with the application context.
 */
package com.pelsalio.airteltv;

import android.app.Application;

import com.pelsalio.airteltv.service.AdmobCustomService;
import com.pelsalio.airteltv.service.BillingDataSource;
import com.pelsalio.airteltv.service.EventsService;

public class MainApplication extends Application {

    /**
     * Assigned in onCreate; null before then.
     */
    public AppContainer appContainer;

    @Override
    public void onCreate() {
        super.onCreate();

        appContainer = new AppContainer();
        AdmobCustomService.start(getApplicationContext());
    }

    /**
     * Inner class, so its constructor can pass the enclosing MainApplication as context to both
     * services.
     */
    public class AppContainer {
        final private EventsService eventsService;
        final BillingDataSource billingDataSource;

        public AppContainer() {
            // Created before the events service, with a single product id.
            billingDataSource = BillingDataSource.getInstance(MainApplication.this, new String[] {"noads.lifetime.purchase"});
            eventsService = new EventsService(MainApplication.this);
        }

        public BillingDataSource getBillingDataSource() {
            return billingDataSource;
        }
        public EventsService getEventsService(){
            return eventsService;
        }
    }

}
