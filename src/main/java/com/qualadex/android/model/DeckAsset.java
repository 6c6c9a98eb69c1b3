package com.qualadex.android.model;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A deck of cards.
 */
public class DeckAsset extends Asset {

    @Expose
    public String deck_type = "";
    @Expose
    public String title;
    public ArrayList<CardAsset> cards = new ArrayList<>();

    public ArrayList<CardAsset> getCards() {
        return cards;
    }

    public String getDeckType() {
        return deck_type;
    }

    public static final Parcelable.Creator<DeckAsset> CREATOR = creator(DeckAsset.class);
}
