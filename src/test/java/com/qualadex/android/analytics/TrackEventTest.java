/*
 * Sends one event through trackEvent and checks that Localytics and Airship each log its display
 * name with the property map. It then checks getFirebaseEventValidValue: with true, characters
 * other than letters, digits and underscores become underscores and length is cut to 40; with
 * false, text is kept as is and cut to 100.
 */
package com.qualadex.android.analytics;

import static org.junit.Assert.assertEquals;

import com.qualadex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TrackEventTest {

    @Test
    public void anEventReachesEverySinkThatIsOn() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("Asset ID", "7");
        Analytics.getInstance().trackEvent(R.string.event_viewed_replies, properties);
        assertEquals("tagEvent Viewed Replies {Asset ID=7}", AnalyticsLog.await("Localytics", "tagEvent"));
        assertEquals("track Viewed Replies {Asset ID=7}", AnalyticsLog.await("Airship", "track"));
    }

    @Test
    public void firebaseNamesKeepLettersDigitsAndUnderscoresValuesAreCut() {
        // Both the space and the hyphen become underscores.
        assertEquals("Viewed_Replies_2", Analytics.getFirebaseEventValidValue("Viewed Replies-2", true));
        assertEquals(40, Analytics.getFirebaseEventValidValue("n".repeat(41), true).length());
        assertEquals("a b", Analytics.getFirebaseEventValidValue("a b", false));
        assertEquals(100, Analytics.getFirebaseEventValidValue("v".repeat(101), false).length());
    }
}
