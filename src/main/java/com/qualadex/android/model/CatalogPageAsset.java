/*
 * Gson-mapped store page whose identity is its id alone.
 */
package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * A store page for a purchasable item, with the user's paid-receipt expiry (epoch millis).
 */
public class CatalogPageAsset extends BaseAsset {

    @Expose
    public int catalog_id;
    @Expose
    public int purchase_order_id;
    @Expose
    public Long purchase_receipt_expires_at_paid;
    public String sectionTitle;

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public Long getPurchaseReceiptExpiresAtPaid() {
        return purchase_receipt_expires_at_paid;
    }

    /**
     * Only id is compared, so copies with different section titles or expiry times are equal and
     * collapse to one entry in a set; hashCode returns id to match.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof CatalogPageAsset && ((CatalogPageAsset) object).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
