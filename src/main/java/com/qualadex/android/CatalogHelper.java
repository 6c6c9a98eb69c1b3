package com.qualadex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.PurchaseOrderAsset;

/**
 * Catalog pages: the page that sells a purchase order, and whether it is bought.
 */
public class CatalogHelper {

    /**
     * The page selling the purchase order, with the user's paid expiry (none when signed out).
     */
    @Nullable
    public static CatalogPageAsset getCatalogPageForAssetTypePurchaseOrder(Context context,
                                                                           PurchaseOrderAsset purchaseOrderAsset,
                                                                           @Nullable String userId) {
        return AssetHelper.loadCatalogPageAssetByPurchaseOrder(context, purchaseOrderAsset.getId(),
                userId != null ? Integer.parseInt(userId) : 0);
    }

    /**
     * Bought when a paid expiry is recorded that is 0 (never expires) or after now.
     */
    public static boolean isCatalogPurchased(CatalogPageAsset catalogPageAsset, long nowMillis) {
        Long expiresAt = catalogPageAsset.getPurchaseReceiptExpiresAtPaid();
        return expiresAt != null && (expiresAt == 0L || expiresAt > nowMillis);
    }
}
