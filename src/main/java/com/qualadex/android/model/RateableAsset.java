package com.qualadex.android.model;

/**
 * An asset the user can rate; its rating state is filled by AssetHelper.
 */
public abstract class RateableAsset extends Asset {

    protected RatingState rating_state = new RatingState();

    public RatingState getRatingState() {
        return rating_state;
    }
}
