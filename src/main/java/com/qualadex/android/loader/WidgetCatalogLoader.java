/*
 * Builds the list of catalog pages that a dashboard widget shows for the active user. Recommended
 * pages for the user's current catalog come first, each tagged with the "recommended" section
 * title. They are followed by the extra pages listed in the widget's JSON config, taken in
 * ascending "order". A page already in the list is skipped. The list is empty when there is no
 * active user or no current catalog asset, and it is rebuilt on every load because no result is
 * cached.
 */
package com.qualadex.android.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.UserAsset;

import java.util.ArrayList;
import java.util.Comparator;

public class WidgetCatalogLoader extends AsyncTaskLoader<ArrayList<CatalogPageAsset>> {

    /**
     * Gson fills these fields by matching JSON keys to field names, so the config must look like
     * [{"catalog_page_id": 12, "order": 2}, ...]. A missing key leaves the field at 0.
     */
    private static class ConfigItem {
        public int catalog_page_id;
        public int order;
    }

    private final DashboardWidgetAsset mDashboardWidgetAsset;

    public WidgetCatalogLoader(@NonNull Context context,
                               @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        super(context);

        Debug.v();

        mDashboardWidgetAsset = dashboardWidgetAsset;
    }

    @NonNull
    @Override
    public ArrayList<CatalogPageAsset> loadInBackground() {

        Debug.v();

        Context context = getContext();

        ArrayList<CatalogPageAsset> items = new ArrayList<>();

        UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        if (userAsset != null) {
            // retrieve the current catalog asset
            BaseAsset catalogAsset = PurchaseOrderHelper
                    .getInstance(context)
                    .getPurchaseData()
                    .catalogAsset;
            Debug.v("catalogAsset: %s", catalogAsset);
            if (catalogAsset != null) {

                Debug.v("Loading recommended pages");

                // load the recommended pages
                ArrayList<CatalogPageAsset> catalogPageAssets = AssetHelper
                        .loadCatalogPageRecommendedAssets(context,
                                catalogAsset.getId(),
                                userAsset.getId());
                for (CatalogPageAsset recommendedCatalogPageAsset : catalogPageAssets) {
                    Debug.v("recommendedCatalogPageAsset: %s", recommendedCatalogPageAsset);
                    // Duplicates are judged by CatalogPageAsset's equals, so the same page
                    // recommended twice is added once.
                    if (!items.contains(recommendedCatalogPageAsset)) {
                        Debug.v("adding");
                        recommendedCatalogPageAsset.setSectionTitle(
                                context.getString(R.string.catalog_recommended_addon));
                        items.add(recommendedCatalogPageAsset);
                    }
                }

                Debug.v("Getting config for additional pages");

                // add any additional pages that have been configured
                try {
                    Gson gson = new Gson();
                    // A null or empty config makes Gson return null, which skips the extra pages.
                    // Malformed JSON throws and is caught below, keeping the recommended pages
                    // already added.
                    ArrayList<ConfigItem> configItems = gson.fromJson(
                            mDashboardWidgetAsset.getConfig(),
                            new TypeToken<ArrayList<ConfigItem>>() { }.getType());
                    if (configItems != null) {
                        // sort config array by order field
                        configItems.sort(new Comparator<ConfigItem>() {
                            // Integer.compare gives ascending order without subtraction overflow,
                            // and ArrayList.sort is stable, so equal orders keep their JSON order.
                            // For example, orders 3, 1, 2 load the pages in order 1, 2, 3.
                            public int compare(ConfigItem in1, ConfigItem in2) {
                                return Integer.compare(in1.order, in2.order);
                            }
                        });

                        // iterate config array in order
                        for (ConfigItem configItem : configItems) {
                            CatalogPageAsset catalogPageAsset = AssetHelper.loadCatalogPageAsset(context,
                                    configItem.catalog_page_id,
                                    userAsset.getId(),
                                    false);
                            Debug.v("additionalCatalogPageAsset: %s", catalogPageAsset);
                            // Config pages that are missing or already recommended are dropped.
                            // Added ones get no section title here, so they keep whatever title
                            // the load gave them.
                            if (catalogPageAsset != null && !items.contains(catalogPageAsset)) {
                                Debug.v("adding");
                                items.add(catalogPageAsset);
                            }
                        }
                    }
                } catch (Exception exception) {
                    // A failure part way through stops the config pass, but pages added before it
                    // stay in the list.
                    Debug.e(exception);
                }
            }
        }

        Debug.v("items: %s", items);

        return items;
    }
}
