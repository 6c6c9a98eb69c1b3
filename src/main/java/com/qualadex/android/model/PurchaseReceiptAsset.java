package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * The receipt of a purchase; expires_at is epoch millis or null.
 */
public class PurchaseReceiptAsset extends BaseAsset {

    @Expose
    public String payment_method;
    @Expose
    public int purchase_order_id;
    @Expose
    public int user_id;
    @Expose
    public Long expires_at;

    public String getPaymentMethod() {
        return payment_method;
    }
}
