/*
 * Gson model of a discussion comment or reply, used both to read the server's list and to write a
 * request body. Server fields carry @Expose. The plain fields (top-level flag, expansion, parent
 * name and message, flashcard) are filled in on the device and are left out of the request body,
 * though the JSON parcel of Asset still includes them.
 */
package com.qualadex.android.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;

import java.util.ArrayList;

/**
 * A comment or reply on a resource (a flashcard); toString() is its JSON request body.
 */
@Api(path = "discussions")
public class DiscussionAsset extends RateableAsset {

    private static final Gson REQUEST_GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Expose
    public int parent_id;
    @Expose
    public String display_name;
    @Expose
    public String message;
    @Expose
    public String resource_type;
    @Expose
    public int resource_id;
    @Expose
    public String user_id;
    @Expose
    public boolean is_hlt_user;
    @Expose
    public long created_at;
    @Expose
    public int vote_count;
    @Expose
    public ArrayList<DiscussionAsset> replies = new ArrayList<>();
    public boolean isTopLevel;
    public boolean isExpanded;
    public String parentDisplayName;
    public String parentMessage;
    public FlashcardAsset flashcardAsset;

    public int getParentId() {
        return parent_id;
    }

    public void setParentId(int parentId) {
        parent_id = parentId;
    }

    public String getDisplayName() {
        return display_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResourceType() {
        return resource_type;
    }

    public void setResourceType(String resourceType) {
        resource_type = resourceType;
    }

    public int getResourceId() {
        return resource_id;
    }

    public void setResourceId(int resourceId) {
        resource_id = resourceId;
    }

    public String getUserId() {
        return user_id;
    }

    public boolean isHLTUser() {
        return is_hlt_user;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public int getVoteCount() {
        return vote_count;
    }

    public void setVoteCount(int voteCount) {
        vote_count = voteCount;
    }

    @NonNull
    @Override
    public String toString() {
        // Only what was set: fields left at 0, false or empty are not sent.
        JsonObject body = REQUEST_GSON.toJsonTree(this).getAsJsonObject();
        // A field whose JSON is exactly 0, false or [] is dropped. A new comment with parent_id 0,
        // vote_count 0 and no replies sends none of those keys, while a reply with parent_id 42
        // keeps it. Empty strings are still sent.
        body.entrySet().removeIf(field -> field.getValue().toString().matches("0|false|\\[]"));
        return body.toString();
    }

    public static final Parcelable.Creator<DiscussionAsset> CREATOR = creator(DiscussionAsset.class);
}
