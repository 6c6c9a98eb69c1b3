package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * A dashboard widget of a navigation group, with its JSON config.
 */
public class DashboardWidgetAsset extends BaseAsset {

    @Expose
    public String config;

    public String getConfig() {
        return config;
    }
}
