/*
 * Model for a "today" widget. It holds a goal card title, a quick-start navigation item id and a
 * list of suggested goals, plus the resolved NavigationItemAsset for that id. Unlike the
 * rate-limit config, the resolved item is included in the parcel, so it survives a round trip.
 * hashCode covers all four fields, so filling in quickStartNavItem changes the hash.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Objects;

public class WidgetTodayConfig extends Asset {

    @Expose
    public String today_goal_card_title;
    @Expose
    public int today_quick_start_nav_item_id;
    @Expose
    public ArrayList<StudyGoalOption> today_suggested_goals;
    public NavigationItemAsset quickStartNavItem;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(today_goal_card_title, today_quick_start_nav_item_id, today_suggested_goals, quickStartNavItem);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.today_goal_card_title);
        dest.writeInt(this.today_quick_start_nav_item_id);
        // Each goal is written through its own Parcelable code. The list is read back with
        // StudyGoalOption.CREATOR, so both sides must agree on the element type.
        dest.writeTypedList(this.today_suggested_goals);
        dest.writeParcelable(this.quickStartNavItem, flags);
    }

    /**
     * Private, so only CREATOR builds instances from a parcel.
     */
    private WidgetTodayConfig(Parcel in) {
        this.today_goal_card_title = in.readString();
        this.today_quick_start_nav_item_id = in.readInt();
        // The list is created before reading because readTypedList fills an existing list rather
        // than returning a new one.
        this.today_suggested_goals = new ArrayList<>();
        in.readTypedList(this.today_suggested_goals, StudyGoalOption.CREATOR);
        // NavigationItemAsset's class loader is passed so the parcelled item's class can be
        // resolved when it is read.
        this.quickStartNavItem = in.readParcelable(NavigationItemAsset.class.getClassLoader());
    }

    public static final Parcelable.Creator<WidgetTodayConfig> CREATOR = new Parcelable.Creator<WidgetTodayConfig>() {
        @Override
        public WidgetTodayConfig createFromParcel(Parcel source) {
            return new WidgetTodayConfig(source);
        }

        @Override
        public WidgetTodayConfig[] newArray(int size) {
            return new WidgetTodayConfig[size];
        }
    };
}
