package com.qualadex.android.analytics;

import androidx.annotation.StringRes;

import java.util.Map;

/**
 * One front for the app's analytics sinks. (Issue 3 writes it in full.)
 */
public class Analytics {

    private static Analytics sInstance;

    public static synchronized Analytics getInstance() {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public void trackEvent(@StringRes int event, Map<String, String> eventProperties) {
    }
}
