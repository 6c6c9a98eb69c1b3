/*
 * Checks through Robolectric that processing Play purchases records a receipt only for a
 * non-pending purchase of a known order's product, and only once. Rows are set up through TestRows
 * and the provider, the orders come from AssetHelper, and after each purchase the test snapshots
 * the receipts table.
 */
package com.qualadex.android;

import static com.qualadex.android.TestRows.context;
import static com.qualadex.android.TestRows.insert;
import static com.qualadex.android.TestRows.signIn;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.android.billingclient.api.Purchase;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Serializes each receipt row as order id, user id and payment method, each row ended by ';';
     * an empty table gives an empty string.
     */
    private static String receipts() {
        StringBuilder receipts = new StringBuilder();
        try (Cursor cursor = context().getContentResolver().query(DatabaseContract.contentUri("purchase_receipts"),
                new String[]{"purchase_order_id", "user_id", "payment_method"}, null, null, null)) {
            while (cursor.moveToNext()) {
                receipts.append(cursor.getInt(0)).append(' ').append(cursor.getInt(1)).append(' ')
                        .append(cursor.getString(2)).append(';');
            }
        }
        return receipts.toString();
    }

    @Test
    public void onlyAPurchasedProductOfAnOrderIsRecordedOnce() throws Exception {
        signIn(5);
        insert("purchase_orders", "id", 2, "google_product_id", "pro", "type_name", "Subscription");
        ArrayList<PurchaseOrderAsset> orders = AssetHelper.loadAllPurchaseOrders(context().getContentResolver(),
                "Subscription");
        // pending (state 4), another product, then the same purchase twice
        String[] purchases = {"{'productId':'pro','purchaseState':4}", "{'productId':'other'}",
                "{'productId':'pro','acknowledged':true}", "{'productId':'pro','acknowledged':true}"};
        StringBuilder receipts = new StringBuilder();
        for (String json : purchases) {
            PurchaseHelper.processPurchase(context(), null, new Purchase(json, ""), orders, null, true);
            receipts.append(receipts()).append('|');
        }
        // Four snapshots, each ended by '|': nothing after the pending purchase and the unknown
        // product, then one receipt for order 2, user 5, paid through Google Play, which the
        // repeated purchase leaves unchanged.
        assertEquals("||2 5 Google Play;|2 5 Google Play;|", receipts.toString());
    }
}
