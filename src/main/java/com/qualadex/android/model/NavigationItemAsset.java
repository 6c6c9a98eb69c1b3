/*
 * Describes one navigation card: its destination, resource id, purchase flag and the extras that
 * travel with it. The Gson-mapped fields identify the item and decide equality. The extras are set
 * on the device and are carried only by the hand-written parcel below.
 */
package com.qualadex.android.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Objects;

/**
 * A navigation target (destination, resource id and extras) shown as a card. It parcels its own
 * fields, because the extra Bundle and Parcelable do not fit the JSON parcel of Asset.
 */
public class NavigationItemAsset extends Asset {

    @Expose
    public String name;
    @Expose
    public String navigation_destination;
    @Expose
    public int resource_id;
    @Expose
    public boolean purchased;
    public int extraInt;
    public int[] extraInts;
    public transient Parcelable extraParcelable;
    /**
     * Starts as an empty Bundle, so callers can add extras straight away to an object built in
     * code or by Gson through the no-arg constructor.
     */
    private transient Bundle extraBundle = new Bundle();

    /**
     * Declared because the Parcel constructor would otherwise remove the default one; it also
     * makes the field initializers run.
     */
    public NavigationItemAsset() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNavigationDestination() {
        return navigation_destination;
    }

    public void setNavigationDestination(String navigationDestination) {
        navigation_destination = navigationDestination;
    }

    public int getResourceId() {
        return resource_id;
    }

    public void setResourceId(int resourceId) {
        resource_id = resourceId;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setExtraParcelable(Parcelable extraParcelable) {
        this.extraParcelable = extraParcelable;
    }

    public void setExtraInt(int extraInt) {
        this.extraInt = extraInt;
    }

    public void setExtraInts(int[] extraInts) {
        this.extraInts = extraInts;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    /**
     * Extras are not compared, so two items that differ only in extras are equal. WidgetLoader's
     * list comparison for refreshViews uses this equality.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        NavigationItemAsset other = (NavigationItemAsset) object;
        return id == other.id
                && resource_id == other.resource_id
                && purchased == other.purchased
                && Objects.equals(navigation_destination, other.navigation_destination)
                && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(id, navigation_destination, resource_id, name, purchased);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(navigation_destination);
        dest.writeInt(resource_id);
        // Stored as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(purchased ? 1 : 0);
        dest.writeInt(extraInt);
        // A null array is written as such, and createIntArray returns null for it.
        dest.writeIntArray(extraInts);
        dest.writeParcelable(extraParcelable, flags);
        dest.writeBundle(extraBundle);
    }

    protected NavigationItemAsset(Parcel in) {
        id = in.readInt();
        name = in.readString();
        navigation_destination = in.readString();
        resource_id = in.readInt();
        purchased = in.readInt() == 1;
        extraInt = in.readInt();
        extraInts = in.createIntArray();
        // This class's loader is passed so the Parcelable and Bundle contents can be rebuilt;
        // their class names are read from the parcel.
        extraParcelable = in.readParcelable(NavigationItemAsset.class.getClassLoader());
        extraBundle = in.readBundle(NavigationItemAsset.class.getClassLoader());
    }

    public static final Parcelable.Creator<NavigationItemAsset> CREATOR = new Parcelable.Creator<NavigationItemAsset>() {
        @Override
        public NavigationItemAsset createFromParcel(Parcel source) {
            return new NavigationItemAsset(source);
        }

        @Override
        public NavigationItemAsset[] newArray(int size) {
            return new NavigationItemAsset[size];
        }
    };
}
