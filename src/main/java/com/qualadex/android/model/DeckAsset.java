/*
 * Parcels a deck as its JSON followed by one Parcelable per card, because each card's asset is
 * transient and left out of the JSON.
 */
package com.qualadex.android.model;

import android.os.Parcel;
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

    /**
     * The deck's JSON, then each card's asset as its own Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        for (CardAsset card : cards) {
            // A null asset is written as null and read back as null, which keeps the count in
            // step.
            dest.writeParcelable(card.asset, flags);
        }
    }

    private static final Parcelable.Creator<DeckAsset> JSON_CREATOR = creator(DeckAsset.class);

    public static final Parcelable.Creator<DeckAsset> CREATOR = new Parcelable.Creator<DeckAsset>() {
        @Override
        public DeckAsset createFromParcel(Parcel source) {
            DeckAsset deckAsset = JSON_CREATOR.createFromParcel(source);
            // Assets are read in card order. This works because the card list rebuilt from the
            // JSON has the same length and order as when it was written.
            for (CardAsset card : deckAsset.cards) {
                card.asset = source.readParcelable(DeckAsset.class.getClassLoader());
            }
            return deckAsset;
        }

        @Override
        public DeckAsset[] newArray(int size) {
            return new DeckAsset[size];
        }
    };
}
