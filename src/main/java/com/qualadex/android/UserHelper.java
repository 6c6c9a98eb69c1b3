package com.qualadex.android;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.Objects;

/**
 * The active user, kept in the app's shared preferences, and what upgrade path that user has.
 */
public class UserHelper {

    public static final String PREF_ACTIVE_USER = "active_user_id";

    /**
     * The signed-in user's id, or null when signed out.
     */
    @Nullable
    public static String getActiveUser(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACTIVE_USER, null);
    }

    public static final String PREF_VIEWED_UPGRADE_SCREEN_POPUP = "viewed_upgrade_screen_popup";

    /**
     * Whether the upgrade screen popup was shown to this app's user before.
     */
    public static boolean hasViewedUpgradeScreenPopup(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_VIEWED_UPGRADE_SCREEN_POPUP, false);
    }

    /**
     * The active user's upgrade path among the purchase orders of the app's purchase order type,
     * trials left out: NOT_UPGRADEABLE_APP when none of them is paid, NO_UPGRADE_AVAILABLE when
     * the user holds a paid one, else UPGRADE_AVAILABLE. The highest order held is a paid one
     * before a free one.
     */
    public static UpgradeStatus getUpgradeStatus(Context context) {
        String typeName = AssetHelper.loadApp(context).getPurchaseOrderTypeName();
        PurchaseOrderAsset highest = null;
        for (PurchaseOrderAsset purchaseOrderAsset : AssetHelper.loadActivePurchaseOrders(
                context.getContentResolver(), getActiveUser(context))) {
            if (!purchaseOrderAsset.trial && Objects.equals(typeName, purchaseOrderAsset.type_name)
                    && (highest == null || highest.isFree() && !purchaseOrderAsset.isFree())) {
                highest = purchaseOrderAsset;
            }
        }
        boolean paidOrderSold = false;
        for (PurchaseOrderAsset purchaseOrderAsset : AssetHelper.query(context.getContentResolver(),
                DatabaseContract.TABLE_PURCHASE_ORDERS, "type_name = ?", new String[]{String.valueOf(typeName)},
                null, PurchaseOrderAsset.class)) {
            paidOrderSold |= !purchaseOrderAsset.isFree() && !purchaseOrderAsset.trial;
        }
        UpgradeStatus upgradeStatus = new UpgradeStatus();
        upgradeStatus.highestNonTrialActivePurchaseOrder = highest;
        if (!paidOrderSold) {
            upgradeStatus.status = UpgradeStatus.Status.NOT_UPGRADEABLE_APP;
        } else if (highest != null && !highest.isFree()) {
            upgradeStatus.status = UpgradeStatus.Status.NO_UPGRADE_AVAILABLE;
        } else {
            upgradeStatus.status = UpgradeStatus.Status.UPGRADE_AVAILABLE;
        }
        return upgradeStatus;
    }

    public static class UpgradeStatus {

        public enum Status {
            UPGRADE_AVAILABLE,
            NO_UPGRADE_AVAILABLE,
            NOT_UPGRADEABLE_APP
        }

        public Status status;
        @Nullable
        public PurchaseOrderAsset highestNonTrialActivePurchaseOrder;
    }
}
