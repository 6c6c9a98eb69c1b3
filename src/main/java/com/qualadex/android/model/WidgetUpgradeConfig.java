/*
 * Holds the upgrade banner's settings as Gson-exposed fields and is a Parcelable through the
 * inherited creator helper; the two ids are plain ints, left at 0 when absent from the JSON.
 */
package com.qualadex.android.model;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The upgrade-banner widget config, read from the widget's JSON.
 */
public class WidgetUpgradeConfig extends Asset {

    @Expose
    public String title;
    @Expose
    public String description;
    @Expose
    public String button_text;
    @Expose
    public int purchase_order_id;
    @Expose
    public int icon_attachment_id;

    public static final Parcelable.Creator<WidgetUpgradeConfig> CREATOR = creator(WidgetUpgradeConfig.class);
}
