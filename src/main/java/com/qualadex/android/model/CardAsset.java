package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * A deck entry that wraps one asset of its asset type.
 */
public class CardAsset extends BaseAsset {

    @Expose
    public String asset_type;
    @Expose
    public String title;
    /**
     * Left out of the deck's JSON parcel, because Gson cannot read back an abstract Asset; DeckAsset
     * parcels it on its own.
     */
    public transient Asset asset;

    public String getAssetType() {
        return asset_type;
    }

    public String getTitle() {
        return title;
    }

    public Asset getAsset() {
        return asset;
    }
}
