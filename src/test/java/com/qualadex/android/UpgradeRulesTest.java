/*
 * Tests two purchase rules against rows written through TestRows. The first is the upgrade status
 * UserHelper reports for the signed-in user as purchase orders and receipts are added. The second
 * is whether a catalog page counts as purchased, given its paid receipt expiry and a fixed current
 * time.
 */
package com.qualadex.android;

import static com.qualadex.android.TestRows.*;
import static org.junit.Assert.assertEquals;

import com.qualadex.android.model.CatalogPageAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeRulesTest {

    /**
     * Joins the status name with the id of the highest non-trial active order, so one string
     * assertion checks both.
     */
    private static String status() {
        UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(context());
        return upgradeStatus.status + " " + upgradeStatus.highestNonTrialActivePurchaseOrder.getId();
    }

    @Test
    public void upgradeStatusFollowsThePaidSubscriptionHeld() {
        signIn(1);
        insert("apps", "id", 1, "purchase_order_type_name", "Subscription");
        insert("purchase_orders", "id", 1, "type_name", "Subscription", "free", 1);
        insert("purchase_orders", "id", 3, "type_name", "Subscription", "trial", 1);
        insert("purchase_orders", "id", 4, "type_name", "AddOn");
        for (int order = 1; order <= 4; order++) {
            // Receipt 2 expired a second ago, and the others expire a minute from now; order 2
            // itself is not inserted until later.
            long expiresAt = System.currentTimeMillis() + (order == 2 ? -1000 : 60000);
            insert("purchase_receipts", "id", order, "purchase_order_id", order, "user_id", 1, "expires_at", expiresAt);
        }
        // Only free, trial and add-on orders exist, so the app is not upgradeable, and free order
        // 1 is the highest held, since 3 is a trial and 4 an add-on.
        assertEquals("NOT_UPGRADEABLE_APP 1", status());

        insert("purchase_orders", "id", 2, "type_name", "Subscription");
        // Paid subscription order 2 now exists, but its only receipt has expired, so it is offered
        // as an upgrade while order 1 stays the one held.
        assertEquals("UPGRADE_AVAILABLE 1", status());

        insert("purchase_receipts", "id", 5, "purchase_order_id", 2, "user_id", 1);
        // A receipt for order 2 with no expires_at counts as active, making 2 the highest held
        // order and leaving nothing to upgrade to.
        assertEquals("NO_UPGRADE_AVAILABLE 2", status());
    }

    @Test
    public void catalogPageIsPurchasedUntilItsPaidExpiry() {
        CatalogPageAsset page = new CatalogPageAsset();
        StringBuilder purchased = new StringBuilder();
        // With now at 1000, null gives not purchased, 0 and 1001 give purchased, and exactly 1000
        // gives not purchased, so an expiry equal to now has already lapsed.
        for (Long expiresAt : new Long[]{null, 0L, 1001L, 1000L}) {
            page.purchase_receipt_expires_at_paid = expiresAt;
            purchased.append(CatalogHelper.isCatalogPurchased(page, 1000)).append(' ');
        }
        assertEquals("false true true false ", purchased.toString());
    }
}
