/*
 * Checks that custom dimension 9 counts sessions: app start alone sets Airship's session_count to
 * 1, and after Localytics is seeded with 4, two increments bring it to 6 both in the Airship
 * attributes and in the value read back as an int.
 */
package com.qualadex.android.analytics;

import static org.junit.Assert.assertEquals;

import com.localytics.androidx.Localytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncrementCustomDimensionTest {

    @Test
    public void anAppStartCountsOneSessionAndEachIncrementAddsOne() {
        AnalyticsLog.await("Airship", "setAttributes {session_count=1}");
        Localytics.setCustomDimension(9, "4");
        Analytics.getInstance().incrementCustomDimension(9);
        Analytics.getInstance().incrementCustomDimension(9);
        AnalyticsLog.await("Airship", "setAttributes {session_count=6}");
        assertEquals(6, Analytics.getInstance().getLocalyticsDimensionAsInt(9));
    }
}
