package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * A category type, with display names for its items (empty when unknown).
 */
public class CategoryTypeAsset extends BaseAsset {

    @Expose
    public String display_name_singular = "";
    @Expose
    public String display_name_plural = "";

    public String getDisplayNameSingular() {
        return display_name_singular;
    }

    public String getDisplayNamePlural() {
        return display_name_plural;
    }
}
