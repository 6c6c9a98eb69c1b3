/*
 * Sends one named event to every analytics destination that is available. Facebook and Firebase
 * Analytics are used only when their shared logger instances exist, and Localytics, Airship and
 * Crashlytics only when they report initialized. Each destination receives the event name, while
 * the properties are converted to fit each SDK. processTask runs this only when analytics info is
 * present.
 */
package com.qualadex.android.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.qualadex.android.Debug;
import com.localytics.androidx.Localytics;
import com.urbanairship.analytics.CustomEvent;

class TrackEventTask extends BaseAnalyticsTask {

    // Constructors

    TrackEventTask(@NonNull Context context) {
        super(context);
    }

    // Private Methods

    private void trackEvent() {
        Debug.v();

        // Facebook
        AppEventsLogger fbLogger = sAnalytics.mFacebookLogger;
        if (fbLogger != null) {
            // Facebook receives only the event name; the properties are not forwarded.
            fbLogger.logEvent(mAnalyticsInfo.event);
        }

        // Track Event
        if (sAnalytics.isLocalyticsInitialized()) {
            Localytics.tagEvent(mAnalyticsInfo.event, mAnalyticsInfo.eventProperties);
        }

        if (sAnalytics.isAirshipInitialized()) {
            CustomEvent.Builder builder = CustomEvent.newBuilder(mAnalyticsInfo.event);
            for (String key : mAnalyticsInfo.eventProperties.keySet()) {
                // Every property value is converted with String.valueOf, so a null value becomes
                // the text "null".
                builder.addProperty(key, String.valueOf(mAnalyticsInfo.eventProperties.get(key)));
            }
            builder.build().track();
        }

        if (sAnalytics.mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            for (String key : mAnalyticsInfo.eventProperties.keySet()) {
                // Keys and values both pass through getFirebaseEventValidValue, with true for keys
                // and the event name and false for values, before being put into the Bundle as
                // strings.
                bundle.putString(Analytics.getFirebaseEventValidValue(key, true), Analytics.getFirebaseEventValidValue(mAnalyticsInfo.eventProperties.get(key), false));
            }
            sAnalytics.mFirebaseAnalytics.logEvent(Analytics.getFirebaseEventValidValue(mAnalyticsInfo.event, true), bundle);
        }

        if (sAnalytics.isCrashlyticsInitialized()) {
            // Crashlytics gets the event name as a log line only, without properties.
            FirebaseCrashlytics.getInstance().log(mAnalyticsInfo.event);
        }
    }

    // BaseAnalyticsTask Methods

    @Override
    protected void processTask() {
        Debug.v();

        // Without analytics info there is no event name to send, so the task does nothing.
        if (mAnalyticsInfo != null) {
            trackEvent();
        }
    }
}
