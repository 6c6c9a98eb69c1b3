package com.qualadex.android.model;

import android.content.Context;

import com.qualadex.android.AssetHelper;

/**
 * The cached app record. destroy() drops the cache and getInstance() reads it again.
 */
public class App extends AppAsset {

    private static App sInstance;

    public static synchronized App getInstance(Context context) {
        if (sInstance == null) {
            sInstance = AssetHelper.loadApp(context);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }
}
