/*
 * Writes an apptimize.json into the app's files directory, sets up Apptimize, then calls syncData
 * and waits for Localytics and Airship log output. Each Apptimize variable, the null one included,
 * becomes a Localytics profile attribute, and each test becomes an Apptimize Experiment event
 * whose name and variation are joined by a hyphen. The Airship identifiers map closes after the
 * one non-null variable, so the null Paywall variable is left out there.
 */
package com.qualadex.android.analytics;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.apptimize.Apptimize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

    @Test
    public void apptimizeValuesAndTestsReachLocalyticsAndAirship() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "apptimize.json"))) {
            writer.write("{\"variables\": {\"Onboarding Flow\": \"short\", \"Paywall\": null},"
                    + " \"tests\": {\"Onboarding\": \"B\"}}");
        }
        Apptimize.setup(context, "key");
        Analytics.getInstance().syncData();

        AnalyticsLog.await("Localytics", "setProfileAttribute Onboarding Flow short");
        AnalyticsLog.await("Localytics", "setProfileAttribute Paywall null");
        String event = AnalyticsLog.await("Localytics", "tagEvent Apptimize Experiment");
        assertTrue(event, event.contains("Name And Variation=Onboarding-B"));
        AnalyticsLog.await("Airship", "associateIdentifiers {Onboarding Flow=short}");
    }
}
