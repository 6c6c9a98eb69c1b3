/*
 * Seeds an app, a signed-in user and, per test, purchase and answer rows, then calls
 * Analytics.identify with a result code and waits on log output from the Localytics and Airship
 * SDKs, and AppsFlyer's debug log, to see what reached each. The @Before step calls App.destroy
 * and sets the active-user preference before any identify call, so the user rows are what identify
 * reads. Code 202 is checked as a registration sending email, name, custom dimensions, attributes
 * and a registered event; code 203 as a logout.
 */
package com.qualadex.android.analytics;

import static com.qualadex.android.TestRows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.localytics.androidx.Localytics;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.App;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final HashMap<String, String> mProperties = new HashMap<>();

    @Before
    public void signIn() {
        App.destroy();
        insert(DatabaseContract.TABLE_APPS, "id", 1, "product_name", "Qualadex", "purchase_order_type_name", "Subscription");
        insert(DatabaseContract.TABLE_USERS, "id", 5, "email", "ann@example.com", "account_type", "student",
                "classification", "Nurse", "institution", "State U", "marketing_segment", "RN", "zip_code", "12345");
        // The active user is stored as the string "5", matching the users row above; commit writes
        // synchronously, so the preference is in place before identify runs.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(UserHelper.PREF_ACTIVE_USER, "5").commit();
        mProperties.put(mContext.getString(R.string.first_name), "Ann");
    }

    @Test
    public void aRegistrationIdentifiesTheUserEverywhere() {
        // A paid, non-trial order with a receipt for user 5 whose payment method is expected back
        // as custom dimension 7.
        insert(DatabaseContract.TABLE_PURCHASE_ORDERS, "id", 1, "type_name", "Subscription", "free", 0, "trial", 0);
        insert(DatabaseContract.TABLE_PURCHASE_RECEIPTS, "id", 1, "purchase_order_id", 1, "user_id", 5,
                "payment_method", "card");
        // Today is still open: yesterday and the day before make a streak of 2, broken 3 days ago.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Dates come from subtracting whole 24-hour periods from now and formatting in the default
        // time zone: daysAgo 4 is 345600000 ms earlier.
        for (int daysAgo : new int[]{1, 2, 4}) {
            insert(DatabaseContract.TABLE_FLASHCARD_STATES, "id", daysAgo, "user_id", 5,
                    "answered_date", dayFormat.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        }
        mProperties.put(mContext.getString(R.string.property_result_code), "202");
        // Debug logging is what makes the AppsFlyer tag below appear in the log at all.
        AppsFlyerLib.getInstance().setDebugLog(true);
        Analytics.getInstance().identify(mProperties);

        AnalyticsLog.await("Localytics", "setCustomerEmail ann@example.com");
        AnalyticsLog.await("Localytics", "setCustomerFirstName Ann");
        AnalyticsLog.await("Localytics", "tagCustomerRegistered ann@example.com native");
        AnalyticsLog.await("Localytics", "setCustomDimension 7 card");
        // Dimensions 0 and 12 to 15 hold email, account type, classification, institution and
        // marketing segment; they are read synchronously once the awaits above have passed.
        assertEquals("ann@example.com student Nurse State U RN", Localytics.getCustomDimension(0) + " "
                + Localytics.getCustomDimension(12) + " " + Localytics.getCustomDimension(13) + " "
                + Localytics.getCustomDimension(14) + " " + Localytics.getCustomDimension(15));
        AnalyticsLog.await("Airship", "registerEmail ann@example.com");
        String attributes = AnalyticsLog.await("Airship", "setAttributes {app_name=Qualadex");
        // The attributes are matched as one substring of the map's string form, so the order of
        // these keys matters; question_streak_days=2 comes from the answer rows seeded above.
        assertTrue(attributes, attributes.contains("first_name=Ann, email=ann@example.com, user_classification=Nurse, "
                + "user_institution=State U, marketing_segment=RN, qotd_enabled=true, zip_code=12345, "
                + "question_streak_days=2, id=ann@example.com"));
        AnalyticsLog.await("Airship", "track Registered");
        // Without a dev key AppsFlyer refuses to send; its debug log shows the event reached it.
        AnalyticsLog.await("AppsFlyer_6.12.2", "[LogEvent/Launch]");
        // identify leaves the map it was given empty.
        assertTrue(mProperties.isEmpty());
    }

    @Test
    public void resultCode203TagsALogout() {
        // A 203 code takes the logout branch on both sinks instead of registration.
        mProperties.put(mContext.getString(R.string.property_result_code), "203");
        Analytics.getInstance().identify(mProperties);
        AnalyticsLog.await("Localytics", "tagCustomerLoggedOut");
        AnalyticsLog.await("Airship", "track Logged Out");
    }
}
