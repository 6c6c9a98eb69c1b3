package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * A generic asset record: a row or JSON object with an id.
 */
public class BaseAsset {

    @Expose
    public int id;

    public int getId() {
        return id;
    }
}
