package com.qualadex.android;

import android.app.Application;

import com.apptimize.Apptimize;
import com.qualadex.android.analytics.Analytics;

/**
 * Sets up analytics once for the app, counts each start as a session and syncs the Apptimize data.
 */
public class QualadexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics analytics = Analytics.getInstance();
        analytics.setup(this);
        // Dimension 9 is the session count (property_session_count).
        analytics.incrementCustomDimension(9);
        // No Apptimize key exists here; the stand-in only logs it.
        Apptimize.setup(this, getPackageName());
        analytics.syncData();
    }
}
