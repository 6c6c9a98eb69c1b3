/*
 * Copies the current Apptimize configuration into analytics tools. Every config key/value pair
 * becomes a Localytics profile attribute and an Airship associated identifier, each step gated on
 * that SDK being initialized. For each running Apptimize test, an experiment event carrying the
 * test and variant names is also tagged in Localytics. processTask simply runs this sync.
 */
package com.qualadex.android.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.apptimize.Apptimize;
import com.apptimize.ApptimizeTestInfo;
import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.localytics.androidx.Localytics;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.AssociatedIdentifiers;

import java.util.HashMap;
import java.util.Map;

public class SyncDataTask extends BaseAnalyticsTask {

    // Constructors

    SyncDataTask(@NonNull Context context) {
        super(context);
    }

    // Private Methods

    private void executeSync() {
        Debug.v();

        // Update Apptimize Config
        Map<String, String> apptimizeConfig = ApptimizeHelper.getAllApptimizeValues(mContext);

        Debug.v("apptimizeConfig: %s", apptimizeConfig);

        if (Analytics.getInstance().isLocalyticsInitialized()) {
            // Each config key is used directly as the profile attribute name, with its value as
            // the attribute value.
            for (String property : apptimizeConfig.keySet()) {
                Localytics.setProfileAttribute(property, apptimizeConfig.get(property));
            }
        }

        // getTestInfo can return null, which skips experiment tagging; null entries in the map are
        // skipped too.
        Map<String, ApptimizeTestInfo> apptimizeTestInfo = Apptimize.getTestInfo();
        if (apptimizeTestInfo != null) {
            for (String propertyKey : apptimizeTestInfo.keySet()) {
                ApptimizeTestInfo apptimizeInfo = apptimizeTestInfo.get(propertyKey);
                if (apptimizeInfo != null) {
                    String testName = apptimizeInfo.getTestName();
                    String variation = apptimizeInfo.getEnrolledVariantName();
                    final Map<String, String> eventProperties = new HashMap<>();
                    eventProperties.put(mContext.getString(R.string.property_name), testName);
                    eventProperties.put(mContext.getString(R.string.property_variation), variation);
                    // The combined property joins the test name and variant with a hyphen, e.g.
                    // test "Onboarding" and variant "B" give "Onboarding-B".
                    eventProperties.put(mContext.getString(R.string.property_name_and_variation), testName + "-" + variation);
                    Localytics.tagEvent(mContext.getString(R.string.event_apptimize_experiment), eventProperties);
                }
            }
        }

        if (Analytics.getInstance().isAirshipInitialized()) {
            AssociatedIdentifiers.Editor identifiersEditor = UAirship.shared().getAnalytics().editAssociatedIdentifiers();
            for (String property : apptimizeConfig.keySet()) {
                String value = apptimizeConfig.get(property);
                // Null config values are left out of the identifiers, though they were still
                // passed to Localytics above.
                if (value != null) {
                    identifiersEditor.addIdentifier(property, value);
                }
            }
            // Identifiers added in the loop take effect only when the editor is applied.
            identifiersEditor.apply();
        }
    }

    // BaseAnalyticsTask Methods

    @Override
    protected void processTask() {
        Debug.v();

        executeSync();
    }
}
