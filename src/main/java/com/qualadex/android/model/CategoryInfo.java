package com.qualadex.android.model;

/**
 * Describes a category for the recursive subcategory lookup.
 */
public class CategoryInfo {

    public CategoryAsset categoryAsset;

    public CategoryInfo(CategoryAsset categoryAsset) {
        this.categoryAsset = categoryAsset;
    }
}
