/*
 * Loads, off the main thread, what a dashboard upgrade widget needs to decide whether to show its
 * banner. loadInBackground parses the widget's config into a WidgetUpgradeConfig and copies its
 * texts. It then decides displayBanner from the catalog page tied to the configured purchase
 * order, or from the account's upgrade status when there is no such page. The icon URL is looked
 * up only once the banner is known to show. If the config fails to parse, the result keeps its
 * defaults, so displayBanner is false and every text is null.
 */
package com.qualadex.android.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.WidgetUpgradeConfig;

public class WidgetUpgradeLoader extends AsyncTaskLoader<WidgetUpgradeLoader.BuyWidgetData> {

    /**
     * The widget whose config is parsed on every load; it is set once, in the constructor.
     */
    private final DashboardWidgetAsset mDashboardWidgetAsset;

    public WidgetUpgradeLoader(@NonNull Context context, @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        super(context);
        Debug.v();

        mDashboardWidgetAsset = dashboardWidgetAsset;
    }

    @NonNull
    @Override
    public BuyWidgetData loadInBackground() {
        Debug.v();

        BuyWidgetData buyWidgetData = new BuyWidgetData();
        final Context context = getContext();
        WidgetUpgradeConfig widgetUpgradeConfig = null;

        try {
            // A parse failure is logged and swallowed, so a bad config gives a default result
            // instead of failing the loader.
            widgetUpgradeConfig = AssetFactory.createAssetFromResponse(WidgetUpgradeConfig.class, mDashboardWidgetAsset.getConfig());
        } catch (Exception exception) {
            Debug.w(exception);
        }

        Debug.v("widgetUpgradeConfig: %s", widgetUpgradeConfig);

        if (widgetUpgradeConfig != null) {
            buyWidgetData.title = widgetUpgradeConfig.title;
            buyWidgetData.description = widgetUpgradeConfig.description;
            buyWidgetData.buttonText = widgetUpgradeConfig.button_text;

            // If no user asset loads, displayBanner stays false and the icon lookup below is
            // skipped.
            final UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

            if (userAsset != null) {
                // An id of 0 or less means no purchase order is configured, so the base
                // subscription decides.
                if (widgetUpgradeConfig.purchase_order_id > 0) {
                    // Try to load purchase order, display banner if order is expired
                    buyWidgetData.purchaseOrderAsset = AssetHelper.loadPurchaseOrder(context.getContentResolver(), widgetUpgradeConfig.purchase_order_id);

                    Debug.v("purchaseOrderAsset: %s", buyWidgetData.purchaseOrderAsset);

                    if (buyWidgetData.purchaseOrderAsset != null) {
                        // Try to load catalog item asset, verify if expired
                        CatalogPageAsset catalogPageAsset = AssetHelper.loadCatalogPageAssetByPurchaseOrder(context, buyWidgetData.purchaseOrderAsset.getId(), userAsset.getId());

                        Debug.v("catalogPageAsset: %s", catalogPageAsset);

                        // The purchase order exists, but no catalog page was found for it and this
                        // user.
                        if (catalogPageAsset == null) {
                            // Display banner based on the base account subscription
                            buyWidgetData.displayBanner = displayBannerForBaseSubscription(context);
                        } else {
                            buyWidgetData.displayBanner = displayBannerForCatalog(catalogPageAsset);
                        }
                    } else {
                        // Display banner based on the base account subscription
                        buyWidgetData.displayBanner = displayBannerForBaseSubscription(context);
                    }
                } else {
                    // Display banner based on the base account subscription
                    buyWidgetData.displayBanner = displayBannerForBaseSubscription(context);
                }
            }

            // iconUrl stays null when the banner is hidden, when the icon id is 0 or less, or when
            // the attachment is not found.
            if (buyWidgetData.displayBanner) {
                if (widgetUpgradeConfig.icon_attachment_id > 0) {
                    final AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(context, widgetUpgradeConfig.icon_attachment_id);

                    Debug.v("attachmentAsset: %s", attachmentAsset);

                    if (attachmentAsset != null) {
                        buyWidgetData.iconUrl = attachmentAsset.getSmallPreservedRatioUrl();
                    }
                }
            }
        }

        Debug.v("buyWidgetData: %s", buyWidgetData);

        return buyWidgetData;
    }

    /**
     * Every upgrade status except the two listed shows the banner. Because equals is called on the
     * constants, a null status also returns true.
     */
    private boolean displayBannerForBaseSubscription(@NonNull Context context) {
        Debug.v();

        final UserHelper.UpgradeStatus.Status upgradeStatus = UserHelper.getUpgradeStatus(context).status;

        return (!UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE.equals(upgradeStatus)
                && !UserHelper.UpgradeStatus.Status.NOT_UPGRADEABLE_APP.equals(upgradeStatus));
    }

    /**
     * Worked cases for the expiry, compared as milliseconds against System.currentTimeMillis: null
     * returns true; 0 returns false; a time at or before now returns true; a future time returns
     * false. The null check comes first, so the later comparisons never unbox null.
     */
    private boolean displayBannerForCatalog(@NonNull CatalogPageAsset catalogPageAsset) {
        Debug.v();

        return (catalogPageAsset.getPurchaseReceiptExpiresAtPaid() == null)
                || ((catalogPageAsset.getPurchaseReceiptExpiresAtPaid() != 0L)
                && (catalogPageAsset.getPurchaseReceiptExpiresAtPaid() <= System.currentTimeMillis()));
    }

    /**
     * Result handed to the loader's callbacks. Each field keeps its default (false or null) unless
     * a step above sets it.
     */
    public static class BuyWidgetData {

        public boolean displayBanner;
        /**
         * Set only when a user loads and the config names a purchase order id above 0. It can
         * still be null if the lookup finds nothing.
         */
        @Nullable
        public PurchaseOrderAsset purchaseOrderAsset;
        @Nullable
        public String iconUrl;
        @Nullable
        public String title;
        @Nullable
        public String description;
        @Nullable
        public String buttonText;

        @NonNull
        @Override
        public String toString() {
            return "BuyWidgetData{" +
                    "displayBanner=" + displayBanner +
                    ", purchaseOrderAsset=" + purchaseOrderAsset +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", buttonText='" + buttonText + '\'' +
                    '}';
        }

    }

}
