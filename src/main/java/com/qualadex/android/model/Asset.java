package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Common base of the JSON/parcel models. A subclass without its own writeToParcel is parceled as
 * the JSON of all its fields (transient ones left out) and read back by {@link #creator(Class)}.
 */
public abstract class Asset extends BaseAsset implements Parcelable {

    private static final Gson PARCEL_GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PARCEL_GSON.toJson(this));
    }

    protected static <T extends Asset> Parcelable.Creator<T> creator(final Class<T> assetClass) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return PARCEL_GSON.fromJson(source.readString(), assetClass);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(assetClass, size);
            }
        };
    }
}
