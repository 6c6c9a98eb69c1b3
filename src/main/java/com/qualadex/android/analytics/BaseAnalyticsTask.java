package com.qualadex.android.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base of the analytics tasks that Analytics runs on its background thread.
 */
abstract class BaseAnalyticsTask {

    static Analytics sAnalytics = Analytics.getInstance();

    protected Context mContext;
    protected Analytics.AnalyticsInfo mAnalyticsInfo;

    BaseAnalyticsTask(@NonNull Context context) {
        mContext = context;
    }

    protected abstract void processTask();
}
