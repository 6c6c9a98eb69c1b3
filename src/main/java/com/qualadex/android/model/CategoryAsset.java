/*
 * Gson-mapped category with a name, a category type and a parent id, parceled as the JSON of its
 * fields through Asset.
 */
package com.qualadex.android.model;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A content category.
 */
public class CategoryAsset extends Asset {

    @Expose
    public String name;
    @Expose
    public int category_type_id;
    @Expose
    public int parent_id;

    public String getName() {
        return name;
    }

    public static final Parcelable.Creator<CategoryAsset> CREATOR = creator(CategoryAsset.class);
}
