/*
 * Drives SplashActivity under Robolectric and checks what its result intent carries, how long it
 * waits before finishing and what it logs for analytics. The start helper launches the package's
 * launch intent with extras. It idles the main looper until the activity finishes and records the
 * elapsed time in mMillis, and logged polls ShadowLog the same way. The signed-in tests first seed
 * user, purchase and navigation rows through signInWithFreeSubscription. An After hook clears
 * App's static cache.
 */
package com.qualadex.android.activity;

import static com.qualadex.android.TestRows.context;
import static com.qualadex.android.TestRows.insert;
import static com.qualadex.android.TestRows.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.App;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.sync.SyncUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Wall-clock milliseconds taken by the last start call, from launch until the activity was
     * finishing.
     */
    private long mMillis;

    /**
     * The loader caches this test's app record in a static; later tests in the JVM read their own.
     */
    @After
    public void dropCachedApp() {
        App.destroy();
    }

    /**
     * Launches the launcher activity with the extras, waits until it finishes and returns its result.
     */
    private Intent start(Intent extras) throws InterruptedException {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())
                .putExtras(extras);
        long started = System.currentTimeMillis();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The splash finishes from posted work, so the looper is idled again and again; the sleep
        // lets real time pass, which the 4 s minimum asserted below depends on.
        while (!activity.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        mMillis = System.currentTimeMillis() - started;
        // The result intent is read from the shadow of the finished activity.
        return shadowOf(activity).getResultIntent();
    }

    /**
     * Whether the tag logged a message starting with the prefix, waiting up to 5 s for it.
     */
    private static boolean logged(String tag, String prefix) throws InterruptedException {
        // Idling the main looper between polls lets posted logging run; false comes back once 100
        // polls pass without a match.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix)) {
                    return true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void startWithNoOneSignedInWaitsAndHandsOnTheUserAction() throws Exception {
        Intent result = start(new Intent().putExtra("args_ab_test_reviews", true).putExtra("user_action", "study"));

        // With no user signed in, the splash holds for at least 4 s and hands the user_action
        // extra back as EXTRA_MESSAGE.
        assertTrue(mMillis >= 4000);
        assertEquals("study", result.getStringExtra(SplashActivity.EXTRA_MESSAGE));
        // With no user there is no first name to send.
        assertFalse(logged("Localytics", "setCustomerFirstName"));
    }

    /**
     * A signed-in user with a free subscription on the second app open, while a paid one is sold.
     */
    private void signInWithFreeSubscription() throws InterruptedException {
        signIn(5);
        insert("users", "id", 5, "first_name", "Ann", "email", "ann@example.com", "ab_test_opt_out", 1);
        insert("apps", "id", 1, "purchase_order_type_name", "Subscription");
        insert("purchase_orders", "id", 1, "google_product_id", "free", "type_name", "Subscription", "free", 1);
        insert("purchase_orders", "id", 2, "google_product_id", "pro", "type_name", "Subscription", "free", 0);
        insert("purchase_receipts", "id", 1, "purchase_order_id", 1, "user_id", 5);
        insert("navigation_items", "id", 8, "navigation_destination", "questionnaire");
        // Seeding the rows logs custom dimension 9 at 1, and the increment below must take it to
        // 2.
        assertTrue(logged("Localytics", "setCustomDimension 9 1"));
        Analytics.getInstance().incrementCustomDimension(9);
        assertTrue(logged("Localytics", "setCustomDimension 9 2"));
    }

    @Test
    public void startWithASignedInUserIdentifiesAndOffersTheUpgrade() throws Exception {
        signInWithFreeSubscription();

        // The result code passed in under property_result_code should come back as
        // EXTRA_USER_ACCOUNT_RESULT_CODE.
        Intent result = start(new Intent().putExtra(context().getString(R.string.property_result_code), 201));

        // Billing is unavailable here; the start does not wait out its 20 s limit.
        assertTrue(mMillis < 10000);
        // The start requests a sync whose type extra is states; the shadow resolver keeps the
        // request for this account and authority.
        assertEquals("states", ShadowContentResolver.getStatus(SyncUtils.ACCOUNT, DatabaseContract.AUTHORITY)
                .syncExtras.getString(SyncUtils.EXTRA_SYNC_TYPE));
        assertTrue(logged("Localytics", "tagCustomerLoggedIn ann@example.com native"));
        assertTrue(logged("Localytics", "setCustomerFirstName Ann"));
        // The user's ab_test_opt_out value of 1 shows up as a disable log.
        assertTrue(logged("Apptimize", "disable"));
        assertEquals(201, result.getIntExtra(SplashActivity.EXTRA_USER_ACCOUNT_RESULT_CODE, 0));
        // Navigation item 8, the questionnaire destination, is handed on because this user has no
        // questionnaire answers yet.
        assertEquals(8, ((NavigationItemAsset) result.getParcelableExtra(
                SplashActivity.EXTRA_QUESTIONNAIRE_NAVIGATION_ITEM)).getId());
        // A free subscription while paid order 2 is on sale, with the popup not yet seen, sets
        // EXTRA_SHOW_UPGRADE.
        assertTrue(result.getBooleanExtra(SplashActivity.EXTRA_SHOW_UPGRADE, false));
    }

    @Test
    public void noUpgradeOfferOnceThePopupWasSeenNorQuestionnaireOnceAnswered() throws Exception {
        signInWithFreeSubscription();
        // commit writes synchronously, so the flag is stored before the splash starts.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(UserHelper.PREF_VIEWED_UPGRADE_SCREEN_POPUP, true).commit();
        insert("questionnaire_states", "id", 1, "user_id", 5, "question_id", 3, "response", "Yes");

        Intent result = start(new Intent());

        // The default is true here, so a missing extra fails the assertion instead of passing as
        // false.
        assertFalse(result.getBooleanExtra(SplashActivity.EXTRA_SHOW_UPGRADE, true));
        // One questionnaire_states row for user 5 is enough to drop the questionnaire item.
        assertNull(result.getParcelableExtra(SplashActivity.EXTRA_QUESTIONNAIRE_NAVIGATION_ITEM));
    }
}
