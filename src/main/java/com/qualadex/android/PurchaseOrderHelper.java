/*
 * Builds one snapshot, per application context, of which category and attachment ids the active
 * user has unlocked and which are still for sale, plus the first catalog row. getPurchaseData
 * builds it on first use through recreateNow, and recreateNow can be called again to replace it.
 * Both methods synchronize on the helper, so a reader never gets a snapshot that is still being
 * filled.
 */
package com.qualadex.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.HashSet;
import java.util.Set;

/**
 * A cache of the categories and attachments that the active user owns (unlocked by a purchase
 * order the user holds) and can buy (unlocked by another one), and of the current catalog.
 */
public class PurchaseOrderHelper {

    private static PurchaseOrderHelper sInstance;

    private final Context mContext;
    private Data mData;

    private PurchaseOrderHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The helper of the running application (a new application context gets a new helper).
     */
    public static synchronized PurchaseOrderHelper getInstance(Context context) {
        // The check is by identity: a call with a different application context replaces the
        // helper and drops its cached data.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PurchaseOrderHelper(context);
        }
        return sInstance;
    }

    /**
     * The snapshot is built only on the first call, and later calls return that same object until
     * recreateNow replaces it.
     */
    public synchronized Data getPurchaseData() {
        if (mData == null) {
            recreateNow();
        }
        return mData;
    }

    /**
     * Rebuilds the data from the stored purchase orders, receipts and unlocks.
     */
    public synchronized void recreateNow() {
        ContentResolver contentResolver = mContext.getContentResolver();
        Data data = new Data();
        data.catalogAsset = AssetHelper.queryFirst(contentResolver, DatabaseContract.TABLE_CATALOGS, null, null,
                BaseAsset.class);

        HashSet<Integer> ownedPurchaseOrderIds = new HashSet<>();
        for (PurchaseOrderAsset purchaseOrderAsset : AssetHelper.loadActivePurchaseOrders(contentResolver,
                UserHelper.getActiveUser(mContext))) {
            ownedPurchaseOrderIds.add(purchaseOrderAsset.getId());
        }

        try (Cursor cursor = contentResolver.query(
                DatabaseContract.contentUri(DatabaseContract.TABLE_PURCHASE_ORDER_UNLOCKS),
                new String[]{"purchase_order_id", "category_id", "attachment_id"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // An unlock row may name a category, an attachment or both, and null columns are
                // skipped. An id goes into a purchased set when its order is held by the user, and
                // into an available set otherwise.
                boolean owned = ownedPurchaseOrderIds.contains(cursor.getInt(0));
                if (!cursor.isNull(1)) {
                    (owned ? data.purchasedCategoryIds : data.availableCategoryIds).add(cursor.getInt(1));
                }
                if (!cursor.isNull(2)) {
                    (owned ? data.purchasedAttachmentsIds : data.availableAttachmentsIds).add(cursor.getInt(2));
                }
            }
        }
        // An id unlocked by both a held and an unheld order counts only as purchased. For example,
        // category 7 unlocked by held order 1 and unheld order 2 is removed from the available
        // ids.
        data.availableCategoryIds.removeAll(data.purchasedCategoryIds);
        data.availableAttachmentsIds.removeAll(data.purchasedAttachmentsIds);
        // The new data replaces the old only once it is complete, so a query that throws leaves
        // the previous data in place.
        mData = data;
    }

    public static class Data {
        public BaseAsset catalogAsset;
        public Set<Integer> purchasedCategoryIds = new HashSet<>();
        public Set<Integer> availableCategoryIds = new HashSet<>();
        public Set<Integer> purchasedAttachmentsIds = new HashSet<>();
        public Set<Integer> availableAttachmentsIds = new HashSet<>();
    }
}
