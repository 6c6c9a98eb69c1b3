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
    public Asset asset;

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
