/*
 * Gson-mapped attachment record with a content type, a preview URL, a file URL and a duration in
 * seconds, parceled as the JSON of its fields through Asset's creator.
 */
package com.qualadex.android.model;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A media or file attachment; duration is in seconds.
 */
public class AttachmentAsset extends Asset {

    @Expose
    public int category_id;
    @Expose
    public String title;
    @Expose
    public String content_content_type;
    @Expose
    public String small_preserved_ratio_url;
    @Expose
    public String url;
    @Expose
    public int duration;

    public String getSmallPreservedRatioUrl() {
        return small_preserved_ratio_url;
    }

    public String getContentContentType() {
        return content_content_type;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Android finds this field by name to rebuild the object from its JSON parcel.
     */
    public static final Parcelable.Creator<AttachmentAsset> CREATOR = creator(AttachmentAsset.class);
}
