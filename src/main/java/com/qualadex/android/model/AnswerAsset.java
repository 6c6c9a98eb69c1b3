package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * One answer choice of a flashcard, linked to a navigation item.
 */
public class AnswerAsset {

    @Expose
    public String text;
    @Expose
    public int navigation_item_id;

    public String getText() {
        return text;
    }

    public int getNavigationItemId() {
        return navigation_item_id;
    }
}
