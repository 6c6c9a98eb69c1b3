/*
 * Holds a topic with its linked content and child topics. The @Expose fields take part in Gson's
 * annotation filter, and category_name and purchased have no column in the topics table. The
 * primary association, the association list and the subtopics carry no @Expose and are filled in
 * code through their setters.
 */
package com.qualadex.android.model;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A topic page, with its associated content and subtopics.
 */
public class TopicAsset extends RateableAsset {

    @Expose
    public int category_id;
    @Expose
    public String category_name;
    @Expose
    public String title;
    @Expose
    public String topic_type;
    @Expose
    public boolean purchased;
    @Expose
    public String sub_topic_path;
    public AssetAssociable assetAssociablePrimary;
    public ArrayList<AssetAssociable> assetAssociables;
    /**
     * Starts as an empty list, so getSubTopics returns a list until setSubTopics replaces it;
     * assetAssociables has no such default and is null until set.
     */
    public ArrayList<TopicAsset> subTopics = new ArrayList<>();

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int categoryId) {
        category_id = categoryId;
    }

    public void setCategoryName(String categoryName) {
        category_name = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicType() {
        return topic_type;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getSubTopicPath() {
        return sub_topic_path;
    }

    public void setSubTopicPath(String subTopicPath) {
        sub_topic_path = subTopicPath;
    }

    public AssetAssociable getAssetAssociablePrimary() {
        return assetAssociablePrimary;
    }

    public void setAssetAssociablePrimary(AssetAssociable assetAssociablePrimary) {
        this.assetAssociablePrimary = assetAssociablePrimary;
    }

    public void setAssetAssociables(ArrayList<AssetAssociable> assetAssociables) {
        this.assetAssociables = assetAssociables;
    }

    public ArrayList<TopicAsset> getSubTopics() {
        return subTopics;
    }

    public void setSubTopics(ArrayList<TopicAsset> subTopics) {
        this.subTopics = subTopics;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a TopicAsset from a Parcel.
     */
    public static final Parcelable.Creator<TopicAsset> CREATOR = creator(TopicAsset.class);
}
