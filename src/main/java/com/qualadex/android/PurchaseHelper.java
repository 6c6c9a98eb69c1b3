package com.qualadex.android;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Play Billing purchases of the app's purchase orders. A purchase counts only when Play says it is
 * purchased and a purchase order sells its product.
 */
public class PurchaseHelper {

    /**
     * Records a receipt of the active user for each purchase order that the purchase bought, once,
     * and then, when acknowledge is set, acknowledges the purchase to Play (Play refunds purchases
     * left unacknowledged). A Play subscription carries no end date, so the receipt has none.
     */
    public static void processPurchase(Context context, BillingClient billingClient, Purchase purchase,
                                       ArrayList<PurchaseOrderAsset> purchaseOrders,
                                       @Nullable AcknowledgePurchaseResponseListener listener,
                                       boolean acknowledge) {
        String userId = UserHelper.getActiveUser(context);
        if (userId == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        boolean granted = false;
        for (PurchaseOrderAsset purchaseOrder : purchaseOrders) {
            if (!purchase.getProducts().contains(purchaseOrder.getGoogleProductId())) {
                continue;
            }
            granted = true;
            String[] args = {String.valueOf(purchaseOrder.getId()), userId};
            if (AssetHelper.queryFirst(context.getContentResolver(), DatabaseContract.TABLE_PURCHASE_RECEIPTS,
                    "purchase_order_id = ? AND user_id = ?", args, PurchaseReceiptAsset.class) == null) {
                ContentValues values = new ContentValues();
                values.put("purchase_order_id", purchaseOrder.getId());
                values.put("user_id", userId);
                values.put("payment_method", context.getString(R.string.value_google_play));
                context.getContentResolver().insert(
                        DatabaseContract.contentUri(DatabaseContract.TABLE_PURCHASE_RECEIPTS), values);
            }
        }
        if (granted && acknowledge && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, listener != null ? listener
                    : result -> Debug.v("Acknowledged purchase: %d", result.getResponseCode()));
        }
    }

    /**
     * The product (SKU) of a purchase history record; a subscription record holds one.
     */
    @Nullable
    public static String getSkuFromPurchaseHistoryRecord(PurchaseHistoryRecord purchaseHistoryRecord) {
        List<String> products = purchaseHistoryRecord.getProducts();
        return products.isEmpty() ? null : products.get(0);
    }
}
