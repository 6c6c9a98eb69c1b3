package com.urbanairship;

import android.app.Application;
import android.util.Log;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.contacts.Contact;

/**
 * Stand-in for the Airship SDK (com.urbanairship), which is not served here. Its parts log what
 * they would send.
 */
public class UAirship {

    private static UAirship sShared;

    private final Contact mContact = new Contact();
    private final Analytics mAnalytics = new Analytics();

    public static void takeOff(Application application) {
        sShared = new UAirship();
        Log.i("Airship", "takeOff");
    }

    public static UAirship shared() {
        return sShared;
    }

    public Contact getContact() {
        return mContact;
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }
}
