/*
 * Gson-mapped association of a topic; TopicFragment shows its title in bold above its content. It
 * is parceled as JSON through Asset.
 */
package com.qualadex.android.model;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A content item associated with a topic.
 */
public class AssetAssociable extends Asset {

    @Expose
    public int topic_id;
    @Expose
    public boolean is_primary;
    @Expose
    public String title;
    @Expose
    public String content;

    public static final Parcelable.Creator<AssetAssociable> CREATOR = creator(AssetAssociable.class);
}
