package com.qualadex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The link to the device's health store. Android's health store is Health Connect (part of the
 * system from Android 14, an app before); no Health Connect client library can be built here and
 * the app writes nothing to it yet, so setting up finds out whether the store is there and logs it.
 */
public class HKHelper {

    private static final String HEALTH_CONNECT_PACKAGE = "com.google.android.apps.healthdata";

    private static HKHelper sInstance;

    public static synchronized HKHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HKHelper();
        }
        return sInstance;
    }

    public void setup(Context context) {
        boolean available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        if (!available) {
            try {
                context.getPackageManager().getPackageInfo(HEALTH_CONNECT_PACKAGE, 0);
                available = true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // no Health Connect app
            }
        }
        Debug.v("Health Connect available: %b", available);
    }
}
