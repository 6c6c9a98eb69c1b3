package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * The user's local vote on an asset (null none, 1 up, 0 down); rateable_id 0 means not loaded.
 */
public class RatingState {

    @Expose
    public Integer rating;
    @Expose
    public boolean synced;
    @Expose
    public int rateable_id;

    public Integer getRating() {
        return rating;
    }

    public boolean isSynced() {
        return synced;
    }

    public int getRateableId() {
        return rateable_id;
    }
}
