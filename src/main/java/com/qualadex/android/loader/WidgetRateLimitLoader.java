package com.qualadex.android.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.CatalogHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.WidgetRateLimitConfig;

/**
 * Builds the rate-limit widget config from the widget JSON, resolves its attachment and purchase
 * order, and decides visibility. It keeps no result, so every start reloads.
 */
public class WidgetRateLimitLoader extends AsyncTaskLoader<WidgetRateLimitConfig> {

    private final DashboardWidgetAsset mDashboardWidgetAsset;

    public WidgetRateLimitLoader(@NonNull Context context,
                                 @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        super(context);

        Debug.v();

        mDashboardWidgetAsset = dashboardWidgetAsset;
    }

    /**
     * Visible in every upgrade status except NO_UPGRADE_AVAILABLE.
     */
    private boolean displayWidgetForSubscriptionUser(@NonNull Context context) {
        UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(context);

        // display unless there is no upgrade available for the user
        boolean displayWidgetForSubscriptionUser = UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE != upgradeStatus.status;

        Debug.v("displayWidgetForSubscriptionUser: %b", displayWidgetForSubscriptionUser);

        return displayWidgetForSubscriptionUser;
    }

    @Override
    protected void onStartLoading() {
        Debug.v();

        forceLoad();
    }

    @NonNull
    @Override
    public WidgetRateLimitConfig loadInBackground() {

        Debug.v();

        Context context = getContext();

        // initialize to null!
        WidgetRateLimitConfig widgetRateLimitConfig = null;
        // A parse failure is only logged. The defaults below take over.
        try {
            // using try and catch to log error
            widgetRateLimitConfig = AssetFactory.createAssetFromResponse(WidgetRateLimitConfig.class,
                    mDashboardWidgetAsset.getConfig());
        } catch (Exception exception) {
            Debug.w(exception);
        }

        // config is missing or not valid; use defaults
        if (widgetRateLimitConfig == null) {
            widgetRateLimitConfig = new WidgetRateLimitConfig();
        }

        int backgroundAttachmentId = widgetRateLimitConfig.background_attachment_id;
        // An id of 0 or less means not set, and no lookup is made.
        if (backgroundAttachmentId > 0) {
            widgetRateLimitConfig.backgroundAttachmentAsset = AssetHelper
                    .loadAttachment(context, backgroundAttachmentId);
        }

        int purchaseOrderId = widgetRateLimitConfig.purchase_order_id;
        if (purchaseOrderId > 0) {
            widgetRateLimitConfig.purchaseOrderAsset = AssetHelper
                    .loadPurchaseOrder(context.getContentResolver(), purchaseOrderId);
        }

        // set visibility flag
        PurchaseOrderAsset purchaseOrderAsset = widgetRateLimitConfig.purchaseOrderAsset;
        // Can still be null when a positive id matched no order. That case falls to the upgrade
        // check.
        if (purchaseOrderAsset != null) {
            // check if the order has been already purchased from one of the catalog pages
            CatalogPageAsset catalogPageAsset = CatalogHelper
                    .getCatalogPageForAssetTypePurchaseOrder(context,
                            purchaseOrderAsset,
                            UserHelper.getActiveUser(context));
            Debug.v("catalogPageAsset: %s", catalogPageAsset);

            if (catalogPageAsset != null) {
                // display only if the catalog page has not been purchased
                widgetRateLimitConfig.visible = !CatalogHelper.isCatalogPurchased(catalogPageAsset,
                        System.currentTimeMillis());
            } else {
                // order does not exist in catalog data yet.
                // maybe application did not sync.
                widgetRateLimitConfig.visible = displayWidgetForSubscriptionUser(context);
            }
        } else {
            // no purchase order in config; display if an upgrade is available
            widgetRateLimitConfig.visible = displayWidgetForSubscriptionUser(context);
        }

        Debug.v("widgetRateLimitConfig: %s", widgetRateLimitConfig);

        return widgetRateLimitConfig;
    }
}
