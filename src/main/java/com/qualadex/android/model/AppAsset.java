/*
 * Gson-mapped product name, purchase order type and trial length in days. As a BaseAsset and not
 * an Asset, it is not Parcelable, unlike the content models.
 */
package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * App and product settings, including the subscription trial length in days.
 */
public class AppAsset extends BaseAsset {

    @Expose
    public String product_name;
    @Expose
    public String purchase_order_type_name;
    @Expose
    public int subscription_trial_period;

    public String getProductName() {
        return product_name;
    }

    public String getPurchaseOrderTypeName() {
        return purchase_order_type_name;
    }

    public void setSubscriptionTrialPeriod(int days) {
        subscription_trial_period = days;
    }
}
