/*
 * Carries one review's rating, title, text, author and date. These come in through the @Expose
 * fields and travel between Android components as a Parcelable. The fields are written to the
 * parcel and read back in the same fixed order, and CREATOR rebuilds instances through the
 * protected parcel constructor.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class SplashScreenReviewAsset extends Asset {

    @Expose
    public float rating;
    @Expose
    public String title;
    @Expose
    public String text;
    @Expose
    public String author;
    /**
     * Kept as the raw string; it is never parsed here.
     */
    @Expose
    public String date;

    @NonNull
    @Override
    public String toString() {
        return "SplashScreenReviewAsset{" +
                "rating=" + rating +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", author='" + author + '\'' +
                ", date='" + date + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the constructor below reads these fields in exactly this sequence. A new
        // field must be added at the same position in both places.
        dest.writeFloat(this.rating);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.author);
        dest.writeString(this.date);
    }

    /**
     * Reached through CREATOR when a parcel is turned back into a review.
     */
    protected SplashScreenReviewAsset(Parcel in) {
        this.rating = in.readFloat();
        this.title = in.readString();
        this.text = in.readString();
        this.author = in.readString();
        this.date = in.readString();
    }

    public static final Parcelable.Creator<SplashScreenReviewAsset> CREATOR = new Parcelable.Creator<SplashScreenReviewAsset>() {
        @Override
        public SplashScreenReviewAsset createFromParcel(Parcel source) {
            return new SplashScreenReviewAsset(source);
        }

        @Override
        public SplashScreenReviewAsset[] newArray(int size) {
            return new SplashScreenReviewAsset[size];
        }
    };

}
