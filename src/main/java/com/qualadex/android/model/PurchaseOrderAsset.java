/*
 * Holds a purchase order as Gson reads it: the four @Expose fields match the purchase_orders
 * columns, while purchase_receipt has no annotation and stays null until code assigns it, so
 * getPurchaseReceipt can return null.
 */
package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * A purchasable product or order; purchase_receipt is set by the data layer.
 */
public class PurchaseOrderAsset extends BaseAsset {

    @Expose
    public String google_product_id;
    @Expose
    public String type_name;
    @Expose
    public boolean free;
    @Expose
    public boolean trial;
    public PurchaseReceiptAsset purchase_receipt;

    public PurchaseReceiptAsset getPurchaseReceipt() {
        return purchase_receipt;
    }

    public String getGoogleProductId() {
        return google_product_id;
    }

    public boolean isFree() {
        return free;
    }
}
